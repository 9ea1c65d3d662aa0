/*
 * Creates ChannelAdmin objects by loading a class named by a fixed string through reflection, so
 * the implementation class is resolved only when first requested. One shared factory instance is
 * created lazily and handed out by getChannelAdminFactory. The factory caches the loaded Class
 * after the first lookup, and each create call then builds a fresh object through its no-argument
 * constructor.
 */
package progress.message.jimpl;

import javax.jms.JMSException;

import progress.message.jclient.Channel;

class ChannelAdminFactory {
  private static ChannelAdminFactory s_channelAdminFactory = null;
  private static final String s_channelAdminClassName = 
    "progress.message.jimpl.channel.ChannelAdmin";
  private Class m_channelAdminClass = null;

  static ChannelAdminFactory getChannelAdminFactory() {
    if (s_channelAdminFactory == null)
      s_channelAdminFactory = new ChannelAdminFactory();

    return s_channelAdminFactory;
  }

  private ChannelAdminFactory() {
  }

  ChannelAdmin createChannelAdmin(Channel ch) throws ClassNotFoundException,
                                                     IllegalAccessException,
                                                     InstantiationException {
    if (m_channelAdminClass == null) {
      m_channelAdminClass =
        Class.forName(s_channelAdminClassName);
    }
    
    ChannelAdmin ca = (ChannelAdmin)m_channelAdminClass.newInstance();
    // The Channel variant binds the new admin to ch before returning it, while the no-argument
    // variant below returns it unbound.
    ca.setChannel(ch);

    return ca;
  }

  ChannelAdmin createChannelAdmin() throws ClassNotFoundException,
                                		   IllegalAccessException,
                            			   InstantiationException,
                            			   JMSException {
    if (m_channelAdminClass == null) {
      m_channelAdminClass =
        Class.forName(s_channelAdminClassName);
    }
    
    return (ChannelAdmin)m_channelAdminClass.newInstance();
  }
}
