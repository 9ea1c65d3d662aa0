package progress.message.zclient;

import progress.message.util.DebugFormatter;
import progress.message.util.DebugState;

/**
 * A thread that traces when DebugState lists its name, and calls the callback class that
 * DebugState.parseCallbacks gives for its name. The name is looked up up to its first space.
 */
public abstract class DebugThread extends Thread {
    protected boolean DEBUG;
    protected boolean CALLBACK;
    private String m_callbackClass;

    public DebugThread(String name) {
        super(name);
        DEBUG = DebugState.get(name);
        m_callbackClass = DebugState.getCallback(name);
        CALLBACK = m_callbackClass != null;
    }

    public void debug(String message) {
        SessionConfig.logln(DebugFormatter.MULTI_THREAD.format(getName(), message));
    }

    public void callback(String name, int id, Object[] args) throws Exception {
        ((IDebugCallback) Class.forName(m_callbackClass).newInstance()).callback(name, id, args);
    }

    public abstract void threadMain() throws Exception;

    public final void run() {
        try {
            threadMain();
        } catch (Exception e) {
            SessionConfig.logMessage(getName(), e, SessionConfig.SEVERE);
        }
    }
}
