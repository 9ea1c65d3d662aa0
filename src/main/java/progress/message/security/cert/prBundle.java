/*
 * Supplies the message table that prAccessor loads by this class's name, mapping each key to a
 * TranslatableString.
 */
package progress.message.security.cert;

import java.util.Locale;

import progress.message.resources.ProgressResources;
import progress.message.resources.TranslatableString;

public class prBundle extends ProgressResources {
   double versionNumber = 1.0;
   Locale theLocale;

  @Override
  public Object[][] getContents () {
    return contents;
  }

  /**
   * X500Name gets its error messages through the STR141 and STR142 keys in this table.
   */
  static final Object[][] contents =
  {
    { "STR141", new TranslatableString
      ("Unable to construct an X500Name object: ", "X500Name",78.0,"", true) },
    { "STR142", new TranslatableString
      ("Invalid Relative Distinguished Name element identifier provided.",
      "X500Name",78.0,"", true) },
    { "STR143", new TranslatableString
      ("X509Certificate.{0}() method is not implemeted",
      "X509Certificate",78.0,"", true) }
   };
}
