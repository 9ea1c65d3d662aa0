package progress.message.zclient;

/**
 * Settings of the client session, read across the library, and its one log output.
 */
public class SessionConfig {
    public static final int SEVERE = 1;
    public static final int INFO = 3;

    /** No delay is the default. */
    public static boolean TCP_NODELAY = true;
    /** Socket buffer sizes; 0 keeps the system default. */
    public static int SOCKET_MAX_SEND_BUFFER_SIZE = 0;
    public static int SOCKET_MAX_RCV_BUFFER_SIZE = 0;
    public static boolean USE_EVS_IO = false;
    public static boolean DISABLE_NIO = false;
    public static boolean USE_EVS_HTTP = false;

    public static String RELEASE_NAME = Version.RELEASE_NAME;
    public static String CONNECT_EXCEPTION = "Unable to connect to any of the brokers";

    public static void logMessage(String message, int severity) {
        logln((severity == SEVERE ? "SEVERE: " : "INFO: ") + message);
    }

    public static void logMessage(String message, Throwable t, int severity) {
        logMessage(message + " " + t, severity);
    }

    public static void logln(String line) {
        System.err.println(line);
    }
}
