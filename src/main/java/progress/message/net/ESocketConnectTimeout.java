/*
 * Another message-only IOException subtype, separate from the client's EGeneralException tree.
 */
package progress.message.net;

import java.io.IOException;

public class ESocketConnectTimeout extends IOException {

    public ESocketConnectTimeout(String message) {
        super(message);
    }
}
