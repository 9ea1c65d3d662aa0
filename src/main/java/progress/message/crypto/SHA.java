/*
 * Wraps a JDK SHA-1 MessageDigest behind ISHA. Both add methods feed one running digest, strings
 * as their UTF-8 bytes, and digest returns the 20-byte hash and resets the digest for the next
 * input.
 */
package progress.message.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import progress.message.zclient.ISHA;

/**
 * SHA-1 digest; ProgressPasswordUser loads it by name.
 */
public class SHA implements ISHA {
    private MessageDigest m_digest;

    public SHA() throws NoSuchAlgorithmException {
        m_digest = MessageDigest.getInstance("SHA-1");
    }

    public void add(String in) {
        add(in.getBytes(StandardCharsets.UTF_8));
    }

    public void add(byte[] in) {
        m_digest.update(in);
    }

    public byte[] digest() {
        return m_digest.digest();
    }
}
