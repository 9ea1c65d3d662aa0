/*
 * Tests the resource bundles: the per-package prAccessor lookups, and ProgressResources entries of
 * each Translatable kind returned as text or as built objects. It also tests how
 * TranslatableObject builds an instance from a class name, initializer values and their declared
 * types. Bundle is a small fixed table with one entry of each kind, plus one naming a class that
 * cannot be loaded.
 */
package progress.message.resources;

import static org.junit.Assert.*;

import java.text.ChoiceFormat;
import java.text.MessageFormat;

import org.junit.Test;

public class ResourcesTest {

    /**
     * Shorthand for an object entry; classes gives the declared type of each initializer, in
     * order.
     */
    static TranslatableObject object(String className, Object[] initializers, String... classes) {
        return new TranslatableObject(className, initializers, classes, "", 0, null);
    }

    public static class Bundle extends ProgressResources {
        public Object[][] getContents() {
            return new Object[][] {
                {"S", new TranslatableString("text", "t", 10, "", true)},
                {"F", new TranslatableFormat("{0} files", "t", 10, "", true)},
                {"C", new TranslatableChoice("0#none|1#one", "t", 10, "", true)},
                {"O", object("java.awt.Dimension", new Object[] {3, 4}, "INT", "INT")},
                {"B", object("no.Such", null)},
            };
        }
    }

    @Test
    public void eachPackageLooksUpItsStrings() {
        assertEquals("Invalid socket type: ", progress.message.net.prAccessor.getString("STR006"));
        assertEquals("Socket has been closed", progress.message.net.http.client.tunnel.prAccessor.getString("STR003"));
        assertEquals("Unable to construct an X500Name object: ", progress.message.security.cert.prAccessor.getString("STR141"));
        assertEquals("SubjectTable.elements() is not supported", progress.message.zclient.prAccessor.getString("STR174"));
        assertEquals("Queue name is empty", progress.message.client.prAccessor.getString("QUEUE_EMPTY"));
        // An unknown key comes back unchanged, not as null or an exception.
        assertEquals("NOPE", progress.message.net.prAccessor.getString("NOPE"));
        assertEquals("NOPE", progress.message.client.prAccessor.getString("NOPE"));
    }

    @Test
    public void bundleGivesStringsAndObjects() {
        Bundle bundle = new Bundle();
        // getTranString gives the raw pattern for format entries and, for an object entry, the
        // toString of the built object. getTranObject gives a MessageFormat or ChoiceFormat that
        // is ready to format. Both return null for a class that cannot be built.
        assertEquals("text", bundle.getTranString("S"));
        assertEquals("{0} files", bundle.getTranString("F"));
        assertEquals("java.awt.Dimension[width=3,height=4]", bundle.getTranString("O"));
        assertNull(bundle.getTranString("B"));
        assertEquals("text", bundle.getTranObject("S"));
        assertEquals("2 files", ((MessageFormat) bundle.getTranObject("F")).format(new Object[] {2}));
        assertEquals("one", ((ChoiceFormat) bundle.getTranObject("C")).format(1));
        assertEquals(new java.awt.Dimension(3, 4), bundle.getTranObject("O"));
        assertNull(bundle.getTranObject("B"));
    }

    @Test
    public void objectsAreBuiltFromTheirInitializers() {
        // Without declared types, the initializer values alone choose the constructor. With no
        // initializers the no-argument constructor is used, so the StringBuffer is empty.
        assertEquals("abc", new TranslatableObject("java.lang.StringBuffer", new Object[] {"abc"}, "", 0, true).getString());
        assertEquals("", object("java.lang.StringBuffer", null).getString());
        Object given = new Object();
        // An object passed in directly is returned as the same instance, not rebuilt.
        assertSame(given, new TranslatableObject(given, "", 0, true).getObject());
        TranslatableObject flagged = object("java.lang.StringBuffer", null);
        // setTranslatable replaces the whole flag array, even with a shorter one.
        flagged.setTranslatable(new boolean[] {true, true});
        flagged.setTranslatable(new boolean[] {false});
        assertArrayEquals(new boolean[] {false}, flagged.getTranslatable());
        // Each row pairs a declared initializer type with the expected message. A primitive name
        // like "int" is rejected outright, and String finds no matching Vector constructor. INT
        // selects Vector(int), but calling it with -1 throws, which is reported as an instance
        // that could not be created.
        String[][] faults = {
            {"int", "int: Invalid class name for Resource initializer"},
            {"java.lang.String", "java.util.Vector: Valid constructor could not be found for this class and its initializers"},
            {"INT", "java.util.Vector: Couldn't create instance of this resource"},
        };
        for (String[] fault : faults) {
            try {
                object("java.util.Vector", new Object[] {-1}, fault[0]).getObject();
                fail(fault[0]);
            } catch (CannotCreateResourceException e) {
                assertEquals(fault[1], e.getMessage());
            }
        }
    }
}
