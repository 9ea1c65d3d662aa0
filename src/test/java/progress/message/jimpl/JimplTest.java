/*
 * Unit tests for DestUtil's name handling, DestUtil.createDestination, ConnectionMetaData and
 * ChannelAdminFactory. Invalid names go through assertInvalid, which requires an
 * InvalidDestinationException whose message is the resource text for a key with the size limit
 * filled in. Valid names must make the validator return true. The routing tests cover the
 * "routing::destination" split, including URL destinations whose IPv6 host holds "::" itself.
 */
package progress.message.jimpl;

import static org.junit.Assert.*;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;

import org.junit.Test;

import progress.message.client.prAccessor;
import progress.message.jimpl.channel.ChannelAdmin;
import progress.message.zclient.Subject;

public class JimplTest {

    /**
     * Passes only when the call throws InvalidDestinationException; any normal return, true or
     * false, reaches fail. The expected message is the resource text for key formatted with one
     * argument: 64 for keys starting with TOPIC_GROUP, 256 for every other key. For example,
     * TOPIC_GROUP_NAME_TOO_LONG expects the text with 64 in it.
     */
    static void assertInvalid(String key, Callable<Boolean> validation) throws Exception {
        try {
            validation.call();
            fail(key);
        } catch (InvalidDestinationException e) {
            String limit = key.startsWith("TOPIC_GROUP") ? "64" : "256";
            assertEquals(MessageFormat.format(prAccessor.getString(key), limit), e.getMessage());
            // prAccessor.getString returns an unknown key unchanged, as ResourcesTest shows with
            // NOPE. Without this check, a key with no resource text could pass the equality above
            // only because both sides are the bare key.
            assertNotEquals(key, e.getMessage());
        }
    }

    /**
     * Builds a name of n 'x' characters; the tests use it to go one past the 256 and 64 limits.
     */
    static String repeat(int n) {
        return String.join("", Collections.nCopies(n, "x"));
    }

    @Test
    public void routingAndDestinationNames() {
        // An empty routing name before "::" is kept as "", while a name with no "::" has no
        // routing name at all (null).
        assertEquals("a", DestUtil.getRoutingName("a::q"));
        assertEquals("", DestUtil.getRoutingName("::q"));
        assertNull(DestUtil.getRoutingName("q"));
        assertEquals("q", DestUtil.getDestinationName("a::q"));
        assertEquals("q", DestUtil.getDestinationName("::q"));
        assertEquals("q", DestUtil.getDestinationName("q"));
        // The "::" inside the bracketed IPv6 host is not taken as a separator: after a leading
        // routing name the rest of the URL stays whole, and a bare URL has no routing name.
        assertEquals("a", DestUtil.getRoutingName("a::http://[::1]:80/q"));
        assertEquals("http://[::1]:80/q", DestUtil.getDestinationName("a::http://[::1]:80/q"));
        assertNull(DestUtil.getRoutingName("http://[::1]:80/q"));
    }

    @Test
    public void validatesQueueAndTopicNames() throws Exception {
        // '*' and '#' standing alone between dots pass, as do URL names. "a.*b" below fails
        // because its '*' shares a level with other characters.
        assertTrue(DestUtil.validateQueueName("a.*.b"));
        assertTrue(DestUtil.validateQueueName("a.#"));
        assertTrue(DestUtil.validateQueueName("http://host/x"));
        assertTrue(DestUtil.validateTopicName("[[g]]a.*"));
        // Null and empty names are reported with the _EMPTY keys; 257 characters is one over the
        // 256 limit.
        assertInvalid("QUEUE_EMPTY", () -> DestUtil.validateQueueName(null));
        assertInvalid("QUEUE_NAME_TOO_LONG", () -> DestUtil.validateQueueName(repeat(257)));
        assertInvalid("QUEUE_INVALID_CHARS", () -> DestUtil.validateQueueName("a$"));
        assertInvalid("QUEUE_INVALID_CHARS", () -> DestUtil.validateQueueName("a.*b"));
        assertInvalid("TOPIC_EMPTY", () -> DestUtil.validateTopicName(""));
        assertInvalid("TOPIC_NAME_TOO_LONG", () -> DestUtil.validateTopicName(repeat(257)));
        assertInvalid("TOPIC_INVALID_CHARS", () -> DestUtil.validateTopicName("a\\b"));
        assertInvalid("TOPIC_INVALID_CHARS", () -> DestUtil.validateTopicName("[[g]]a.[b]"));
        assertInvalid("TOPIC_INVALID_CHARS", () -> DestUtil.validateTopicName("[[g]]a*"));
    }

