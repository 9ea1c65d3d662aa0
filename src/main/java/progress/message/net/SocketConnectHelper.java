package progress.message.net;

import java.io.IOException;
import java.security.Principal;

import progress.message.client.EInterrupted;
import progress.message.net.http.client.tunnel.IHttpProxyConfig;
import progress.message.resources.prMessageFormat;
import progress.message.util.EAssertFailure;
import progress.message.zclient.DebugThread;

/**
 * Socket connect helper class that is used to implement connect
 * timeout functionality.
 *
 */
class SocketConnectHelper extends DebugThread {
    
  /**
   * m_cancelled, m_ex and m_socket are only read and written while holding m_resultSync; they pass
   * the result between openSocket and threadMain.
   */
  private boolean m_cancelled;
  private IOException m_ex;
  private ProgressSocket m_socket;
  private Object m_resultSync = new Object();
  private ProgressSocketFactory m_sf;
  private String m_host;
  private int m_port;
  private Principal m_principal;
  private Object m_props;
  private IHttpProxyConfig m_httpProxyConfig;
  private long m_timeout;

  /**
   * Create a new socket connect helper instance.
   *
   * @param sf the progress socket factory to use
   * @param host the host name to connect to
   * @param port the port number to connect to
   * @param props the socket properties
   * @param timeout the connect timeout
   */
  public SocketConnectHelper(
      final ProgressSocketFactory sf,
      final Principal principal,
      final String host,
      final int port,
      final Object props,
      final IHttpProxyConfig httpProxyConfig,
      final long timeout
      ) {
        
    super("SocketConnectHelper Thread: host="+host+"; port="+port);

    m_sf = sf;
    m_principal = principal;
    m_host = host;
    m_port = port;
    m_props = props;
    m_httpProxyConfig = httpProxyConfig;
    m_timeout = timeout;
  }
  
  /**
   * Open a socket to the host name and port specified in the constructor.
   *
   * @return the connected ProgressSocket instance
   * @throws IOException
   */
  public ProgressSocket openSocket() throws IOException, ESocketConnectTimeout {
    
    start();
    
    long waitTime = m_timeout;
    long startTime = System.currentTimeMillis();
    // The deadline is counted from after the thread is started.
    long endTime = startTime+m_timeout;

    if (DEBUG) {
      debug("openSocket; starting - timeout: "+m_timeout+"ms");
    }

    ProgressSocket socket;
    synchronized (m_resultSync) {
      try {
        // The loop absorbs early wakeups by recomputing the remaining time; e.g. timeout 5000 ms,
        // woken after 1200 ms, waits another 3800 ms.
        while (m_ex == null &&
            m_socket == null && 
            startTime < endTime) {
          
          m_resultSync.wait(endTime - startTime);
          
          startTime = System.currentTimeMillis();
        }
        
        if (m_socket == null) {
          if (m_ex != null) {
            throw m_ex;
          } else {
            
            // This is set under the lock, so a socket the thread creates later is closed instead
            // of published.
            m_cancelled = true;
            interrupt(); // signal the socket creation to silently abort
            String msgf = prAccessor.getString("SocketConnectTimeout");
            Object[] obj = {m_host, Long.toString(m_timeout)};
            String result = prMessageFormat.format(msgf, obj);
            throw new ESocketConnectTimeout(result);
          }
        }
        socket = m_socket;
      } catch (InterruptedException ex) {
        // If a socket had already arrived it is closed, because no caller will receive it;
        // EInterrupted is thrown in every case.
        if (m_socket == null && m_ex == null) {
          m_cancelled = true;
          interrupt();  // signal the socket creation to silently abort
        } else if (m_socket != null) {
          // close orphan connection: rare condition
          try {
            m_socket.close();
            m_socket = null;
          } catch (IOException ioe) {
            // swallow
          }
        }
        
        throw new EInterrupted();
      }
    }
    
    return socket;
  }
  
  /**
   * Publishes one outcome under m_resultSync. If a non-IO Throwable ends the attempt, nothing is
   * published and the caller waits out its deadline and reports a timeout.
   */
  public void threadMain() throws Exception {
    String name = getName();
    
    ProgressSocket s = null;
    IOException ex = null;
    long start = System.currentTimeMillis();
    long time = 0;
    try {

      if (CALLBACK) {
        if (DEBUG) {
          debug("DEBUG: IN SocketConnectHelper threadMain - ERR_SOCKET_CONNECT_TIMEOUT CALLBACK for HOST="+m_host+" PORT="+m_port);
        }

        Object[] obj = new Object[] {m_host, Integer.toString(m_port)};
        callback("SocketConnectHelper", 0, obj);

      }
      s = m_sf.createProgressSocket(m_principal, m_host, m_port, m_props,
          m_httpProxyConfig);
    } catch (IOException ioe) {
      // any exceptions still cancel the waiting main thread (may be about
      // to commence shutting down)
      
      ex = ioe;

    } catch (Throwable te) {
      // an exception here means we lose track of the socket to close it if we
      // don't catch & handle it
    } finally {
      time = System.currentTimeMillis() - start;
    }
    
    synchronized (m_resultSync) {
      // The caller has already given up, so a socket created now has no owner and is closed here.
      if (m_cancelled) {
        // main thread has cancelled us (either orphan connection or already
        // being shut down)
        if (s != null) {
          try {
            s.close();
          } catch (Throwable t) {
            // ignore
          }
        }
      } else {
        // signal main thread that we're done attempting to connect

        if (s != null) {
          m_socket = s;
        } else if (ex != null) {
          m_ex = ex; 
        } else {
          (new EAssertFailure(name+" exiting; no exception; socket not created")).printStackTrace();
        }
                
        // Only openSocket waits on this lock, so a single notify is enough.
        m_resultSync.notify();
      }
    }
  }
}
