/*
 * Parses and validates destination strings of the form routing::name, and builds Destination
 * objects from a routing name and a subject. Routing and destination names are split at the last
 * "::", stepping back one delimiter when the tail is an HTTP(S) URL. The validators throw
 * InvalidDestinationException with a localized message on bad input and return true otherwise.
 * URL-shaped queue and topic names go to validateURL instead of the character rules. Topic group
 * prefixes marked by "[[" are checked through SubjectUtil error codes, which are mapped to
 * messages.
 */
package progress.message.jimpl;

import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;

import progress.message.client.prAccessor;
import progress.message.resources.prMessageFormat;
import progress.message.util.DraDestUtil;
import progress.message.zclient.ISubject;
import progress.message.zclient.Subject;
import progress.message.zclient.SubjectUtil;

//------------------------------------------------------------------------------
public class DestUtil {
  /**
   * Upper bounds on character count; going over one throws with the limit inserted into the
   * message.
   */
  static final int MAX_TOPIC_LEN = 256;
  static final int MAX_QUEUE_LEN = 256;
  static final int MAX_ROUTING_LEN = 256;

  //============================================================================
  // Routing utilities
  //----------------------------------------------------------------------------

  static boolean hasRoutingNode(String s) { return getRoutingName(s) != null; }

  /**
   * This is a prefix test only, so any name that begins with this system path counts, whatever
   * follows it.
   */
  static boolean isTemporaryTopic(String dest) {
    if (dest.startsWith("$ISYS.USERS.TemporaryTopics")) 
      return true;
    else
      return false;
  }

  static boolean isTemporaryQueue(String dest) {
    if (dest.startsWith("$ISYS.USERS.TemporaryQueues")) 
      return true;
    else
      return false;
  }

  /**
   * This package's Destination objects carry an already parsed routing name, while other JMS
   * implementations are split from their name string. Anything that isn't a Queue is cast to
   * Topic.
   */
  static String getRoutingName(javax.jms.Destination dest) throws JMSException {
    if (dest == null)
      return null;

    if (dest instanceof Destination)
      return ((Destination)dest).getRouting();

    if (dest instanceof javax.jms.Queue) 
        return getRoutingName(((javax.jms.Queue)dest).getQueueName());

    return getRoutingName(((javax.jms.Topic)dest).getTopicName());
  }

  /**
   * Returns null when there is no "::", an empty string when the string starts with "::", and
   * otherwise the text before the routing delimiter. For "nodeA::orders", lastPos is 5, prevPos is
   * -1 and the tail isn't a URL, so the result is "nodeA".
   */
  public static String getRoutingName(String dest) {
    int lastPos = dest.lastIndexOf("::");
    if (lastPos == -1)
      return null;
    else if (lastPos == 0)
      return "";
    
    // The search runs only before the last delimiter, to find the one preceding it if there is
    // one.
    int prevPos = dest.lastIndexOf("::",
                                    lastPos-1);
    // The tail after the earlier delimiter is tested; if it is a URL, the last "::" belongs to it
    // and the earlier delimiter becomes the routing split.
    String testStr = (prevPos == -1) ? dest 
                                      : dest.substring(prevPos + 2);
    // An HTTP(S) URL contains "::" itself, so the delimiter before it is the routing one
    if (DraDestUtil.isHttpOrHttps(testStr)) 
      lastPos = prevPos;
   
    // A URL with no earlier delimiter leaves lastPos at -1, so it has no routing name.
    return (lastPos == -1) ? null : dest.substring(0, lastPos);
  }

  // Get destination name from destination object
  //
  static String getDestinationName(javax.jms.Destination dest)
  throws JMSException {
    if (dest == null)
      return null;
    
    if (dest instanceof javax.jms.Queue) 
      return getDestinationName(((javax.jms.Queue)dest).getQueueName());
    
    return getDestinationName(((javax.jms.Topic)dest).getTopicName());
    
  }

  /**
   * Strips the routing name plus the two delimiter characters. "nodeA::orders" gives "orders",
   * "::orders" gives "orders" because its routing is empty, and a plain name is returned
   * unchanged.
   */
  public static String getDestinationName(String s) {
    String rname = getRoutingName(s);
    if (rname == null)
      return s;
    else
      return s.substring(rname.length() + 2);
  }

