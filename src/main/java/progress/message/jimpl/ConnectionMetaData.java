/*
 * Reports the fixed JMS API version 1.1 and the provider's identity to clients through the
 * standard javax.jms.ConnectionMetaData interface. Provider version numbers come from Version and
 * SessionConfig rather than from constants here.
 */
package progress.message.jimpl;

import java.util.Enumeration;
import java.util.Vector;

import javax.jms.JMSException;

import progress.message.zclient.SessionConfig;
import progress.message.zclient.Version;

//------------------------------------------------------------------------------
class ConnectionMetaData implements javax.jms.ConnectionMetaData {
  public String getJMSVersion() throws JMSException {
    return "1.1";
  }

  public int getJMSMajorVersion() throws JMSException {
    return 1;
  }

  public int getJMSMinorVersion() throws JMSException {
    return 1;
  }

  public String getJMSProviderName() throws JMSException {
    return "SonicMQ/Java";
  }

  public String getProviderVersion() throws JMSException {
    // Joins the release name, " b" and the build number, so build number 42 gives the release name
    // followed by " b42".
    return SessionConfig.RELEASE_NAME + " b" + 
      Version.getBuildNumber();
  }

  public int getProviderMajorVersion() throws JMSException {
    return Version.getMajorVersion();
  }

  public int getProviderMinorVersion() throws JMSException {
    return Version.getMinorVersion();
  }

  /**
   * A new Vector is built on each call, so every caller gets its own enumeration over these four
   * JMSX names in this fixed order.
   */
  public Enumeration getJMSXPropertyNames() throws JMSException {
    Vector list = new Vector();
    list.addElement("JMSXGroupID");
    list.addElement("JMSXGroupSeq");
    list.addElement("JMSXUserID");
    list.addElement("JMSXDeliveryCount");
    return list.elements();
  }

}
