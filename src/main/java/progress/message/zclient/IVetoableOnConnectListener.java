package progress.message.zclient;

import progress.message.client.EGeneralException;

/**
 * Told of each connect ReconnectHelper makes; throwing vetoes that connect.
 */
public interface IVetoableOnConnectListener {
    void onConnect(boolean recovery) throws EGeneralException;
}
