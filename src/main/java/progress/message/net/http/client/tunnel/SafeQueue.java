package progress.message.net.http.client.tunnel;

/**
 * Implements a safe queue using the monitor associated with the object
 * through as it were, a wait/notify construct. When you'd like to wait
 * for data, you call <code>remove()</code> and the current thread of
 * execution is suspended until data becomes available.
 *
 */

public class SafeQueue {
    /**
     * in is the newest element and out the oldest; both are null when the queue is empty.
     */
    private QueueElement in;
    private QueueElement out;
    private int	nWaitingThreads = 0;
    private int nElements = 0;
    
    /**
     * Creates a new instance of SafeQueue.
     */
    public SafeQueue() {
	in = null;
	out = null;
    }
    
    /**
     * Returns true if the SafeQueue is empty
     * @return true if the SafeQueue is empty.
     */
    public boolean isEmpty() {
        return (out == null);
    }
    
    /**
     * Returns the number of elements in the SafeQueue
     */
    public synchronized int getNElements(){
        return nElements;
    }

    /**
     * Adds an object to the SafeQueue.
     * @param o the object to add to the safe queue.
     */
    public synchronized void add(Object o) {
	QueueElement element = new QueueElement();
	element.object = o;
	element.next = null;
        nElements++;
	
	if (in != null) {
	    in.next = element;
	    in = element;
	} else {
	    in = element;
	    out = element;
	}
	
	// Wakes every thread in remove; each re-checks out in its loop, so only one takes the element.
	notifyAll();
    }
    
    /**
     * Removes an object from the SafeQueue without blocking.
     * @return the oldest object in the SafeQueue or
     * null if the SafeQueue is empty
     */
    public Object removeNonBlocking() {
        
        // The lock is held across the count check and remove, so no other thread can take the last
        // element in between and leave remove blocking.
        synchronized (this){
            if (getNElements() == 0)
                return null;
            else {
                try {
                    return remove();
                }
                catch (InterruptedException ie) {
                    return null;
                }
            }
        }
    }
    
    /**
     * Removes an object from the SafeQueue. Blocks until
     * the object is available.
     * @return the oldest object in the SafeQueue or
     * null if thread is interrupted while waiting
     */
    public synchronized Object remove() throws InterruptedException {

        try {
            // A loop rather than an if, because a woken thread may find the element already taken.
            while (out == null) {
                wait();
            }
            QueueElement element = out;
            out = element.next;
                        
            nElements--;
            // Clearing in when the last element leaves keeps add from linking onto a detached
            // element.
            if (out == null) {
                in = null;
            }
            return element.object;
        }
        catch (InterruptedException ie) {
            // Passes the wakeup on so another waiter re-checks the queue. The interrupt is not
            // rethrown; null is returned instead.
            notifyAll();
            return null;
        }
    }
}