  //==============================================================================
  // Queue and topic utilities
  //----------------------------------------------------------------------
  static boolean validateQueueName(String topic) throws InvalidDestinationException  {
    // A null name counts as length 0 and is rejected as empty.
    int length = (topic == null ? 0 : topic.length());
    if (length == 0) 
      throw new InvalidDestinationException(prAccessor.getString("QUEUE_EMPTY"));

    // URL names skip the length and character rules below and are checked only for a valid host
    // part.
    if (DraDestUtil.isHttpOrHttps(topic))
      return validateURL(topic);

    if (length > MAX_QUEUE_LEN) 
      throw new InvalidDestinationException(prMessageFormat.format
                                            (prAccessor.getString("QUEUE_NAME_TOO_LONG"),
                                             new Object [] {Integer.toString(MAX_QUEUE_LEN)}));

    // '$' is rejected anywhere in a queue name.
    if (topic.indexOf("$") != -1) 
      throw new InvalidDestinationException(prAccessor.getString("QUEUE_INVALID_CHARS")); 
    
    // Check '.' and ('*' or '#')
    StringBuffer buf = new StringBuffer(topic); 
    // '*' and '#' must form a whole segment, with '.' before them and '.' or the end of the string
    // after them. "a.*.b" and "a.#" pass, while for "a*" the character before '*' is 'a', so it
    // throws.
    char last = buf.charAt(0);
    for (int i = 1; i < length; i++) {
      char curr = buf.charAt(i);
      if ((curr == '*') || (curr == '#')) {
        if (last != '.' || (i+1 <length && buf.charAt(i+1) != '.'))
          throw new InvalidDestinationException(prAccessor.getString("QUEUE_INVALID_CHARS")); 
      }
      last = curr;
    }

    return true;
  }
                                      
  static boolean validateTopicName(String topic) throws InvalidDestinationException  {
    int length = (topic == null ? 0 : topic.length());
    if (length == 0) 
      throw new InvalidDestinationException(prAccessor.getString("TOPIC_EMPTY"));

    if (DraDestUtil.isHttpOrHttps(topic))
      return validateURL(topic);

    if (length > MAX_TOPIC_LEN) 
      throw new InvalidDestinationException(prMessageFormat.format
                                            (prAccessor.getString("TOPIC_NAME_TOO_LONG"),
                                             new Object [] {Integer.toString(MAX_TOPIC_LEN)}));

    // Topics also forbid a backslash, which queue names allow.
    if (topic.indexOf("$") != -1 ||
        topic.indexOf("\\") != -1) 
      throw new InvalidDestinationException(prAccessor.getString("TOPIC_INVALID_CHARS")); 

    // Validate subject
    String testTopic = topic;
    // For group-prefixed topics the group part is validated on its own, and the checks that follow
    // apply only to the subject topic from SubjectUtil, with length reset to match it.
    if (hasGroupPrefix(topic, 0)) {
      validateGroupName(topic);
      testTopic = SubjectUtil.getSubjectTopic(topic);
      length = testTopic.length();
    }

    // [] are for multi-subject notation which is only used internally.
    if ((testTopic.indexOf("[") != -1) |
        (testTopic.indexOf("]") != -1))
      throw new InvalidDestinationException(prAccessor.getString("TOPIC_INVALID_CHARS")); 


    // Check '.' and ('*' or '#')
    StringBuffer buf = new StringBuffer(testTopic); 
    // Same wildcard-segment rule as for queues, applied to the subject part only.
    char last = buf.charAt(0);
    for (int i = 1; i < length; i++) {
      char curr = buf.charAt(i);
      if ((curr == '*') || (curr == '#')) {
        if (last != '.' || (i+1 <length && buf.charAt(i+1) != '.'))
          throw new InvalidDestinationException(prAccessor.getString("TOPIC_INVALID_CHARS")); 
      }
      last = curr;
    }

    

    return true;
  }

  //----------------------------------------------------------------------
  // Validate routing name
  //----------------------------------------------------------------------
  public static boolean validateRoutingName(String rname) 
   throws InvalidDestinationException {
    final String metachar = "\"";
    // A null or empty routing name passes, because only length and character rules apply to it.
    int length = (rname == null ? 0 : rname.length());
    if (length > MAX_ROUTING_LEN) 
      throw new InvalidDestinationException(prMessageFormat.format
                                            (prAccessor.getString("ROUTING_NAME_TOO_LONG"),
                                             new Object [] {Integer.toString(MAX_ROUTING_LEN)}));
    if (length > 0) {
      // Bad characters are reported first, and a "::" inside the name gets its own multi-hop
      // message.
      if (rname.indexOf("$") != -1 ||
      	  rname.indexOf(metachar) != -1) 
        throw new InvalidDestinationException(prAccessor.getString("ROUTING_NAME_INVALID_CHARS")); 
      else if (rname.indexOf("::") != -1)
        throw new InvalidDestinationException(prAccessor.getString("ROUTING_NAME_MULTI_HOP")); 
    }
     
    return true;
  }

