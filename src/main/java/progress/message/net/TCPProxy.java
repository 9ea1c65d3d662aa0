package progress.message.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.StringTokenizer;

import progress.message.net.http.client.tunnel.IHttpProxyConfig;

import java.util.Base64;

public class TCPProxy {
    /**
     * Private contructor to eliminate instantiation.
     */
    private TCPProxy() {
    }

// Connects through the proxy named by the TUNNELING_PROXY_HOST and
// TUNNELING_PROXY_PORT system properties.
public static Socket connectProxy(String host, int port) throws IOException {
    try {
        String TCPProxyHost = System.getProperty("TUNNELING_PROXY_HOST");
        // Integer.getInteger gives -1 when the property is unset or not a number. In that case, or
        // if the host is unset or a SecurityException occurs, null is returned and no connection
        // is made.
        int TCPProxyPort = Integer.getInteger("TUNNELING_PROXY_PORT", -1);
        return connectProxy(host, port, TCPProxyHost, TCPProxyPort, null);
    } catch (SecurityException se) {
        return null;
    }
}

public static Socket connectProxy(String host, 
                                  int port,
                                  String proxyHost,
                                  int proxyPort,
                                  IHttpProxyConfig pConfig) 
                                 throws IOException {

	// A proxy config with a non-blank host and a port other than -1 takes precedence over
	// proxyHost/proxyPort; if neither is usable, null is returned.
	Socket tcpSocket = null;
	// If a proxy configuration is given, use it
	if (pConfig != null && pConfig.getHost() != null 
		&& pConfig.getHost().trim().length() > 0
		&& pConfig.getPort() != -1)
	{
		tcpSocket = new Socket(pConfig.getHost(), pConfig.getPort());
        	//Tell the proxy the tcp connection info we want to open.
		DataOutputStream dao = new DataOutputStream(
			tcpSocket.getOutputStream());	
		String httpCommand_1_0 = "CONNECT " + host + ":" + 
				port + " HTTP/1.0";
		dao.writeBytes(httpCommand_1_0);
		dao.writeBytes("\n");
		//If we have to send authentication then send it
		if(pConfig.getUserName() != null 
			&& pConfig.getUserName().trim().length() > 0) {
			// Basic credentials are "user:password" in base64, e.g. "u:p" becomes "dTpw". getBytes
			// uses the platform default charset.
			String password = pConfig.getUserName() 
					+ ":" + pConfig.getUserPassword();
			Base64.Encoder base64Encoder = Base64.getEncoder();
			String encodedPassword = base64Encoder.encodeToString(
				password.getBytes());
			String httpAuthCommand = 
			"Proxy-Authorization: Basic " + encodedPassword;
			dao.writeBytes(httpAuthCommand);
			dao.writeBytes("\n");
		}
		// empty line ends the request headers
		dao.writeBytes("\n");
		String error = getHTTPResponseErrorCode(tcpSocket);
                if (!error.equals("200")) {
            		throw new IOException("Proxy server HTTP error: " + error);
        	}	
	}
	// Otherwise use the given proxy host and port
	else if(proxyHost != null && proxyPort != -1)
	{
		tcpSocket = new Socket(proxyHost, proxyPort);
		DataOutputStream dao = new DataOutputStream(
				tcpSocket.getOutputStream());
		dao.writeBytes("CONNECT " + host + ":" + port + " HTTP/1.0\n\n");
		String error = getHTTPResponseErrorCode(tcpSocket);
                if (!error.equals("200")) {
            		throw new IOException("Proxy server HTTP error: " + error);
        	}
	}
	return tcpSocket;
} 

/**
 * Returns the second token of the status line, e.g. "HTTP/1.0 200 Connection established" gives
 * "200". An empty or one-token line gives "HTTP response syntax error".
 */
public static String getHTTPResponseErrorCode(Socket socket) throws IOException {
        String error = "HTTP response syntax error";

        // No read-ahead, so tunnel data after the headers stays in the socket.
        DataInputStream is = new DataInputStream(socket.getInputStream());

        String line = is.readLine();
        StringTokenizer st = new StringTokenizer("");
        if (line != null) 
                st = new StringTokenizer(line);
        
        if (st.hasMoreTokens())
                st.nextToken();

        if (st.hasMoreTokens())
                error = st.nextToken();
        //Skip the remaining header lines
        // Header lines are consumed up to the blank line or end of stream before the socket is
        // handed back.
        while (((line = is.readLine()) != null) && !line.equals("")) {
                //Keep Reading
        }
        return error;
}
}
