/*
 * Tests DebugState and DebugFormatter. DebugState parses a spec of semicolon-separated class names
 * with optional flags and bracketed filters, answers per-class debug and diagnostic flag queries,
 * maps callbacks by name and takes commands through the diagnostics provider. DebugFormatter is
 * checked for its single- and multi-thread line formats. DebugState keeps its settings in static
 * fields, so reset clears them by reflection before and after each test to keep tests independent.
 */
package progress.message.util;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.bradetec.sdf.AbstractDiagnosticsProvider;

public class DebugStateTest {

    /** Puts DebugState back as it is before anything is parsed. */
    @Before
    @After
    public void reset() throws Exception {
        for (String name : new String[] {"debug_tab", "debug_callbacks", "GLOBAL_DEBUG_ON", "DEBUG_THREAD_NAME",
                                         "DEBUG_CLASS_ON", "DEBUG_DIAG_ON", "debugDiagnosticLevel"}) {
            Field field = DebugState.class.getDeclaredField(name);
            field.setAccessible(true);
            // Booleans become false, ints 0 and all other fields, the tables included, null.
            field.set(null, field.getType() == boolean.class ? false : field.getType() == int.class ? (Object) 0 : null);
        }
    }

    @Test
    public void parsesNamesFlagsAndFilters() {
        assertFalse(DebugState.get("a"));
        // Any entry makes GLOBAL_DEBUG_ON true, and a repeated name takes its last flags, so a
        // ends with 32. A missing or unreadable value, or the unclosed "f:16[", gives 0xFF, and a
        // bracketed filter is dropped from the flags. -1 becomes 0x1FFFFFF, and a space before the
        // filter in "h [x]:8" is accepted. get also matches a name followed by more text.
        DebugState.parse("a:16;b;c:xyz;d:16[Filter];e[x,y];f:16[;a:32;g:-1;h [x]:8");
        assertTrue(DebugState.GLOBAL_DEBUG_ON);
        assertTrue(DebugState.get("a more"));
        assertFalse(DebugState.get("z"));
        assertEquals(32, DebugState.getDiagnosticFlags("a"));
        assertEquals(0xFF, DebugState.getDiagnosticFlags("b"));
        assertEquals(0xFF, DebugState.getDiagnosticFlags("c"));
        assertEquals(16, DebugState.getDiagnosticFlags("d"));
        assertEquals(0xFF, DebugState.getDiagnosticFlags("e"));
        assertEquals(0xFF, DebugState.getDiagnosticFlags("f"));
        assertEquals(0x1FFFFFF, DebugState.getDiagnosticFlags("g"));
        assertEquals(8, DebugState.getDiagnosticFlags("h"));
        assertEquals(0, DebugState.getDiagnosticFlags("z"));
        // The callback is found even though the query carries text after the name; an entry with
        // an empty class name gives no callback.
        DebugState.parseCallbacks("SocketConnectHelper:x.Callback;n:");
        assertEquals("x.Callback", DebugState.getCallback("SocketConnectHelper Thread: host=h; port=1"));
        assertNull(DebugState.getCallback("n"));
    }

    @Test
    public void diagnosticFlagsFollowClassAndGlobalLevels() {
        assertEquals(0, DebugState.getDiagnosticFlags("a"));
        // With no per-class entry, the global level applies. Both 0x10000100 giving 0x100 here and
        // -1 giving 0x1FFFFFF above fit keeping only the low 25 bits.
        DebugState.setDiagnosticLevel(0x10000100);
        assertEquals(0x100, DebugState.getDiagnosticFlags("a"));
        // After parseCallbacks the global level no longer shows for a. After parse, a name listed
        // without flags takes the global level again, while "b:0" stays 0.
        DebugState.parseCallbacks("x:y");
        assertEquals(0, DebugState.getDiagnosticFlags("a"));
        DebugState.parse("a;b:0");
        assertEquals(0x100, DebugState.getDiagnosticFlags("a"));
        assertEquals(0, DebugState.getDiagnosticFlags("b"));
    }

    @Test
    public void formatsDebugLines() {
        // MULTI_THREAD puts the name before the message, and SINGLE_THREAD's one-argument form
        // returns the message alone. The two-argument form adds a bracketed two-digit date and
        // time.
        assertEquals("n: m", DebugFormatter.MULTI_THREAD.format("n", "m", false));
        assertEquals("m", DebugFormatter.SINGLE_THREAD.format("m", false));
        assertTrue(DebugFormatter.SINGLE_THREAD.format("n", "m").matches("\\[\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\] n: m"));
        // Thread names appear only in MULTI_THREAD lines; the SINGLE_THREAD output is unchanged.
        DebugState.setDebugThreadName(true);
        String thread = Thread.currentThread().getName();
        assertEquals(thread + ": n: m", DebugFormatter.MULTI_THREAD.format("n", "m", false));
        assertEquals("n: m", DebugFormatter.SINGLE_THREAD.format("n", "m", false));
    }

    @Test
    public void diagnosticsCommandsReachDebugState() {
        // Registers the diagnostics object so the command strings below reach DebugState through
        // the provider.
        DebugState.registerSonicDiagnostics();
        String describe = new DebugState.DebugObjectDiagnostics().describe();
        // describe ends with an example command line: "<subsystem> updateTraceLevel doiID=... "
        String subsystem = describe.substring(describe.lastIndexOf(": ") + 2).split(" ")[0] + " ";
        assertEquals(describe, AbstractDiagnosticsProvider.execute(subsystem + "describe"));
        // With nothing traced, the command reports no tracing setup. A class level set by command
        // shows in getDiagnosticFlags, and a non-numeric global level is stored as -1.
        // showTraceLevel without an id lists the global level, then each traced class.
        assertTrue(AbstractDiagnosticsProvider.execute(subsystem + "showTraceLevel").endsWith("has no tracing setup"));
        assertEquals("'AgentSender' debugging level is set to 128",
                     AbstractDiagnosticsProvider.execute(subsystem + "updateTraceLevel doiID=AgentSender integerTraceLevel=128"));
        assertEquals(128, DebugState.getDiagnosticFlags("AgentSender"));
        assertEquals("'AgentSender' tracing level is 128",
                     AbstractDiagnosticsProvider.execute(subsystem + "showTraceLevel doiID=AgentSender"));
        assertEquals("Global debugging level is set to -1",
                     AbstractDiagnosticsProvider.execute(subsystem + "updateTraceLevel integerTraceLevel=abc"));
        assertEquals(-1, DebugState.debugDiagnosticLevel);
        assertEquals("    debugDiagnosticLevel is set to -1" + AbstractDiagnosticsProvider.NEWLINE
                     + "  'AgentSender' tracing level is 128" + AbstractDiagnosticsProvider.NEWLINE,
                     AbstractDiagnosticsProvider.execute(subsystem + "showTraceLevel"));
        assertEquals("purge Not implemented", AbstractDiagnosticsProvider.execute(subsystem + "purge"));
    }
}
