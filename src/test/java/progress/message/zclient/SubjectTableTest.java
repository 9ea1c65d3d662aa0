/*
 * Tests SubjectTable, a tree of SubjectLevel nodes keyed by the dot-separated tokens of a subject.
 * In these patterns "*" matches exactly one token, and "#" matches one or more tokens at either
 * end. The table stores two kinds of value: Local match objects, which lookups collect as local
 * objects, and QOP values, which apply to every subject under their prefix. The helpers get and
 * qopOf each run one lookup into a fresh SearchResults and return its local objects or its QOP.
 */
package progress.message.zclient;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import progress.message.client.EInvalidSubjectSyntax;
import progress.message.util.EAssertFailure;

public class SubjectTableTest {

    /** A caller's own object, found on exact matches. */
    static class Local implements ISubjectMatchObject {
        public void prefixMatch(ISubject subject, SearchResults result) {
        }

        public boolean localEffect() {
            return true;
        }
    }

    static Subject subject(String s) {
        return new Subject(s, false);
    }

    static Set<Object> get(SubjectTable table, String s) {
        SearchResults results = new SearchResults();
        table.get(subject(s), results);
        // Copying into a set makes the comparisons ignore order and duplicates.
        return new HashSet<Object>(results.getLocalObjects());
    }

    static QOP qopOf(SubjectTable table, String s) {
        SearchResults results = new SearchResults();
        table.get(subject(s), results);
        return results.getQOP();
    }

    static Set<Object> set(Object... objects) {
        Set<Object> set = new HashSet<Object>();
        Collections.addAll(set, objects);
        return set;
    }

    @Test
    public void matchesPlainAndWildcardPatterns() throws Exception {
        SubjectTable table = new SubjectTable();
        Local ab = new Local(), aStar = new Local(), aSharp = new Local(), sharpC = new Local(), sharpStarD = new Local();
        // put reports true for this first entry on a new subject.
        assertTrue(table.put(subject("a.b"), ab));
        table.put(subject("a.*"), aStar);
        table.put(subject("a.#"), aSharp);
        table.put(subject("#.c"), sharpC);
        table.put(subject("#.*.d"), sharpStarD);
        assertEquals(set(ab, aStar, aSharp), get(table, "a.b"));
        assertEquals(set(aStar, aSharp, sharpC), get(table, "a.c"));
        assertEquals(set(aSharp, sharpC), get(table, "a.b.c"));
        assertEquals(set(), get(table, "a"));
        assertEquals(set(), get(table, "b.a"));
        // Only #.*.d fits "x.y.d": "#" takes "x", "*" takes "y" and "d" matches itself.
        assertEquals(set(sharpStarD), get(table, "x.y.d"));
    }

    @Test
    public void qopOnAPrefixReachesEverySubjectUnderIt() throws Exception {
        SubjectTable table = new SubjectTable();
        QOP a = new QOP(1), ab = new QOP(2);
        table.put(subject("a"), a);
        table.put(subject("a.b"), ab);
        // "a.c.d" has no QOP deeper than "a", so it gets a's; "a.b.c" gets ab's because the deeper
        // prefix wins; "b" has none, so the result is null.
        assertSame(a, qopOf(table, "a.c.d"));
        assertSame(ab, qopOf(table, "a.b.c"));
        assertNull(qopOf(table, "b"));
    }

