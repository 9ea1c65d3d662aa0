package progress.message.jimpl;

import java.io.Serializable;

import progress.message.zclient.ISubject;

/**
 * A destination of this library: its subject and the routing node it is sent through, if any.
 * Its name reads "routing::subject" when a routing is set.
 */
public abstract class Destination implements javax.jms.Destination, Serializable {
    private String m_routing;
    private ISubject m_subject;

    Destination(String routing, ISubject subject) {
        m_routing = routing;
        m_subject = subject;
    }

    public String getRouting() {
        return m_routing;
    }

    String getName() {
        String name = m_subject.getLookupName();
        return m_routing == null ? name : m_routing + "::" + name;
    }

    public String toString() {
        return getName();
    }
}
