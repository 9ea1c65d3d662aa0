/*
 * Tests how HttpProxyConfig parses proxy URLs, and tests SafeQueue's FIFO order, including a
 * blocking remove that returns once another thread adds an element.
 */
package progress.message.net.http.client.tunnel;

import static org.junit.Assert.*;

import org.junit.Test;

public class TunnelTest {

    static HttpProxyConfig parsed(String url) {
        HttpProxyConfig config = new HttpProxyConfig();
        config.processURL(url);
        return config;
    }

    @Test
    public void proxyUrlForms() {
        // A blank protocol falls back to http, and so does a URL without a scheme. Spaces around
        // the URL are trimmed, an uppercase scheme is kept as written, and toString masks a
        // password with asterisks.
        assertEquals("http", new HttpProxyConfig(" ", "h", 1, null, null).getProtocol());
        assertEquals("http://proxy:8080/uid=null, psw=null", parsed("proxy:8080").toString());
        assertEquals("http://proxy:8080/uid=null, psw=null", parsed(" http://proxy:8080 ").toString());
        assertEquals("HTTPS://proxy:443/uid=null, psw=null", parsed("HTTPS://proxy:443").toString());
        assertEquals("http://h:1/uid=u, psw=********", new HttpProxyConfig("http", "h", 1, "u", "secret").toString());
    }

    @Test
    public void badProxyUrlKeepsFieldsSetBeforeTheFault() {
        // Parsing stops at the fault. A non-numeric port leaves port at -1 after host has been
        // set. A name without a port leaves host null, while protocol has already defaulted to
        // http.
        HttpProxyConfig config = parsed("proxy:abc");
        assertEquals("proxy", config.getHost());
        assertEquals(-1, config.getPort());
        config = parsed("proxy");
        assertNull(config.getHost());
        assertEquals("http", config.getProtocol());
    }

    @Test
    public void safeQueueIsFifoAndRemoveWaitsForAnAdd() throws Exception {
        SafeQueue queue = new SafeQueue();
        // removeNonBlocking returns null on an empty queue instead of waiting.
        assertNull(queue.removeNonBlocking());
        queue.add("a");
        queue.add("b");
        assertEquals("a", queue.remove());
        assertEquals("b", queue.removeNonBlocking());
        assertTrue(queue.isEmpty());
        // Adds "c" 100 ms later from another thread, so the remove below has to block until it
        // arrives.
        Thread adder = new Thread() {
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                queue.add("c");
            }
        };
        adder.start();
        assertEquals("c", queue.remove());
        assertEquals(0, queue.getNElements());
    }
}
