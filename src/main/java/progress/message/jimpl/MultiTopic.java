package progress.message.jimpl;

import progress.message.zclient.Subject;

/**
 * A topic whose subject names several subjects at once in '[' ... ']' notation.
 */
public class MultiTopic extends Topic {

    public MultiTopic(String routing, Subject subject) {
        super(routing, subject);
    }
}
