package progress.message.resources;

import java.text.ChoiceFormat;

/**
 * A resource string that is a java.text.ChoiceFormat pattern, e.g. "0#no files|1#one file".
 */
public class TranslatableChoice extends TranslatableString {

    public TranslatableChoice(String newPattern, String newUsedBy, double newMaxLength, String newNote, boolean newTranslate) {
        super(newPattern, newUsedBy, newMaxLength, newNote, newTranslate);
    }

    public ChoiceFormat getChoice() {
        return new ChoiceFormat(theString);
    }
}
