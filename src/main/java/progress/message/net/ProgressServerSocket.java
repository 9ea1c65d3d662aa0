package progress.message.net;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * A server socket of one of the types ProgressSocketFactory creates, over m_impl.
 */
public abstract class ProgressServerSocket {
    protected ServerSocket m_impl;

    public abstract ProgressSocket accept() throws IOException;

    public void close() throws IOException {
        m_impl.close();
    }
}