  //==============================================================================
  // Subject/Topic Group prefix utilities
  //----------------------------------------------------------------------
  static boolean hasGroupPrefix(String topicName, int fromIndex) {
    // Finds "[[" anywhere from fromIndex onward, not only at the start.
    return 
      topicName.indexOf("[[", fromIndex) != -1;
  }
  
  //----------------------------------------------------------------------
  public static boolean validateGroupName(String topicName) throws InvalidDestinationException {
    // Non-negative codes mean the name is valid. Codes -1, -3 and -4 map to specific messages, and
    // any other negative code gives the generic invalid-group message.
    int errcode = SubjectUtil.validateGroupName(topicName);
    if (errcode >= 0)
      return true;
  
    switch (errcode) {
      case -1: 
	    throw new InvalidDestinationException(prAccessor.getString("TOPIC_INVALID_GROUP_ROUTING_COMBINATION")); 
  
      case -3:
	    throw new InvalidDestinationException(prMessageFormat.format(prAccessor.getString("TOPIC_GROUP_NAME_TOO_LONG"),
									  new Object [] {Integer.toString(SubjectUtil.MAX_GROUP_LEN)})); 
  
      case -4: 
	    throw new InvalidDestinationException(prAccessor.getString("TOPIC_GROUP_INVALID_CHARS")); 
    }
    
    throw new InvalidDestinationException(prAccessor.getString("TOPIC_INVALID_GROUP_NAME"));
  }

  //----------------------------------------------------------------------
  public static boolean validateGroupPrefix(String groupName) throws InvalidDestinationException {
    // Uses the same code-to-message mapping as validateGroupName, but checks a group prefix on its
    // own.
    int errcode = SubjectUtil.validateGroupPrefix(groupName);
    if (errcode >= 0)
      return true;
  
    switch (errcode) {
      case -1: 
	    throw new InvalidDestinationException(prAccessor.getString("TOPIC_INVALID_GROUP_ROUTING_COMBINATION")); 
  
      case -3:
	    throw new InvalidDestinationException(prMessageFormat.format(prAccessor.getString("TOPIC_GROUP_NAME_TOO_LONG"),
									  new Object [] {Integer.toString(SubjectUtil.MAX_GROUP_LEN)})); 
  
      case -4: 
	    throw new InvalidDestinationException(prAccessor.getString("TOPIC_GROUP_INVALID_CHARS")); 
    }
  
    throw new InvalidDestinationException(prAccessor.getString("TOPIC_INVALID_GROUP_NAME"));
  }
  
  

	//-----------------------------------------------------------------------
	// Validate an URL. An URL has the format: URL://<DSN>
	//-----------------------------------------------------------------------
	public static boolean validateURL(String urlString) throws InvalidDestinationException {
		// The DSN is the host part parsed from the URL; a null or empty value means the syntax is
		// invalid.
		String dsn = DraDestUtil.getUrlHostName(urlString);

		if (dsn == null || dsn.equals(""))
			throw new InvalidDestinationException(prAccessor.getString("URL_INVALID_SYNTAX"));

		// Wildcard characters aren't allowed in the host part.
		if ((dsn.indexOf("#") != -1 || dsn.indexOf("*") != -1 ))
			throw new InvalidDestinationException(prAccessor.getString("URL_INVALID_CHAR"));

		return true;
	}

  /**
   * The subject returned by clearSubjectTracking drives the choice: multi-subjects are cloned into
   * a MultiTopic, queue subjects become a Queue and all others a Topic.
   */
  public static final Destination createDestination(String routing, 
                                                    ISubject subject) 
                    throws JMSException {
    subject = subject.clearSubjectTracking();
    if (subject.isMultiSubject()) 
      return new MultiTopic(routing, (Subject)subject.protectedClone());
    else if (subject.isQueue())
      return new Queue(routing, subject);
    else
      return new Topic(routing, subject);
  }
    
}
