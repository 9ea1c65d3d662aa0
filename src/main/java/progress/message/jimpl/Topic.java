/*
 * Topic destination whose getTopicName returns Destination's routing-prefixed name.
 */
package progress.message.jimpl;

import progress.message.zclient.ISubject;

public class Topic extends Destination implements javax.jms.Topic {

    public Topic(String routing, ISubject subject) {
        super(routing, subject);
    }

    public String getTopicName() {
        return getName();
    }
}
