/*
 * Tests X500Name parsing and printing. Known attributes print in a fixed order, with Email shown
 * as E and ST as S, while unknown or malformed parts are dropped. A bad element id or a null name
 * throws ECertificateException carrying the bundle message.
 */
package progress.message.security.cert;

import static org.junit.Assert.*;

import org.junit.Test;

public class X500NameTest {

    @Test
    public void parsesAndPrintsInFixedOrder() throws Exception {
        X500Name name = new X500Name("CN=a, OU=b, O=c, L=d, ST=e, C=f, Email=g, X=y, junk");
        assertEquals("CN=a,E=g,O=c,OU=b,L=d,S=e,C=f", name.toString());
        assertEquals("b", name.getRDN(X500Name.OU));
        // Setting an element to null removes it from the output; a name with no elements prints as
        // null.
        name.setRDN(X500Name.CN, "z");
        name.setRDN(X500Name.E, null);
        assertEquals("CN=z,O=c,OU=b,L=d,S=e,C=f", name.toString());
        assertNull(new X500Name("").toString());
    }

    @Test
    public void rejectsBadElementIdsAndNames() throws Exception {
        try {
            new X500Name("CN=a").getRDN(8);
            fail();
        } catch (ECertificateException e) {
            assertEquals(prAccessor.getString("STR142"), e.getMessage());
            // Makes sure STR142 resolved to real text rather than an echo of the key.
            assertNotEquals("STR142", e.getMessage());
        }
        try {
            new X500Name(null);
            fail();
        } catch (ECertificateException e) {
            assertTrue(e.getMessage().startsWith(prAccessor.getString("STR141")));
        }
    }
}
