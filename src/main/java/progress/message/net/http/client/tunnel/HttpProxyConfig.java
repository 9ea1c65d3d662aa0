/*
 * Holds an HTTP proxy's protocol, host, port and credentials for callers that read them through
 * IHttpProxyConfig. Values come either from the five-argument constructor or from processURL,
 * which a subclass calls with a URL string to fill the same protected fields. Both paths replace a
 * blank protocol with "http". toString masks the password.
 */
package progress.message.net.http.client.tunnel;

import progress.message.zclient.SessionConfig;

/**
 * Utility class for handling Proxy URL.
 * Supports following formats for Proxy URL.
 *
 *   host:port
 *   HTTP://host:port
 *   HTTPS://host:port
 *
 */
public class HttpProxyConfig 
implements IHttpProxyConfig {
  
  protected static final String HTTP_PROTOCOL = "http";

  protected String m_proxyProtocol = HTTP_PROTOCOL;
  
  protected String m_proxyHost;
  
  /**
   * Stays -1 until a port is given or parsed, so -1 means no port was set.
   */
  protected int m_proxyPort = -1;

  protected String m_proxyUserName;

  protected String m_proxyUserPassword;

  
  public HttpProxyConfig() {
  }

  public HttpProxyConfig(String proxyProtocol, String proxyHost, 
                         int proxyPort, String userName, String userPassword) {
  
    // A null or whitespace-only protocol becomes "http", so this constructor never stores a blank
    // protocol.
    if(proxyProtocol == null || proxyProtocol.trim().length() == 0) {
      proxyProtocol = HTTP_PROTOCOL;
    }
  
    m_proxyProtocol  = proxyProtocol;
    m_proxyHost      = proxyHost;
    m_proxyPort      = proxyPort;
    m_proxyUserName  = userName;
    m_proxyUserPassword = userPassword;
  }

  /*
   * (non-Javadoc)
   * @see progress.message.net.http.client.tunnel.IHttpProxyConfig#getHost()
   */
  @Override
  public final String getHost() {
    return m_proxyHost;
  }

  /*
   * (non-Javadoc)
   * @see progress.message.net.http.client.tunnel.IHttpProxyConfig#getPort()
   */
  @Override
  public final int getPort(){
    return m_proxyPort;
  }

  /*
   * (non-Javadoc)
   * @see progress.message.net.http.client.tunnel.IHttpProxyConfig#getUserName()
   */
  @Override
  public final String getUserName(){
    return m_proxyUserName;
  }

  /*
   * (non-Javadoc)
   * @see progress.message.net.http.client.tunnel.IHttpProxyConfig#getUserPassword()
   */
  @Override
  public final String getUserPassword(){
    return m_proxyUserPassword;
  }

  /*
   * (non-Javadoc)
   * @see progress.message.net.http.client.tunnel.IHttpProxyConfig#getProtocol()
   */
  @Override
  public String getProtocol() {
    return m_proxyProtocol;
  }

  @Override
  public String toString() {
 
    // A set password prints as eight asterisks and a null one as "null", so the real password
    // never appears in the text.
    return getProtocol() + "://" + getHost() + ":" +getPort() + 
           "/uid=" + getUserName() + ", psw=" + (m_proxyUserPassword == null ? null : "********");
  }

  /**
   * Parses a proxy URL into protocol, host and port.
   * Following are the accepted proxy URL formats --
   *
   * host:port
   * HTTP://host:port
   * HTTPS://host:port
   * 
   */
  protected final void processURL( String url) {
    // A null or blank URL returns at once and leaves every field as it was.
    if ( url == null || url.trim().length() == 0) {
      return ;
    }

    url = url.trim();
    String proxyPortStr = null;
    try {
      // http://host:port
      if(  url.startsWith("HTTP://") ||
           url.startsWith("http://") ||
           url.startsWith("HTTPS://") ||
           url.startsWith("https://") ) 
      {
        int hostIndex = url.indexOf(":");
        m_proxyProtocol =  url.substring(0,hostIndex);

        int portIndex = url.lastIndexOf(":");
        m_proxyHost = url.substring(hostIndex+3, portIndex);
        proxyPortStr = url.substring(portIndex+1);
      }
      // host:port
      else {
        // For "proxy:8080", the host is "proxy" and the port is 8080. A URL with no colon gives
        // index -1, and substring throws into the catch below.
        int portIndex = url.lastIndexOf(":");
        m_proxyHost = url.substring(0,portIndex);
        proxyPortStr = url.substring(portIndex+1);
      }
      
      if(proxyPortStr != null) {
        m_proxyPort   = Integer.parseInt(proxyPortStr);
      }
    }
    catch(Exception e) {
      // Any parsing failure is logged twice, once at INFO with a format hint and once at SEVERE
      // with the exception. Fields set before the failure keep their new values. For example,
      // "host:abc" stores the host but leaves the port unchanged.
      String msg = "Invalid URL: " + url +
          ". Make sure proper URL format is used - e.g. http://host:port";
      
      SessionConfig.logMessage(msg, 
                               SessionConfig.INFO);

      msg = "Invalid URL: " + url + ". " + e.getClass().getName() + ". " +
            e.getMessage();

      SessionConfig.logMessage(msg, SessionConfig.SEVERE);
    }

    // Brings back the "http" default if parsing left the protocol null or blank.
    if(m_proxyProtocol == null || m_proxyProtocol.trim().length() == 0) {
      m_proxyProtocol = HTTP_PROTOCOL;
    }
  }
} // HttpProxyConfig
