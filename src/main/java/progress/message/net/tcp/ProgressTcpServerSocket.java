/*
 * Plain TCP server socket that passes principal, port, backlog, bind address and properties to
 * AbstractTcpServerSocket. It implements openServerSocket, which opens a java.net.ServerSocket,
 * and createProgressSocket, which wraps a java.net.Socket as a ProgressTcpSocket.
 */
package progress.message.net.tcp;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Principal;
import java.util.Properties;

import progress.message.net.ProgressInetAddress;
import progress.message.net.ProgressSocket;

/**
 * Plain TCP server socket; accepted connections are ProgressTcpSockets.
 */
public class ProgressTcpServerSocket extends AbstractTcpServerSocket {

  ProgressTcpServerSocket(Principal p, int port, int backlog, ProgressInetAddress bindAddr, Properties properties)
    throws IOException {
    super(p, port, backlog, bindAddr, properties);
  }

  @Override
  public ServerSocket openServerSocket(int port, int backlog, ProgressInetAddress bindAddr)
    throws IOException {
    // A null bindAddr passes a null InetAddress, which makes ServerSocket bind on all local
    // addresses; port 0 lets the system choose the port.
    return new ServerSocket(port, backlog, bindAddr == null ? null : bindAddr.getInetAddress());
  }

  @Override
  protected ProgressSocket createProgressSocket(Socket s) throws IOException {
    return new ProgressTcpSocket(s);
  }
}
