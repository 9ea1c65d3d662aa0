package progress.message.zclient;

/**
 * Implemented by a class named in DebugState.parseCallbacks; a DebugThread of that name creates
 * it and calls it at the points where it calls callback.
 */
public interface IDebugCallback {
    void callback(String name, int id, Object[] args) throws Exception;
}
