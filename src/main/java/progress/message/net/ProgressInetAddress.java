package progress.message.net;

import java.net.InetAddress;

import progress.message.util.DebugState;
import progress.message.zclient.SessionConfig;

/**
 * An address to bind to, and the address diagnostics that are printed while DebugState lists
 * "ProgressInetAddress".
 */
public class ProgressInetAddress {
    private InetAddress m_address;

    public ProgressInetAddress(InetAddress address) {
        m_address = address;
    }

    public InetAddress getInetAddress() {
        return m_address;
    }

    public static boolean debugIPAddress() {
        return DebugState.get("ProgressInetAddress");
    }

    public static void showIPAddressDiagnostic(String message) {
        showIPAddressDiagnostic(message, null);
    }

    /** Prints the message, and the detail when there is one. */
    public static void showIPAddressDiagnostic(String message, Object detail) {
        if (debugIPAddress())
            SessionConfig.logln(detail == null ? message : message + " " + detail);
    }
}
