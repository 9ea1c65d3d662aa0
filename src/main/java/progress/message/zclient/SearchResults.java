package progress.message.zclient;

import java.util.Vector;

/**
 * What a SubjectTable.get finds for a subject: the QOP of its deepest prefix that has one, and the
 * local objects of the patterns it matches exactly.
 */
public class SearchResults {
    private QOP m_qop = null;
    private Vector m_localObjects = new Vector();

    public void setQOP(ISubject subject, QOP qop) {
        m_qop = qop;
    }

    public void addLocalObjects(ISubject subject, Vector objects) {
        m_localObjects.addAll(objects);
    }

    public QOP getQOP() {
        return m_qop;
    }

    public Vector getLocalObjects() {
        return m_localObjects;
    }
}
