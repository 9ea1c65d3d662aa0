package progress.message.util;

/**
 * Thrown when an internal assumption of the library does not hold.
 */
public class EAssertFailure extends RuntimeException {

    public EAssertFailure(String message) {
        super(message);
    }
}
