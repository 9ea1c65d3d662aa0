package progress.message.jimpl.channel;

import progress.message.jclient.Channel;

/**
 * The ChannelAdmin that ChannelAdminFactory loads by name.
 */
public class ChannelAdmin implements progress.message.jimpl.ChannelAdmin {
    private Channel m_channel = null;

    public void setChannel(Channel ch) {
        m_channel = ch;
    }
}
