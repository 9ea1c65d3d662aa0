package progress.message.client;

/**
 * A fault tolerant broker sent the client on to its standby broker.
 */
public class EBrokerFailoverRedirected extends EGeneralException {
    private String m_newBrokerURL;

    public EBrokerFailoverRedirected(String newBrokerURL) {
        super(newBrokerURL);
        m_newBrokerURL = newBrokerURL;
    }

    public String getNewBrokerURL() {
        return m_newBrokerURL;
    }
}
