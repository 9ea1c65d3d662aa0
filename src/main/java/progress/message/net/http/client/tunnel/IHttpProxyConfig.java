package progress.message.net.http.client.tunnel;

/**
 * The HTTP proxy that sockets tunnel through.
 */
public interface IHttpProxyConfig {
  String getHost();

  int getPort();

  String getUserName();

  String getUserPassword();

  String getProtocol();
}
