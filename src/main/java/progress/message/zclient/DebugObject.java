package progress.message.zclient;

import progress.message.util.DebugFormatter;
import progress.message.util.DebugState;

/**
 * Base of the classes that trace: DEBUG is on when DebugState lists the name given.
 */
public class DebugObject {
    protected boolean DEBUG;
    private String m_debugName;

    public DebugObject(String name) {
        m_debugName = name;
        DEBUG = DebugState.get(name);
    }

    public void debug(String message) {
        SessionConfig.logln(DebugFormatter.MULTI_THREAD.format(m_debugName, message));
    }
}
