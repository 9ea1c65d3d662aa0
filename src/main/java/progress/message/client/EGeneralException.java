package progress.message.client;

import java.io.IOException;

/**
 * Root of the checked exceptions of the client.
 */
public class EGeneralException extends IOException {

    public EGeneralException() {
    }

    public EGeneralException(String message) {
        super(message);
    }
}
