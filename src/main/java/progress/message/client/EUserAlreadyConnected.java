/*
 * Another message-less EGeneralException subtype, set apart from its siblings only by its class.
 */
package progress.message.client;

public class EUserAlreadyConnected extends EGeneralException {
}
