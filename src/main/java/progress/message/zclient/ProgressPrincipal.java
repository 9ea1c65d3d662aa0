package progress.message.zclient;

import java.security.Principal;

/**
 * A user or other identity known to the messaging system.
 */
public abstract class ProgressPrincipal extends DebugObject implements Principal {
    protected boolean m_isInternalUser;

    public ProgressPrincipal(String debugName) {
        super(debugName);
    }
}
