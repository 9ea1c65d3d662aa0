/*
 * Looks up translated strings for this package by key, loading the package's resource bundle on
 * first use and keeping it in a static field for later calls. When loading or lookup fails, the
 * key itself is returned, so messages built by callers such as ProgressSocketFactory still get
 * text.
 */
package progress.message.net;

import java.util.ResourceBundle;

import progress.message.resources.ProgressResources;

/*
 * Provides a convenience method for extracting package strings.
 *
 *
 */
public class prAccessor{

    static ProgressResources ProResBundle = null;    
    static boolean loadFailure = false;

    public static ProgressResources getResource(String baseName) {
        Object bundle = null;

        // fall back to instantiating the bundle class directly
        try {
            bundle = ResourceBundle.getBundle(baseName);
        } catch (Throwable e) {
            try {
                // Reached only when getBundle throws; loadFailure is set only if this reflective
                // fallback also fails.
                bundle = Class.forName(baseName).newInstance(); 
            } catch (Exception f) {
                loadFailure = true;
            }
        }
        return (ProgressResources) bundle;
    }

    public static final String getString(String key) {
        // Once loading has failed, every later call returns the key at once without trying to load
        // again.
        if (loadFailure) return key;
        if (ProResBundle == null) {
            ProResBundle = getResource("progress.message.net.prBundle");
            if (loadFailure) return key;
        }
        try {
            return ProResBundle.getTranString(key);
        } catch (Exception ex) {    
        }
        return key;
    }
}
