/*
 * Resource string that holds a java.text.MessageFormat pattern. getMessageFormat parses the stored
 * text into a new MessageFormat on every call, using the default locale.
 */
package progress.message.resources;

import java.text.MessageFormat;

/**
 * A resource string that is a java.text.MessageFormat pattern.
 */
public class TranslatableFormat extends TranslatableString {

    public TranslatableFormat(String newPattern, String newUsedBy, double newMaxLength, String newNote, boolean newTranslate) {
        super(newPattern, newUsedBy, newMaxLength, newNote, newTranslate);
    }

    public MessageFormat getMessageFormat() {
        return new MessageFormat(theString);
    }
}
