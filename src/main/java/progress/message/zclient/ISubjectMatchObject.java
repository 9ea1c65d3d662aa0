package progress.message.zclient;

/**
 * An object kept in a SubjectTable. A local one is found for exact matches of its subject; a
 * global one gets prefixMatch for every subject at or under its own.
 */
public interface ISubjectMatchObject {
    void prefixMatch(ISubject subject, SearchResults result);

    boolean localEffect();
}
