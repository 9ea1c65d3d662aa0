/*
 * Client exception whose message goes unchanged to EGeneralException.
 */
package progress.message.client;

public class EInvalidSubjectSyntax extends EGeneralException {

    public EInvalidSubjectSyntax(String message) {
        super(message);
    }
}
