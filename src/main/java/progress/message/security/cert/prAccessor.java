/*
 * Looks up localized strings for this package through a resource bundle loaded on first use.
 * getString falls back to returning the key itself whenever loading or lookup fails.
 */
package progress.message.security.cert;

import java.util.ResourceBundle;

import progress.message.resources.ProgressResources;

public class prAccessor {

   static ProgressResources ProResBundle = null;
   static boolean loadFailure = false;

   public static ProgressResources getResource (String baseName) {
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

   public final static String getString (String key) {
      String string;

      // Once a load has failed, every later call returns the key without trying to load again.
      if (loadFailure)
         return key;

      if (ProResBundle == null) {
         ProResBundle = getResource (
         "progress.message.security.cert.prBundle");
         if (loadFailure)
            return key;
      }

      try {
         string = ProResBundle.getTranString (key);
      } catch (Exception ex) {
         string = key;
      }

      return string;
   }

}
