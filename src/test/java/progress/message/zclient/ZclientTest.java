/*
 * Covers three parts of zclient: the numbers Version prints and returns, debug tracing and
 * callbacks switched on through DebugState, and ProgressPasswordUser hashing and identity.
 * stderrOf runs a job with System.err captured in memory, so the test can assert on trace output.
 * Recorder is created by DebugState from its class name, so it keeps the last callback in static
 * fields for the test to read.
 */
package progress.message.zclient;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

import progress.message.net.ProgressSocketFactory;
import progress.message.util.DebugState;
import progress.message.util.DebugStateTest;

public class ZclientTest {

    public static class Recorder implements IDebugCallback {
        static String s_name;
        static Object[] s_args;

        public void callback(String name, int id, Object[] args) {
            s_name = name;
            s_args = args;
        }
    }

    interface Job {
        void run() throws Exception;
    }

    static String stderrOf(Job job) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes sure everything written reaches the buffer before toString reads it.
        System.setErr(new PrintStream(out, true));
        try {
            job.run();
        } finally {
            // Restoring stderr in finally keeps a failed job from leaving it redirected for later
            // tests.
            System.setErr(err);
        }
        return out.toString();
    }

    @Test
    public void printsTheVersion() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Version.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        // %n expands to the platform line separator, matching println output on any OS.
        assertEquals(String.format("MAJOR_VERSION=8%nMINOR_VERSION=6.0%nPATCH_ID=2%nBUILD_NUMBER=556%nREVISION=5680%n"), out.toString());
        assertEquals(8, Version.getMajorVersion());
        assertEquals(6, Version.getMinorVersion());
        assertEquals(0, Version.getPointVersion());
        assertEquals(2, Version.getPatchId());
        assertEquals(556, Version.getBuildNumber());
        assertEquals(5680, Version.getRevisionNumber());
        // The release name joins the major, minor, point and patch numbers with dots.
        assertEquals("8.6.0.2", Version.getReleaseName());
    }

    @Test
    public void debugOutputAndCallbacksFollowDebugState() throws Exception {
        // The test calls reset before and after (in finally), so tracing and callbacks enabled
        // here do not leak into other tests.
        DebugStateTest states = new DebugStateTest();
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            int port = server.getLocalPort();
            // One job drives both traced components: a ReconnectHelper connect, then a direct
            // socket opened through the TCP factory.
            Job connect = () -> {
                ReconnectHelper helper = new ReconnectHelper(new Connection(-1, -1));
                helper.notifyInitialChoices("tcp://127.0.0.1:" + port);
                helper.connect(false);
                ProgressSocketFactory.getFactory(ProgressSocketFactory.TCP)
                    .createProgressSocket(null, "127.0.0.1", port, null, null, 2000).close();
            };
            states.reset();
            // With debug state reset, the job writes nothing to stderr and fires no callback.
            assertEquals("", stderrOf(connect));
            assertNull(Recorder.s_name);
            // Turns on tracing for the two components, then routes SocketConnectHelper callbacks
            // to Recorder.
            DebugState.parse("ReconnectHelper;SocketConnectHelper");
            DebugState.parseCallbacks("SocketConnectHelper:" + Recorder.class.getName());
            String log = stderrOf(connect);
            // Trace lines are expected to follow a "] " prefix and to carry the URL being tried.
            assertTrue(log, log.contains("] ReconnectHelper: Trying:tcp://127.0.0.1:" + port));
            assertTrue(log, log.contains("] SocketConnectHelper Thread: host=127.0.0.1; port=" + port + ": openSocket; starting"));
            assertEquals("SocketConnectHelper", Recorder.s_name);
            // The callback's arguments are the host and the port as a string.
            assertArrayEquals(new Object[] {"127.0.0.1", Integer.toString(port)}, Recorder.s_args);
        } finally {
            states.reset();
        }
    }

    @Test
    public void passwordUsers() throws Exception {
        ProgressPasswordUser user = new ProgressPasswordUser("u", "pw");
        // The test pattern is the SHA-1 digest of the password's UTF-8 bytes, so the two
        // constructors agree, and a user built from the digest still accepts the plain password.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("pw".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(sha1, user.getTestPattern());
        assertTrue(user.authenticate("pw"));
        // Matching is case-sensitive.
        assertFalse(user.authenticate("pW"));
        assertTrue(new ProgressPasswordUser("u", "pw", true).authenticate("pw"));
        assertArrayEquals(sha1, new ProgressPasswordUser("u", "pw", true).getTestPattern());
        assertTrue(new ProgressPasswordUser("u", sha1).authenticate("pw"));
        assertArrayEquals(sha1, ProgressPasswordUser.doSHA("pw".getBytes(StandardCharsets.UTF_8)));

        ProgressGroup group = new ProgressGroup("g");
        user.addGroup(group);
        assertEquals(1, user.getGroups().size());
        user.removeGroup(group);
        assertTrue(user.getGroups().isEmpty());

        // Equality and hash code follow the name only, so a different password still compares
        // equal.
        ProgressPasswordUser same = new ProgressPasswordUser("u", "other");
        assertEquals(user, same);
        assertEquals(user.hashCode(), same.hashCode());
        assertNotEquals(user, new ProgressPasswordUser("v", "pw"));
        assertEquals("ProgressPasswordUser name=u, logOperation=1", user.toString());
    }
}
