/*
 * Connects a Connection through ReconnectHelper to a loopback TCP listener, after first offering
 * it a URL whose port nothing listens on. main reserves two free ports and opens the listener on
 * the second through the TCP ProgressSocketFactory. It then gives both URLs to the helper,
 * connects, accepts the client's socket and prints the addresses.
 */
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import progress.message.net.ProgressServerSocket;
import progress.message.net.ProgressSocket;
import progress.message.net.ProgressSocketFactory;
import progress.message.zclient.Connection;
import progress.message.zclient.ReconnectHelper;

/**
 * Connects a Connection through ReconnectHelper, which fails over from a URL where nothing
 * listens to a live one. A TCP server socket on 127.0.0.1 stands in for the broker.
 */
public class ConnectExample {
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /**
     * Binds port 0 so the system picks a free port, reads that number and closes the socket, which
     * leaves the port free with nothing listening on it.
     */
    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, LOOPBACK)) {
            return s.getLocalPort();
        }
    }

    public static void main(String[] args) throws Exception {
        String dead = "tcp://127.0.0.1:" + freePort();
        int port = freePort();
        String live = "tcp://127.0.0.1:" + port;
        ProgressServerSocket broker = ProgressSocketFactory.getFactory(ProgressSocketFactory.TCP)
            .createProgressServerSocket(null, port, 5, LOOPBACK, null);

        ReconnectHelper helper = new ReconnectHelper(new Connection(5000, 5000));
        helper.notifyInitialChoices(new String[] {dead, live});
        helper.connect(false);

        // The listener was open before connect ran, so the client's connection waits in its
        // backlog and accept can run afterwards on the same thread.
        ProgressSocket accepted = broker.accept();
        System.out.println("Nothing listens at " + dead);
        System.out.println("Connected to " + live + "; the broker accepted " + accepted.getRemoteAddress());
        accepted.close();
        broker.close();
    }
}
