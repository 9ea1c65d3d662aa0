/*
 * Maps message keys to translatable strings for the HTTP tunnel client. prAccessor loads this
 * bundle by its class name and returns each key's text.
 */
package progress.message.net.http.client.tunnel;

import java.util.Locale;

import progress.message.resources.ProgressResources;
import progress.message.resources.TranslatableString;

public class prBundle extends ProgressResources {
    double versionNumber = 1.0;
    Locale theLocale;
    @Override
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each key maps to its text, the class that uses it, a maximum display length and an empty
     * description.
     */
    static final Object contents[][] = {
    { "STR001" , new TranslatableString("Invalid broker response.", "HttpClientSocket", 76.0, "", true) },
    { "STR002" , new TranslatableString("Location already set!", "HttpClientSocket", 52.0, "", true) },
    { "STR003" , new TranslatableString("Socket has been closed", "HttpClientSocket", 71.0, "", true) },
    { "STR004" , new TranslatableString("Already connected!", "HttpClientSocket", 30.0, "", true) }
    };
}
