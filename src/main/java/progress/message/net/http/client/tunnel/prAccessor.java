package progress.message.net.http.client.tunnel;

import java.util.ResourceBundle;

import progress.message.resources.ProgressResources;

/* Internationalization Accessor Class */
public class prAccessor { 
        /*
         * Contains the resource bundle instance.
         * Access to this bundle is provided
         * by the provided methods.
         */
         static ProgressResources ProResBundle = null;
        /*
         * Set once loading the bundle has failed
         */
         static boolean loadFailure = false;
         /*
          * Loads the bundle through ResourceBundle, falling back to
          * instantiating the named class directly.
          */
         public static ProgressResources getResource(String baseName) {
           // ResourceBundle.getBundle is tried first. On any Throwable, baseName is instantiated
           // directly as a class. If both fail, loadFailure is set and null is returned.
           Object bundle = null;
           try {
             bundle = ResourceBundle.getBundle(baseName);
           } catch(Throwable e) {
           try {
             bundle = Class.forName(baseName).newInstance();
           } catch(Exception f) {
             loadFailure = true;
           }
          }
          return (ProgressResources)bundle;
         }

        /*
         * The getString() method will return the requested string from the
         * prBundle resource bundle.
         * Note that it will also handle any exception and catch it as well
         * returning the name passed in if the requested name cannot be found
         */
        public static final String getString(String name) {
            // Once loading has failed it is never retried, and every lookup returns its key.
            if (loadFailure) {
                return name;
            } else if (ProResBundle == null) {
                // first try to load
                ProResBundle = getResource("progress.message.net.http.client.tunnel.prBundle");
                if (loadFailure) {
                    return name;
                }
            }

            // An unknown key makes getObject throw MissingResourceException, which is caught here,
            // so the key itself comes back.
            try {
                return ProResBundle.getTranString(name);
            } catch (Exception ex) { 
                return name;
            }
        }

 
}
