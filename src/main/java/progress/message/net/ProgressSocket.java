/*
 * Base of the sockets the factory returns: the address getters and close pass straight to the
 * wrapped java.net.Socket m_impl, which a subclass must set, and each subclass handles
 * setSoTimeout itself.
 */
package progress.message.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * A socket of one of the types ProgressSocketFactory creates, over the java.net.Socket m_impl.
 */
public abstract class ProgressSocket {
    protected Socket m_impl;

    public InetAddress getInetAddress() {
        return m_impl.getInetAddress();
    }

    /**
     * Gives the remote address with its port, or null while the socket is not connected.
     */
    public SocketAddress getRemoteAddress() {
        return m_impl.getRemoteSocketAddress();
    }

    public SocketAddress getLocalAddress() {
        return m_impl.getLocalSocketAddress();
    }

    public void close() throws IOException {
        m_impl.close();
    }

    public abstract void setSoTimeout(int timeout) throws IOException;
}