    @Test
    public void collidingTokensStayApart() throws Exception {
        // "Aa" and "BB" have the same String hash code, so the table has to tell tokens apart by
        // their text as well as their hash.
        assertEquals("Aa".hashCode(), "BB".hashCode());
        SubjectTable table = new SubjectTable();
        Local aa = new Local(), bb = new Local(), bbStar = new Local();
        table.put(subject("Aa"), aa);
        table.put(subject("BB"), bb);
        table.put(subject("BB.*"), bbStar);
        assertEquals(set(aa), get(table, "Aa"));
        assertEquals(set(bb), get(table, "BB"));
        assertTrue(table.removeSubjectObject(subject("Aa"), aa));
        assertEquals(set(), get(table, "Aa"));
        assertEquals(set(bb), get(table, "BB"));
        assertEquals(set(bbStar), get(table, "BB.x"));
        table.removeSubject(subject("BB.*"));
        assertEquals(set(), get(table, "BB.x"));
        assertTrue(table.removeSubjectObject(subject("BB"), bb));
        // Once the last entry is removed, the root has no children left, so empty branches were
        // pruned.
        assertFalse(table.m_root.hasChildren());

        // a node added again under a collided token replaces that collision alone
        SubjectLevel root = new SubjectLevel(0, "root");
        // All three nodes share hash 5, so they collide in a single slot of the root.
        root.addSubLevel(new SubjectLevel(5, "a"));
        root.addSubLevel(new SubjectLevel(5, "b"));
        root.addSubLevel(new SubjectLevel(5, "c"));
        SubjectLevel b = new SubjectLevel(5, "b");
        root.addSubLevel(b);
        // The new b replaced the old one, and c in the same slot is still found.
        assertSame(b, root.findExactChild(5, "b", SubjectLevel.NORMAL));
        assertNotNull(root.findExactChild(5, "c", SubjectLevel.NORMAL));
        // After this call the root no longer finds a child named b.
        b.remove("b");
        assertNull(root.findExactChild(5, "b", SubjectLevel.NORMAL));
    }

    @Test
    public void removingPrunesTheTree() throws Exception {
        SubjectTable table = new SubjectTable();
        Local one = new Local(), two = new Local();
        table.put(subject("a.b.c"), one);
        table.put(subject("a.b.c"), two);
        assertFalse(table.removeSubjectObject(subject("a.b.c"), one));
        assertEquals(set(two), get(table, "a.b.c"));
        assertTrue(table.removeSubjectObject(subject("a.b.c"), two));
        assertFalse(table.m_root.hasChildren());

        table.put(subject("a.*"), one);
        table.put(subject("a.b"), two);
        // Removing a.* leaves its sibling a.b and the shared "a" node in place.
        table.removeSubject(subject("a.*"));
        assertEquals(set(two), get(table, "a.b"));
        table.removeSubject(subject("a.b"));
        assertFalse(table.m_root.hasChildren());
    }

    @Test
    public void enumeratesLocalObjects() throws Exception {
        SubjectTable table = new SubjectTable();
        Local one = new Local(), two = new Local();
        table.put(subject("a"), one);
        // A QOP entry is not a local object, so the enumeration below skips it.
        table.put(subject("b"), new QOP(1));
        table.put(subject("c.d"), two);
        Set<Object> found = new HashSet<Object>();
        for (Enumeration e = table.getLocalObjects(); e.hasMoreElements(); )
            found.add(e.nextElement());
        assertEquals(set(one, two), found);
    }

    @Test
    public void rejectsBadPatterns() {
        // Each bad pattern is paired with the resource key of its expected message: a wildcard
        // joined to other text, "#" used twice, and "#" between other tokens.
        String[][] cases = {{"a.b*", "STR170"}, {"a#", "STR171"}, {"#.a.#", "STR172"}, {"a.#.b", "STR173"}};
        for (String[] c : cases) {
            try {
                new SubjectTable().put(subject(c[0]), new Local());
                fail(c[0]);
            } catch (EInvalidSubjectSyntax e) {
                assertEquals(prAccessor.getString(c[1]), e.getMessage());
                // The message must be the resolved text, not the raw key.
                assertNotEquals(c[1], e.getMessage());
            }
        }
        try {
            // elements() on a table is expected to fail with an assertion error.
            new SubjectTable().elements();
            fail();
        } catch (EAssertFailure e) {
            assertEquals(prAccessor.getString("STR174"), e.getMessage());
        }
    }

    @Test
    public void qopSerializesAndMatchesPrefixes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new QOP(7).serialize(new DataOutputStream(bytes));
        // The round trip through a byte stream keeps the protection value 7.
        QOP qop = QOP.unserialize(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(7, qop.getProtection());
        SearchResults results = new SearchResults();
        qop.prefixMatch(subject("a"), results);
        // prefixMatch on a QOP records that QOP itself as the result's QOP.
        assertSame(qop, results.getQOP());
    }
}
