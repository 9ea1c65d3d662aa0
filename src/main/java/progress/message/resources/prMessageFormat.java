package progress.message.resources;

import java.text.MessageFormat;

/**
 * Fills the {n} placeholders of a resource pattern with the given arguments.
 */
public class prMessageFormat {

    public static String format(String pattern, Object[] args) {
        return MessageFormat.format(pattern, args);
    }
}
