package progress.message.net;

import java.io.IOException;
import java.net.InetAddress;
import java.security.Principal;
import java.util.Properties;

import progress.message.net.http.client.tunnel.IHttpProxyConfig;
import progress.message.zclient.SessionConfig;

/**
 * Base class for socket creation factory objects.
 * 
*/
public abstract class ProgressSocketFactory {

	/*
	 * NIO is used only if both the JDK channel class and the
	 * channel based factory can be loaded.
	 */
	private static Object 	s_mutex = new Object();
	/**
	 * Starts true and is cleared by the static block below if either class fails to load; only the
	 * TCP branch of getFactoryImpl reads it.
	 */
	private static boolean 	m_nioAvailable = true;
    static {
        // Throwable is caught because a class that cannot be loaded may surface as
        // ClassNotFoundException or as a linkage Error.
        try {
                Class.forName("java.nio.channels.SocketChannel");
	        Class.forName("progress.message.net.tcp.channel.ProgressTcpChannelFactory");
        } catch (Throwable t) {
            m_nioAvailable = false;
        }
    }

	// flags for supported socket types
	public static final int TCP   = 0;
	public static final int SSL   = 1;
	public static final int HTTP  = 2;
	public static final int HTTPS = 3;

	/**
	 * Returns the configuration integer that represents the given
	 * configuration string that names the socket type.
	 * 
	 * @param socketType the socket type configuration string
	 * @returns the configuration integer that represents 
	 *   the given configuration string that names the socket type
	 */
	public static int getType(final String socketType)
		throws ESocketConfigException {

		// Matching ignores case, so "TCP" and "Tcp" both give TCP; a null name throws
		// NullPointerException, and an unknown name throws ESocketConfigException with the name
		// appended.
		if (socketType.equalsIgnoreCase("tcp")) {
			return TCP;
		} else if (socketType.equalsIgnoreCase("ssl")) {
			return SSL;
        } else if (socketType.equalsIgnoreCase("ssl.iaik")) {			
			// "ssl" and "ssl.iaik" map to the same type, so both share one SSL factory.
			return SSL;
		} else if (socketType.equalsIgnoreCase("http")) {
			return HTTP;
		} else if (socketType.equalsIgnoreCase("https")) {
			return HTTPS;
		} else 
			throw new ESocketConfigException(
				prAccessor.getString("STR006") + socketType);
	}

	// array of factories; indexed by socket type
	private static ProgressSocketFactory[] s_socketFactoryList = 
		new ProgressSocketFactory[4];

	/**
	 * Returns the socket factory specified by the given socket type,
	 * creating it, if necessary.
	 *
	 * @param socketType the configuration integer that represents
	 *   the type of socket to use
	 * @returns the socket factory specified by the given socket type
	 */
	public static ProgressSocketFactory getFactory(final int socketType)
		throws ESocketConfigException {

		// if factory is not yet instantiated...
		if (s_socketFactoryList[socketType] == null) {
			// use a synchronized block to ensure one thread creates the factory
			synchronized (s_mutex) {
				// ...and recheck while holding the lock
				if (s_socketFactoryList[socketType] == null)
				  s_socketFactoryList[socketType] = getFactoryImpl(socketType);
			}
		}

		// socketType must be TCP, SSL, HTTP or HTTPS (0 to 3), since it indexes the four-slot
		// array. Once a factory is created under s_mutex, later calls return that same instance.
		return s_socketFactoryList[socketType];
	}
			
