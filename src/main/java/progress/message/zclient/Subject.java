/*
 * Subject built from a dot-separated name. The constructor splits the name into tokens and stores
 * one SubjectUtil.computeSCode key per token as the match vector. extractSubjectLevel and
 * getMatchVector index these arrays by position. isMultiSubject looks in the topic part for a '['
 * with a ']' somewhere after it.
 */
package progress.message.zclient;

import java.io.Serializable;

/**
 * The subject the library creates from a topic or queue name. A multi-subject holds '[' ... ']'
 * after any "[[group]]" prefix. It carries no tracking state.
 */
public class Subject implements ISubject, Serializable {
    private String m_subject;
    private boolean m_isQueue;
    private String[] m_tokens;
    private int[] m_matchVector;

    public Subject(String subject, boolean isQueue) {
        m_subject = subject;
        m_isQueue = isQueue;
        // The limit of -1 keeps empty tokens: "a..b" yields three tokens and "a." yields two, so
        // the vector length is always the dot count plus one.
        m_tokens = subject.split("\\.", -1);
        m_matchVector = new int[m_tokens.length];
        for (int i = 0; i < m_tokens.length; i++)
            m_matchVector[i] = SubjectUtil.computeSCode(m_tokens[i], 0, m_tokens[i].length());
    }

    public boolean isMultiSubject() {
        String topic = SubjectUtil.getSubjectTopic(m_subject);
        int open = topic.indexOf('[');
        return open != -1 && topic.indexOf(']', open) != -1;
    }

    public boolean isQueue() {
        return m_isQueue;
    }

    public String getLookupName() {
        return m_subject;
    }

    public int[] getMatchVector() {
        return m_matchVector;
    }

    public String extractSubjectLevel(int pos) {
        return m_tokens[pos];
    }

    public ISubject clearSubjectTracking() {
        return this;
    }

    /**
     * Builds a new Subject from the name, so the token and key arrays are rebuilt rather than
     * shared.
     */
    public ISubject protectedClone() {
        return new Subject(m_subject, m_isQueue);
    }
}
