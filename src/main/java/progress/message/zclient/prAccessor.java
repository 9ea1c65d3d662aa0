/*
 * Loads the package's resource bundle on first use and looks up strings in it, falling back to the
 * key itself whenever loading or lookup fails.
 */
package progress.message.zclient;

import java.util.ResourceBundle;

import progress.message.resources.ProgressResources;

public class prAccessor {

    static ProgressResources ProResBundle = null;
    /**
     * Once set, getString returns keys unchanged and never retries the load.
     */
    static boolean loadFailure = false;

    public static ProgressResources getResource(String baseName) {
        Object bundle = null;
         
        try {
        bundle = ResourceBundle.getBundle(baseName);
        } catch (Throwable e) {
        // If ResourceBundle.getBundle throws, the base name is tried as a class to instantiate
        // directly.
        try { 
            bundle = Class.forName(baseName).newInstance();
        } catch (Exception f) { 
            loadFailure = true;
            }
        }
        return (ProgressResources) bundle;
    }

    public final static String getString (String key) {

        if (loadFailure) return key;

        if(ProResBundle == null ) {
            ProResBundle = getResource("progress.message.zclient.prBundle");
            if (loadFailure)
                return key;
        }
                
        try {
            return ProResBundle.getTranString(key);
        } catch (Exception ex) {
            return key;
        }
    }

}
