/*
 * IOException subtype that carries only a message string.
 */
package progress.message.net;

import java.io.IOException;

public class ESocketConfigException extends IOException {

    public ESocketConfigException(String message) {
        super(message);
    }
}
