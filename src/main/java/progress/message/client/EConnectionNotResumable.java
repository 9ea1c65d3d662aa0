/*
 * Message-less client exception; callers can catch it as EGeneralException or as IOException.
 */
package progress.message.client;

public class EConnectionNotResumable extends EGeneralException {
}
