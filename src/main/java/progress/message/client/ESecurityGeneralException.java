/*
 * Message-less client exception, an EGeneralException and so an IOException.
 */
package progress.message.client;

public class ESecurityGeneralException extends EGeneralException {
}
