/*
 * A concrete TCP socket whose direct connection is a plain java.net.Socket. Its constructors are
 * package-private.
 */
package progress.message.net.tcp;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.Principal;

import progress.message.net.http.client.tunnel.IHttpProxyConfig;

public class ProgressTcpSocket extends AbstractTcpSocket {
  
  ProgressTcpSocket(Principal p, String host, int port, 
          Object properties, IHttpProxyConfig pConfig) 
      throws UnknownHostException, IOException {
    super(p, host, port, properties, pConfig);
  }

  ProgressTcpSocket(Socket s) throws IOException {
    super(s);
  }
  
  @Override
  protected final Socket openSocket(String host, int port) throws IOException {
    // The Socket constructor resolves the host and connects before it returns, or throws on
    // failure.
    return new Socket(host,port);
  }
}
