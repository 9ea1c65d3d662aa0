package progress.message.zclient;

/**
 * Listener for the loss of a broker connection.
 */
public interface IOnDisconnectListener {
}
