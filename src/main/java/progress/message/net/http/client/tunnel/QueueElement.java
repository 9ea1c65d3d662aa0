package progress.message.net.http.client.tunnel;

/**
 * An element of a SafeQueue: the object and the element added after it.
 */
class QueueElement {
    Object object;
    QueueElement next;
}
