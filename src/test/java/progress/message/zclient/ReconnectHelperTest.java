/*
 * Tests ReconnectHelper's choice of broker URL against a real loopback listener and a port with
 * nothing listening on it. startBroker gives each test a fresh listener, stopBroker closes it, and
 * m_live and m_dead hold the two URLs. Each test hands the helper a URL list through
 * notifyInitialChoices or notifyRedundancyAssociation, then calls connect. It then checks which
 * socket the Connection ended on, which exception escaped, or how long the attempt took.
 */
package progress.message.zclient;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import progress.message.client.EBrokerFailoverRedirected;
import progress.message.client.EBrokerRedirected;
import progress.message.client.EGeneralException;
import progress.message.client.ENetworkFailure;
import progress.message.net.ProgressSocketFactoryTest;

public class ReconnectHelperTest {
    ServerSocket m_broker;
    String m_live;
    String m_dead;

    @Before
    public void startBroker() throws IOException {
        // Port 0 lets the OS pick a free port, and the backlog of 50 lets the kernel complete
        // client connects even though the test never calls accept().
        m_broker = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        m_live = "tcp://127.0.0.1:" + m_broker.getLocalPort();
        // No listener is opened on this port, so the tests expect a connect there to be refused.
        m_dead = "tcp://127.0.0.1:" + ProgressSocketFactoryTest.freePort();
    }

    @After
    public void stopBroker() throws IOException {
        m_broker.close();
    }

    /** Plays a broker that redirects "tcp://redirect" and fails over "tcp://ft" to its URLs. */
    static class RedirectedConnection extends Connection {
        String m_redirect;
        String m_failover;

        RedirectedConnection(String redirect, String failover) {
            super(-1, -1);
            m_redirect = redirect;
            m_failover = failover;
        }

        /**
         * Throws before any socket work for the two fixed URLs, so the helper has to handle each
         * redirect exception itself; any other URL goes through the real connect.
         */
        public boolean connectWithRecoveryOpt(String url, boolean recovery) throws EGeneralException {
            if (url.equals("tcp://redirect"))
                throw new EBrokerRedirected(m_redirect);
            if (url.equals("tcp://ft"))
                throw new EBrokerFailoverRedirected(m_failover);
            return super.connectWithRecoveryOpt(url, recovery);
        }
    }

    @Test
    public void failsOverFromDeadToLiveBroker() throws Exception {
        Connection con = new Connection(5000, 5000);
        ReconnectHelper helper = new ReconnectHelper(con);
        // m_dead comes first, so the helper must get past a refused connect before it reaches
        // m_live.
        helper.notifyInitialChoices(new String[] {m_dead, m_live});
        assertTrue(helper.connect(false));
        // Comparing the connected socket's remote address with the listener's own address proves
        // which broker was reached.
        assertEquals(m_broker.getLocalSocketAddress(), con.m_socket.getRemoteAddress());
    }

    @Test
    public void allBrokersDead() throws Exception {
        ReconnectHelper helper = new ReconnectHelper(new Connection(300, 300));
        helper.notifyInitialChoices(m_dead);
        long start = System.currentTimeMillis();
        try {
            helper.connect(false);
            fail();
        } catch (ENetworkFailure e) {
            // The failure message is expected to name the underlying ConnectException.
            assertTrue(e.getMessage().contains("ConnectException"));
        }
        // With 300 passed to the Connection, the helper is expected to spend at least 300 ms
        // before it gives up on the dead URL.
        assertTrue(System.currentTimeMillis() - start >= 300);

        Connection con = new Connection(-1, -1);
        helper = new ReconnectHelper(con);
        // Both URLs are dead, so every choice fails.
        helper.notifyInitialChoices(new String[] {m_dead, "tcp://127.0.0.1:" + ProgressSocketFactoryTest.freePort()});
        try {
            helper.connect(false);
            fail();
        } catch (ENetworkFailure e) {
        }
        // With this flag set, the same total failure comes back as a false return instead of an
        // ENetworkFailure.
        con.m_disableConnectException = true;
        assertFalse(helper.connect(false));
    }

    @Test
    public void reconnectPrefersOtherBrokersToTheOneItLost() throws Exception {
        Connection con = new Connection(-1, 5000);
        con.setEnableLoadBalancing(true);
        ReconnectHelper helper = new ReconnectHelper(con);
        // m_dead is the broker that was lost and m_live is its redundant peer; reloadConnectTable
        // rebuilds the choices from this association before connecting.
        helper.notifyRedundancyAssociation(m_dead, new String[] {m_live}, new String[0]);
        helper.reloadConnectTable();
        long start = System.currentTimeMillis();
        assertTrue(helper.connect(true));
        // The one-second bound shows the recovery connect reaches m_live without waiting out a
        // long attempt on the lost broker.
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertTrue(con.isLoadBalancingEnabled());
    }

    @Test
    public void chasesOneRedirectAndOneFailoverRedirect() throws Exception {
        // The redirect answers with the list "m_live,m_dead", and the failover redirect answers
        // with m_live.
        RedirectedConnection con = new RedirectedConnection(m_live + "," + m_dead, m_live);
        ReconnectHelper helper = new ReconnectHelper(con);
        helper.notifyInitialChoices("tcp://redirect");
        assertTrue(helper.connect(false));
        // After the redirect lands on m_live, only the list's other entry, m_dead, is left as a
        // local broker URL.
        assertArrayEquals(new String[] {m_dead}, helper.getLocalBrokerURLs());

        helper.notifyInitialChoices("tcp://ft");
        assertTrue(helper.connect(false));

        con.m_failover = "tcp://ft";
        try {
            helper.connect(false);
            fail();
        } catch (EBrokerFailoverRedirected e) {
        }
    }

    @Test
    public void listenerIsToldOfEachConnectAndCanVetoIt() throws Exception {
        // A one-element array lets the anonymous listener change the count.
        final int[] calls = {0};
        ReconnectHelper helper = new ReconnectHelper(new Connection(-1, -1));
        helper.setVetoableOnConnectListener(new IVetoableOnConnectListener() {
            public void onConnect(boolean recovery) throws EGeneralException {
                // Only the first call vetoes, so the first connect fails and the second succeeds.
                if (++calls[0] == 1)
                    throw new EGeneralException("veto");
            }
        });
        helper.notifyInitialChoices(m_live);
        try {
            helper.connect(false);
            fail();
        } catch (EGeneralException e) {
            assertEquals("veto", e.getMessage());
        }
        assertTrue(helper.connect(false));
        // Two calls for two connects show the listener runs once per connect, including the vetoed
        // one.
        assertEquals(2, calls[0]);
    }
}