	private static ProgressSocketFactory getFactoryImpl(final int socketType)
		throws ESocketConfigException {

		// Classes are loaded by name, so a factory class is only needed at run time for the socket
		// types actually used.
		String className = "progress.message.net.";

		ProgressSocketFactory factoryImpl = null;

		switch (socketType) {
		case TCP:
			// USE_EVS_IO is tested first, so it overrides DISABLE_NIO and NIO availability.
			if(SessionConfig.USE_EVS_IO)
			{
				className += "tcp.evs.ProgressEvsTcpSocketFactory";
			}
			// Check if NIO is available
			else if (!m_nioAvailable || SessionConfig.DISABLE_NIO) {
				className += "tcp.ProgressTcpSocketFactory";
			} else {
				className += "tcp.channel.ProgressTcpChannelFactory";
			}
			break;
		case SSL:
			className += "ssl.ProgressSslSocketFactory";
			break;
		case HTTP:
			if(SessionConfig.USE_EVS_HTTP)
			{
				className += "http.evs.ProgressEvsHTTPSocketFactory";
			}
			else
			{
				className += "http.ProgressHttpSocketFactory";	
			}
			break;
		case HTTPS:
			className += "https.ProgressHttpsSocketFactory";
			break;
		default:
			throw new ESocketConfigException(
				prAccessor.getString("STR007") + socketType);
		}

		// The class needs a public no-argument constructor. Any load, instantiation or cast
		// failure is printed and rethrown as ESocketConfigException.
		try {
			Class c = Class.forName(className);
			factoryImpl = (ProgressSocketFactory)c.newInstance();
		} catch (Throwable e) {
			e.printStackTrace();
			throw new ESocketConfigException(prAccessor.getString("STR008") + e);
		}

		return factoryImpl;
	} // getter method for socketfactory instance (for connection type)
	
	/**
	 * Creates a sockets of the types supported by this factory.
         *
         * @param connectTimeout the socket connect timeout in milliseconds;
         *   0 connects without a timeout
	 */
	public ProgressSocket createProgressSocket(
				final Principal principal,
				final String host, 
				final int port,
				final Object properties,
				final IHttpProxyConfig pConfig,
				long connectTimeout
				) throws java.io.IOException
	{
            ProgressSocket socket = null;
            
            // With no timeout the connect runs on the calling thread; otherwise a helper thread
            // connects while this thread waits at most connectTimeout milliseconds.
            if (connectTimeout == 0) {
                socket = createProgressSocket(principal, host, port, properties,
                    pConfig);
            } else {
                SocketConnectHelper sch = new SocketConnectHelper(this,
                    principal, host, port, properties, pConfig, connectTimeout);
                socket = sch.openSocket();
            }

            // traces socket address for DNS failures
            ProgressInetAddress.showIPAddressDiagnostic("ProgressSocketFactory created " + 
                "ProgressSocket for InetAddress = " + socket.getInetAddress() +
                ", remote address = " + socket.getRemoteAddress() +
                ", local address = " + socket.getLocalAddress(), null);

	    return socket;
	}
	
	/**
	 * Creates a sockets of the types supported by this factory.
	 */
	public abstract ProgressSocket createProgressSocket(
				final Principal principal,
				final String host, 
				final int port,
				final Object properties,
				final IHttpProxyConfig pConfig
				) throws java.io.IOException;

	/**
	 * Creates a server socket of the type supported by this factory.
	 *
	 * @param port server socket port
	 * @param backlog maximum length of connection queue
	 * @param bindAddr address server is bound to
	 * @param properties
	 * @return a server socket
	 */
	public ProgressServerSocket createProgressServerSocket(
                    Principal principal,
		    int port, 
		    int backlog, 
		    InetAddress bindAddr, 
		    Properties properties) {

	    ProgressServerSocket ssocket = null;
	    // An IOException is logged at SEVERE and null is returned, so callers must check for null.
	    // A null bindAddr is passed on as null.
	    try {
		ssocket = createProgressServerSocket(principal, port, 
						     backlog,
                                     bindAddr == null ? null
                                         : new ProgressInetAddress(bindAddr),
						     properties);
	    } catch (java.io.IOException e) {
		SessionConfig.logMessage(prAccessor.getString("STR008"), 
					 e,
					 SessionConfig.SEVERE);
	    } 
	    return ssocket;
	}

	/**
	 * Creates a server socket of the type supported by this factory.
	 *
	 * @param port server socket port
	 * @param backlog maximum length of connection queue
	 * @param bindAddr address server is bound to
	 * @param properties
	 * @return a ProgressServerSocket
	 */
	public abstract ProgressServerSocket createProgressServerSocket(
                        Principal principal,
			int port, 
			int backlog, 
			ProgressInetAddress bindAddr,
			Properties properties) throws java.io.IOException;
}
