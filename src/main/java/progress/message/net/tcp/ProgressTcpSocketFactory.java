/*
 * Concrete ProgressSocketFactory for plain TCP. Each of its two methods hands its arguments
 * unchanged to the constructor of ProgressTcpSocket or ProgressTcpServerSocket and returns the new
 * object as the base type.
 */
package progress.message.net.tcp;

import java.io.IOException;
import java.security.Principal;
import java.util.Properties;

import progress.message.net.ProgressInetAddress;
import progress.message.net.ProgressServerSocket;
import progress.message.net.ProgressSocket;
import progress.message.net.ProgressSocketFactory;
import progress.message.net.http.client.tunnel.IHttpProxyConfig;

/**
 * Creates plain TCP sockets and server sockets.
 */
public class ProgressTcpSocketFactory extends ProgressSocketFactory {

  @Override
  public ProgressSocket createProgressSocket(Principal principal, String host, int port,
                                             Object properties, IHttpProxyConfig pConfig)
    throws IOException {
    // The properties and proxy config reach ProgressTcpSocket exactly as given, null included.
    return new ProgressTcpSocket(principal, host, port, properties, pConfig);
  }

  @Override
  public ProgressServerSocket createProgressServerSocket(Principal principal, int port, int backlog,
                                                         ProgressInetAddress bindAddr, Properties properties)
    throws IOException {
    // The ProgressTcpServerSocket constructor is package-private, so this factory is how code
    // outside the package creates one.
    return new ProgressTcpServerSocket(principal, port, backlog, bindAddr, properties);
  }
}
