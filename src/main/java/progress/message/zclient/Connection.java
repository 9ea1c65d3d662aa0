package progress.message.zclient;

import java.io.IOException;

import progress.message.client.EGeneralException;
import progress.message.client.ENetworkFailure;
import progress.message.net.ProgressSocket;
import progress.message.net.ProgressSocketFactory;

/**
 * A client's connection to a broker: the socket to the broker URL it connected to last, and the
 * settings ReconnectHelper reads and changes while it picks a broker. The broker itself is a host
 * that this project does not hold, so no broker protocol is spoken on the socket here.
 */
public class Connection {
    /** When set, a connect that fails to reach any broker returns false instead of throwing. */
    public boolean m_disableConnectException = false;
    private boolean m_loadBalancing = false;
    private boolean m_followRedirect = false;
    private long m_initialConnectTimeout;
    private long m_failoverReconnectTimeout;
    ProgressSocket m_socket = null;

    /**
     * @param initialConnectTimeout how long a first connect keeps trying the brokers, in
     *   milliseconds; 0 without end, -1 for one pass over them
     * @param failoverReconnectTimeout the same for a reconnect
     */
    public Connection(long initialConnectTimeout, long failoverReconnectTimeout) {
        m_initialConnectTimeout = initialConnectTimeout;
        m_failoverReconnectTimeout = failoverReconnectTimeout;
    }

    public boolean isLoadBalancingEnabled() {
        return m_loadBalancing;
    }

    public void setEnableLoadBalancing(boolean enable) {
        m_loadBalancing = enable;
    }

    public void setFollowRedirect(boolean follow) {
        m_followRedirect = follow;
    }

    public long getInitialConnectTimeout() {
        return m_initialConnectTimeout;
    }

    public long getFailoverReconnectTimeout() {
        return m_failoverReconnectTimeout;
    }

    /**
     * Opens a socket to the broker URL, "tcp://host:port" or "host:port" for tcp, and keeps it in
     * place of the one before.
     */
    public boolean connectWithRecoveryOpt(String url, boolean recovery) throws EGeneralException {
        String type = "tcp";
        int sep = url.indexOf("://");
        if (sep != -1) {
            type = url.substring(0, sep);
            url = url.substring(sep + 3);
        }
        int colon = url.lastIndexOf(':');
        try {
            ProgressSocket socket = ProgressSocketFactory.getFactory(ProgressSocketFactory.getType(type))
                .createProgressSocket(null, url.substring(0, colon), Integer.parseInt(url.substring(colon + 1)), null, null, 0);
            if (m_socket != null)
                m_socket.close();
            m_socket = socket;
            return true;
        } catch (IOException e) {
            throw new ENetworkFailure(153, e.toString());
        }
    }
}
