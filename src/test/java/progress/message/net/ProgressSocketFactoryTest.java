/*
 * Tests the socket factory layer against real loopback sockets. It covers type-name lookup, the
 * shared TCP factory, client and server sockets with session or connection options, connect
 * timeouts and tunnelling through an HTTP proxy. Proxy is a fake proxy thread: it serves one
 * connection, records the request's header lines and answers with a given status followed by body
 * bytes. Tests that change static SessionConfig fields or system properties restore them in
 * finally blocks, so later tests start from the defaults.
 */
package progress.message.net;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

import progress.message.net.http.client.tunnel.HttpProxyConfig;
import progress.message.net.tcp.ProgressTcpSocketFactory;
import progress.message.zclient.SessionConfig;

public class ProgressSocketFactoryTest {
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /**
     * Binds an ephemeral loopback port and releases it at once, which yields a port with nothing
     * listening on it until something else takes it.
     */
    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, LOOPBACK)) {
            return s.getLocalPort();
        }
    }

    static ProgressSocketFactory tcp() throws IOException {
        return ProgressSocketFactory.getFactory(ProgressSocketFactory.TCP);
    }

    /** A proxy on 127.0.0.1 that keeps one CONNECT request and answers it with the status. */
    static class Proxy extends Thread {
        /**
         * The system picks the port, and tests read it through server. The socket is bound when
         * this field is initialized, so a client can connect before run reaches accept.
         */
        final ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
        /**
         * Vector is synchronized: the proxy thread adds lines while the test thread reads them.
         */
        final Vector<String> request = new Vector<String>();
        final String status;

        Proxy(String status) throws IOException {
            this.status = status;
            // A daemon thread, so a proxy that never gets a connection does not keep the JVM
            // running after the tests.
            setDaemon(true);
            start();
        }

        public void run() {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // Reads header lines up to the blank line that ends the request; a stream closed
                // by the client also ends the loop.
                for (String line; (line = in.readLine()) != null && !line.isEmpty(); )
                    request.add(line);
                // After the status line and the blank line come bytes that a client reading past
                // the headers receives as tunnel data. One test reads the first of them, 'b'.
                s.getOutputStream().write(("HTTP/1.0 " + status + " Proxy\r\n\r\nbroker data").getBytes());
                // Keeps the connection open until the client sends a line or closes, so the reply
                // is read before the socket closes.
                in.readLine();
            } catch (IOException e) {
            }
        }
    }

    @Test
    public void socketTypeNames() throws Exception {
        // Type names match regardless of case, "ssl.iaik" maps to SSL, and an unknown name throws
        // ESocketConfigException that quotes the name.
        assertEquals(ProgressSocketFactory.TCP, ProgressSocketFactory.getType("tcp"));
        assertEquals(ProgressSocketFactory.TCP, ProgressSocketFactory.getType("TCP"));
        assertEquals(ProgressSocketFactory.SSL, ProgressSocketFactory.getType("ssl"));
        assertEquals(ProgressSocketFactory.SSL, ProgressSocketFactory.getType("ssl.iaik"));
        assertEquals(ProgressSocketFactory.HTTP, ProgressSocketFactory.getType("http"));
        assertEquals(ProgressSocketFactory.HTTPS, ProgressSocketFactory.getType("https"));
        try {
            ProgressSocketFactory.getType("udp");
            fail();
        } catch (ESocketConfigException e) {
            assertEquals("Invalid socket type: udp", e.getMessage());
        }
    }

    @Test
    public void tcpFactoryIsSharedAndAbsentFactoryIsAConfigError() throws Exception {
        // getFactory returns the same TCP instance on each call. The SSL factory class cannot be
        // loaded here, and its ClassNotFoundException arrives wrapped in ESocketConfigException.
        assertTrue(tcp() instanceof ProgressTcpSocketFactory);
        assertSame(tcp(), tcp());
        try {
            ProgressSocketFactory.getFactory(ProgressSocketFactory.SSL);
            fail();
        } catch (ESocketConfigException e) {
            assertTrue(e.getMessage().startsWith("Caught Throwable: java.lang.ClassNotFoundException"));
        }
    }

    @Test
    public void clientSocketConnectsDirectlyWithSessionOptions() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 5, LOOPBACK)) {
            // With default SessionConfig, TCP_NODELAY is on, and with no proxy set the remote end
            // is the listening server itself.
            ProgressSocket s = tcp().createProgressSocket(null, "127.0.0.1", server.getLocalPort(), null, null, 0);
            assertTrue(s.m_impl.getTcpNoDelay());
            assertEquals(server.getLocalSocketAddress(), s.getRemoteAddress());
            s.close();
            // Static settings read when each socket is created: the next socket has TCP_NODELAY
            // off and an 8192-byte send buffer. They are restored in finally so later tests see
            // the defaults.
            SessionConfig.TCP_NODELAY = false;
            SessionConfig.SOCKET_MAX_SEND_BUFFER_SIZE = 8192;
            try {
                s = tcp().createProgressSocket(null, "127.0.0.1", server.getLocalPort(), null, null, 0);
                assertFalse(s.m_impl.getTcpNoDelay());
                assertEquals(8192, s.m_impl.getSendBufferSize());
                s.close();
            } finally {
                SessionConfig.TCP_NODELAY = true;
                SessionConfig.SOCKET_MAX_SEND_BUFFER_SIZE = 0;
            }
        }
    }

    @Test
    public void connectTimeout() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK)) {
            int port = server.getLocalPort();
            // A connect with a 2000 ms timeout succeeds. The accept then takes it off the backlog
            // so the queue starts empty for the filling below.
            tcp().createProgressSocket(null, "127.0.0.1", port, null, null, 2000).close();
            server.accept().close();
            // the accept queue holds two connections; a third is not answered
            try (Socket a = new Socket(LOOPBACK, port); Socket b = new Socket(LOOPBACK, port)) {
                // Timing starts here so the check below shows that the call waited the full 300 ms
                // before it gave up.
                long start = System.currentTimeMillis();
                try {
                    tcp().createProgressSocket(null, "127.0.0.1", port, null, null, 300);
                    fail();
                } catch (ESocketConnectTimeout e) {
                    assertEquals("Socket Connect Timeout expired; host= 127.0.0.1, timeout= 300", e.getMessage());
                }
                assertTrue(System.currentTimeMillis() - start >= 300);
            }
        }
        try {
            // With nothing listening, the connection is refused, and that surfaces as a plain
            // ConnectException rather than a timeout.
            tcp().createProgressSocket(null, "127.0.0.1", freePort(), null, null, 2000);
            fail();
        } catch (ConnectException e) {
        }
    }

    @Test
    public void serverSocketAcceptsWithConnectionProperties() throws Exception {
        // The test expects changes made to props after the server is created to apply to
        // connections accepted later.
        int port = freePort();
        Properties props = new Properties();
        ProgressServerSocket server = tcp().createProgressServerSocket(null, port, 5, LOOPBACK, props);
        try {
            // The client closes at once, yet accept still returns the queued connection, and only
            // its socket options are checked.
            new Socket(LOOPBACK, port).close();
            assertTrue(server.accept().m_impl.getTcpNoDelay());
            props.put("TCP_NODELAY", Boolean.FALSE);
            props.put("SOCKET_MAX_RCV_BUFFER_SIZE", Integer.valueOf(8192));
            new Socket(LOOPBACK, port).close();
            Socket accepted = server.accept().m_impl;
            assertFalse(accepted.getTcpNoDelay());
            assertEquals(8192, accepted.getReceiveBufferSize());
        } finally {
            server.close();
        }
    }

    @Test
    public void connectsThroughHttpProxy() throws Exception {
        // The TUNNELING_PROXY_HOST and _PORT system properties route a plain TCP connect through
        // the proxy. The socket's remote end is then the proxy, and the first request line is an
        // HTTP/1.0 CONNECT for broker:2506.
        Proxy proxy = new Proxy("200");
        System.setProperty("TUNNELING_PROXY_HOST", "127.0.0.1");
        System.setProperty("TUNNELING_PROXY_PORT", Integer.toString(proxy.server.getLocalPort()));
        try {
            ProgressSocket s = tcp().createProgressSocket(null, "broker", 2506, null, null, 0);
            assertEquals(proxy.server.getLocalSocketAddress(), s.getRemoteAddress());
            s.close();
            assertEquals("CONNECT broker:2506 HTTP/1.0", proxy.request.get(0));
        } finally {
            System.clearProperty("TUNNELING_PROXY_HOST");
            System.clearProperty("TUNNELING_PROXY_PORT");
        }

        // Each Proxy serves a single connection, so every case starts a new one. A config with a
        // user and password adds a Basic Proxy-Authorization header as the second request line.
        proxy = new Proxy("200");
        HttpProxyConfig config = new HttpProxyConfig("", "127.0.0.1", proxy.server.getLocalPort(), "u", "p");
        tcp().createProgressSocket(null, "broker", 2506, null, config).close();
        assertEquals("Proxy-Authorization: Basic dTpw", proxy.request.get(1));

        proxy = new Proxy("200");
        // connectProxy returns the socket positioned after the proxy's response headers, so the
        // first byte read is the start of the body. The 2-second read timeout stops the test from
        // hanging if nothing arrives.
        try (Socket tunnel = TCPProxy.connectProxy("broker", 2506, "127.0.0.1", proxy.server.getLocalPort(), null)) {
            tunnel.setSoTimeout(2000);
            assertEquals('b', tunnel.getInputStream().read());
        }

        // A status other than 200, such as 407, fails with an IOException that names the code.
        proxy = new Proxy("407");
        try {
            TCPProxy.connectProxy("broker", 2506, "127.0.0.1", proxy.server.getLocalPort(), null);
            fail();
        } catch (IOException e) {
            assertEquals("Proxy server HTTP error: 407", e.getMessage());
        }
        // With the tunnelling properties cleared above, the two-argument form returns null instead
        // of a socket.
        assertNull(TCPProxy.connectProxy("broker", 2506));
    }
}