    @Test
    public void validatesRoutingGroupAndUrlNames() throws Exception {
        // A null routing name is accepted as valid.
        assertTrue(DestUtil.validateRoutingName(null));
        assertInvalid("ROUTING_NAME_TOO_LONG", () -> DestUtil.validateRoutingName(repeat(257)));
        assertInvalid("ROUTING_NAME_INVALID_CHARS", () -> DestUtil.validateRoutingName("a\"b"));
        assertInvalid("ROUTING_NAME_MULTI_HOP", () -> DestUtil.validateRoutingName("a::b"));
        assertTrue(DestUtil.validateGroupPrefix("[[g]]"));
        // The topic validator rejects a group prefix that carries a routing part.
        assertInvalid("TOPIC_INVALID_GROUP_ROUTING_COMBINATION", () -> DestUtil.validateTopicName("[[r::g]]a"));
        // 65 characters is one over the 64-character group limit.
        assertInvalid("TOPIC_GROUP_NAME_TOO_LONG", () -> DestUtil.validateGroupPrefix("[[" + repeat(65) + "]]"));
        assertInvalid("TOPIC_GROUP_INVALID_CHARS", () -> DestUtil.validateTopicName("[[g#]]a"));
        // A "[[g]]" prefix is invalid anywhere but at the start of the name.
        assertInvalid("TOPIC_INVALID_GROUP_NAME", () -> DestUtil.validateTopicName("a[[g]]"));
        // A URL with no host before the port fails the syntax check. On the next line, the
        // uppercase scheme is still read as a URL, so the '*' in its host is reported with the URL
        // key.
        assertInvalid("URL_INVALID_SYNTAX", () -> DestUtil.validateTopicName("https://:80/x"));
        assertInvalid("URL_INVALID_CHAR", () -> DestUtil.validateQueueName("HTTP://a*b/x"));
    }

    @Test
    public void createsQueueTopicAndMultiTopic() throws JMSException {
        // The Subject flag chooses the kind: true yields a Queue and false a Topic. The routing
        // name is joined in front with "::" and can be read back separately.
        Destination queue = DestUtil.createDestination("r", new Subject("a.b", true));
        assertEquals("r::a.b", ((javax.jms.Queue) queue).getQueueName());
        assertEquals("r", DestUtil.getRoutingName(queue));
        assertEquals("a.b", DestUtil.getDestinationName(queue));
        Destination topic = DestUtil.createDestination(null, new Subject("t", false));
        assertEquals("t", ((javax.jms.Topic) topic).getTopicName());
        assertFalse(topic instanceof MultiTopic);
        // A bracketed list of topics after a group prefix produces a MultiTopic, and the empty
        // routing name stays "" rather than null.
        Destination multi = DestUtil.createDestination("", new Subject("[[g]][a,b]", false));
        assertTrue(multi instanceof MultiTopic);
        assertEquals("", DestUtil.getRoutingName(multi));
    }

    @Test
    public void connectionMetaData() throws JMSException {
        // The metadata reports JMS 1.1 and lists the four JMSX property names in this order.
        ConnectionMetaData md = new ConnectionMetaData();
        assertEquals("1.1", md.getJMSVersion());
        assertEquals(1, md.getJMSMinorVersion());
        assertTrue(md.getJMSProviderName().endsWith("/Java"));
        assertEquals("8.6.0.2 b556", md.getProviderVersion());
        assertEquals(Collections.list(md.getJMSXPropertyNames()),
                     Arrays.asList("JMSXGroupID", "JMSXGroupSeq", "JMSXUserID", "JMSXDeliveryCount"));
    }

    @Test
    public void channelAdminFactoryCreatesTheNamedClass() throws Exception {
        // The factory is one shared instance. Each createChannelAdmin call, with or without a
        // channel, returns a new object of the ChannelAdmin class in the channel package.
        ChannelAdminFactory factory = ChannelAdminFactory.getChannelAdminFactory();
        assertSame(factory, ChannelAdminFactory.getChannelAdminFactory());
        progress.message.jimpl.ChannelAdmin admin = factory.createChannelAdmin(new progress.message.jclient.Channel() {});
        assertEquals(ChannelAdmin.class, admin.getClass());
        assertNotSame(admin, factory.createChannelAdmin());
    }
}
