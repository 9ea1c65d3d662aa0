/*
 * Opens a client TCP connection, through a proxy if one is set up. A non-blank proxy host in
 * pConfig selects that proxy. Otherwise TCPProxy's default settings apply. If no proxy connection
 * results, the subclass opens a direct socket and SessionConfig's socket options are applied to
 * it.
 */
package progress.message.net.tcp;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.Principal;

import progress.message.net.ProgressInetAddress;
import progress.message.net.ProgressSocket;
import progress.message.net.TCPProxy;
import progress.message.net.http.client.tunnel.IHttpProxyConfig;
import progress.message.zclient.SessionConfig;

/**
 * Tcp Socket
 *
 */

abstract public class AbstractTcpSocket extends ProgressSocket {
  

  public AbstractTcpSocket(Principal p, String host, int port, 
			   Object properties, IHttpProxyConfig pConfig ) 
       throws UnknownHostException, IOException {

    // connect to a proxy with the specified proxy configuration
    if( pConfig != null && pConfig.getHost() != null &&
        pConfig.getHost().trim().length() > 0) {
        m_impl = TCPProxy.connectProxy( host, port, null, -1, pConfig );
    }
    // connect to a proxy with the default proxy configuration
    else {
   	  m_impl = TCPProxy.connectProxy( host, port );
    }

    // A null result means no proxy connection was made, so the socket connects straight to host
    // and port.
    if ( m_impl == null ) {
        m_impl = openSocket(host, port);

		    if (ProgressInetAddress.debugIPAddress()) {
		      ProgressInetAddress.showIPAddressDiagnostic( "AbstractTcpSocket (" + getClass().getName() + ") " +
		                                                   "opened connection to host = " + host + ", port = " + port + 
		                                                   ", InetAddress = " + m_impl.getInetAddress() );
		    }
    
     // Option failures are ignored. A buffer size is applied only when it is positive, so zero or
     // a negative value keeps the platform default.
     try {
       m_impl.setTcpNoDelay(SessionConfig.TCP_NODELAY);
       if (SessionConfig.SOCKET_MAX_SEND_BUFFER_SIZE > 0)
       	   m_impl.setSendBufferSize(SessionConfig.SOCKET_MAX_SEND_BUFFER_SIZE);
       if (SessionConfig.SOCKET_MAX_RCV_BUFFER_SIZE > 0)
       	   m_impl.setReceiveBufferSize(SessionConfig.SOCKET_MAX_RCV_BUFFER_SIZE);
     } catch(SocketException e) {
     }
    }
  }
  
  /**
   * Wraps an already connected socket, such as one from accept, without changing any socket
   * options.
   */
  protected AbstractTcpSocket(Socket s) {
  	m_impl = s;
  }
  
  protected abstract Socket openSocket(String host, int port) throws IOException;
  
  @Override
  public void setSoTimeout(int timeout) throws IOException {
  	m_impl.setSoTimeout(timeout);
  }
  
}
