package progress.message.zclient;

/**
 * A SHA message digest: add the input, then take the digest.
 */
public interface ISHA {
    void add(String in);

    void add(byte[] in);

    byte[] digest();
}
