package progress.message.zclient;

/**
 * A subject (topic or queue name) as the subject table and destinations see it.
 */
public interface ISubject {
    boolean isMultiSubject();

    boolean isQueue();

    String getLookupName();

    /** One key for each '.' separated token, as SubjectUtil.computeSCode gives it. */
    int[] getMatchVector();

    /** The token at the given position. */
    String extractSubjectLevel(int pos);

    ISubject clearSubjectTracking();

    ISubject protectedClone();
}
