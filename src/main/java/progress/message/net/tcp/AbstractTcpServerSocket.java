package progress.message.net.tcp;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.security.Principal;
import java.util.Hashtable;
import java.util.Properties;

import progress.message.net.ProgressInetAddress;
import progress.message.net.ProgressServerSocket;
import progress.message.net.ProgressSocket;

/**
 * This class implements TcpServerSocket
 *
 */

public abstract class AbstractTcpServerSocket extends ProgressServerSocket
{

  /**
   * Holds the Properties passed to the constructor; null skips all per-connection tuning in
   * accept.
   */
  Hashtable conn_properties = null; 
  /**
   * Creates a Tcp ServerSocket with a specified port.
   * @param port the port number 
   * @exception IOException if an error occur while connecting to the server 
   */

  public AbstractTcpServerSocket(Principal p, int port, int backlog, ProgressInetAddress bindAddr,	 Properties properties ) 
    throws IOException
  {
    conn_properties = properties;
    // Runs inside the constructor, so a subclass's own fields are not yet initialized when
    // openServerSocket executes.
    m_impl = openServerSocket(port,  backlog,  bindAddr);
  }

  public abstract  ServerSocket openServerSocket(int port, int backlog, 
                                               ProgressInetAddress bindAddr) 
    throws IOException;


  
  protected abstract ProgressSocket createProgressSocket(Socket s) 
    throws IOException;

  /**
   * Listens for a connection to be made to this socket and accept
   * it.The method blocks until connection is made
   *  
   * @return the Socket 
   * @exception IOException if an error occur while waiting for
   * connection .
   */

  @Override
  public final ProgressSocket accept() 
    throws IOException
  {
    // The accepted socket is wrapped by createProgressSocket, which
    // subclasses override to decide which ProgressSocket is created.
    Socket s = m_impl.accept();

    ProgressInetAddress.showIPAddressDiagnostic( 
					       "AbstractTcpServerSocket accepted connection " + s.toString() + 
					       " InetAddress = " + s.getInetAddress().toString(), null );

    if ( conn_properties != null ) {
      Boolean nodelay   = null;
      Integer sendBufSize  = null;
      Integer receiveBufSize = null;

      // Values must be stored as Boolean and Integer objects; a String value makes the cast throw
      // ClassCastException out of accept.
      nodelay         = (Boolean)conn_properties.get("TCP_NODELAY");
      sendBufSize     = (Integer)conn_properties.get("SOCKET_MAX_SEND_BUFFER_SIZE");
      receiveBufSize  = (Integer)conn_properties.get("SOCKET_MAX_RCV_BUFFER_SIZE");

      // A SocketException from any setter skips the remaining settings, and the socket is still
      // returned.
      try {
      	if (nodelay  != null) {
      		s.setTcpNoDelay(nodelay.booleanValue());
      	} else {
      	  // No delay is the default when not configured.
      		s.setTcpNoDelay(true);
      	}

        if (sendBufSize != null) {
          int sz = sendBufSize.intValue();
          // Zero or negative sizes leave the system default in place.
          if (sz > 0) s.setSendBufferSize(sz);
        }

        if (receiveBufSize != null) {
          int sz = receiveBufSize.intValue();
          if (sz > 0) s.setReceiveBufferSize(sz);
        }
      } catch (SocketException e) {
      }
    }

    return createProgressSocket(s);
  }

}
