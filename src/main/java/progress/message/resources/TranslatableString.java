package progress.message.resources;

/**
 * A resource string: the text, the class that uses it, the longest it may be displayed, a note
 * for the translator and whether it may be translated at all.
 */
public class TranslatableString {
    String theString;
    String usedBy;
    double maxLength;
    String note;
    boolean translatable;

    public TranslatableString(String newString, String newUsedBy, double newMaxLength, String newNote, boolean newTranslate) {
        theString = newString;
        usedBy = newUsedBy;
        maxLength = newMaxLength;
        note = newNote;
        translatable = newTranslate;
    }

    public String getString() {
        return theString;
    }
}
