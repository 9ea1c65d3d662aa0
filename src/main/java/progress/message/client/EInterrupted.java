/*
 * Message-less client exception, a subclass of EGeneralException and so an IOException.
 */
package progress.message.client;

public class EInterrupted extends EGeneralException {
}
