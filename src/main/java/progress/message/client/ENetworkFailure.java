package progress.message.client;

/**
 * The network failed, or no broker could be reached.
 */
public class ENetworkFailure extends EGeneralException {
    private int m_errorCode;

    public ENetworkFailure(int errorCode, String message) {
        super(message);
        m_errorCode = errorCode;
    }
}
