/*
 * Queue destination whose getQueueName returns Destination's routing-prefixed name.
 */
package progress.message.jimpl;

import progress.message.zclient.ISubject;

public class Queue extends Destination implements javax.jms.Queue {

    public Queue(String routing, ISubject subject) {
        super(routing, subject);
    }

    public String getQueueName() {
        return getName();
    }
}
