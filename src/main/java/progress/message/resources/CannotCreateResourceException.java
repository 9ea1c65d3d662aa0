package progress.message.resources;

/**
 * Thrown when a resource object cannot be built from its class name and initializers.
 */
public class CannotCreateResourceException extends RuntimeException {

    public CannotCreateResourceException(String message) {
        super(message);
    }
}
