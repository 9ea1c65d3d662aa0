/*
 * Principal that holds only a name; getName returns it exactly as given.
 */
package progress.message.zclient;

import java.security.Principal;

/**
 * A named group of users.
 */
public class ProgressGroup implements Principal {
    private String m_name;

    public ProgressGroup(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
