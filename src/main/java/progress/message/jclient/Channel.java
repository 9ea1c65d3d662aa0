package progress.message.jclient;

/**
 * A channel between a client and the broker.
 */
public interface Channel {
}
