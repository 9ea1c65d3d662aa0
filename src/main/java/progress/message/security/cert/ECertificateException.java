/*
 * Message-only checked exception, outside the IOException-based client exception hierarchy.
 */
package progress.message.security.cert;

public class ECertificateException extends Exception {

  public ECertificateException(String message) {
    super(message);
  }
}
