/*
 * Looks up client strings by key and falls back to the key itself. The first getString call loads
 * prBundle into ProResBundle through getResource, which tries ResourceBundle.getBundle and then a
 * direct instance of the named class. When both fail, loadFailure is set and every later call
 * returns the key unchanged.
 */
package progress.message.client;

import java.util.ResourceBundle;

import progress.message.resources.ProgressResources;

/*
 * Provides a convenience method for extracting package strings.
 */
public class prAccessor {

    static ProgressResources ProResBundle = null;
    static boolean loadFailure = false;

    public static ProgressResources getResource(String baseName) {
        Object bundle = null;

        try {
            bundle = ResourceBundle.getBundle(baseName);
        } catch (Throwable e) {
            try {
                bundle = Class.forName(baseName).newInstance();
            } catch (Exception f) {
                loadFailure = true;
            }
        }
        return (ProgressResources) bundle;
    }

    public static final String getString(String key) {
        if (loadFailure) return key;
        if (ProResBundle == null) {
            ProResBundle = getResource("progress.message.client.prBundle");
            if (loadFailure) return key;
        }
        // Any exception thrown by getTranString also yields the key.
        try {
            return ProResBundle.getTranString(key);
        } catch (Exception ex) {
        }
        return key;
    }
}
