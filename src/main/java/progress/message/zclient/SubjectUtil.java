package progress.message.zclient;

/**
 * Subject keys and the "[[group]]" prefix of a topic name.
 */
public class SubjectUtil {
    public static final int MAX_GROUP_LEN = 64;
    private static final String INVALID_GROUP_CHARS = "$\\\"*#[]";

    /**
     * The key of the token s[start, end): computed as String.hashCode, so two tokens may share a
     * key ("Aa" and "BB").
     */
    public static int computeSCode(String s, int start, int end) {
        return s.substring(start, end).hashCode();
    }

    /** The topic after a "[[group]]" prefix, or the whole name without one. */
    public static String getSubjectTopic(String topicName) {
        int end = topicName.startsWith("[[") ? topicName.indexOf("]]") : -1;
        return end == -1 ? topicName : topicName.substring(end + 2);
    }

    /**
     * Validates the group prefix of a topic name: >= 0 when it is valid or there is none, else an
     * error code as validateGroupPrefix gives it, or -2 when the prefix does not lead the name or
     * is not closed.
     */
    public static int validateGroupName(String topicName) {
        int start = topicName.indexOf("[[");
        if (start == -1)
            return 0;
        int end = topicName.indexOf("]]", start);
        if (start != 0 || end == -1)
            return -2;
        return validateGroupPrefix(topicName.substring(0, end + 2));
    }

    /**
     * Validates a "[[group]]" prefix: -1 for a group with a routing ("::"), -2 for an empty or
     * unbracketed group, -3 for a group name over 64 characters, -4 for invalid characters.
     */
    public static int validateGroupPrefix(String groupName) {
        if (!groupName.startsWith("[[") || !groupName.endsWith("]]") || groupName.length() <= 4)
            return -2;
        String group = groupName.substring(2, groupName.length() - 2);
        if (group.indexOf("::") != -1)
            return -1;
        if (group.length() > MAX_GROUP_LEN)
            return -3;
        for (int i = 0; i < group.length(); i++)
            if (INVALID_GROUP_CHARS.indexOf(group.charAt(i)) != -1)
                return -4;
        return 0;
    }
}
