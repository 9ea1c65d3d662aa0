package progress.message.client;

/**
 * The broker sent the client on to other brokers: one URL, or "url1,url2".
 */
public class EBrokerRedirected extends EGeneralException {
    private String m_newBrokerURL;

    public EBrokerRedirected(String newBrokerURL) {
        super(newBrokerURL);
        m_newBrokerURL = newBrokerURL;
    }

    public String getNewBrokerURL() {
        return m_newBrokerURL;
    }
}
