package progress.message.jimpl;

import progress.message.jclient.Channel;

/**
 * Administers a channel; ChannelAdminFactory creates the implementation by name.
 */
public interface ChannelAdmin {
    void setChannel(Channel ch);
}
