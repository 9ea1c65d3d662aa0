package progress.message.zclient;

import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import progress.message.util.DebugState;
import progress.message.util.EAssertFailure;

public final class ProgressPasswordUser extends ProgressPrincipal 
{
    
    private static final String SHA_CLASS = "progress.message.crypto.SHA";
    private static Class m_shaClass = null;

    private String m_username;
    private String m_routingNodeName;
    //password is stored in SHA hash representation
    private byte[] m_passwordHash;
    private short m_logOperation;
    private Vector m_groups;

    // used for delayHash
    private String m_clearPassword;
    
    private ArrayList m_externalGroups;

    public final static short DB_CTOR    = 0;
    public final static short OTHER_CTOR = 1;
    public final static short GROUP_ADD    = 2;
    public final static short GROUP_DELETE = 3;

    
    /**
     * A Password User represents a user in the universe that has a password associated with it.
     */
    public ProgressPasswordUser(String username, String clear_password)
    {
        super(DebugState.GLOBAL_DEBUG_ON?"ProgressPasswordUser":null);
        m_username = username;
        m_passwordHash = doSHA(clear_password);
        m_logOperation = OTHER_CTOR;
        m_groups = new Vector();
        m_routingNodeName = null;
        m_isInternalUser = true;
    }

    /**
     * A Password User represents a user in the universe that has a password associated with it.
     * 
     * This version (when delayHash is true) will NOT generate an SHA hash of the password;
     * if delayHash == false, generates an SHA hash up front.
     */
    public ProgressPasswordUser(String username, String clear_password, boolean delayHash)
    {
        super(DebugState.GLOBAL_DEBUG_ON?"ProgressPasswordUser":null);
        m_username = username;
        m_logOperation = OTHER_CTOR;
        m_groups = new Vector();
        m_routingNodeName = null;

        if (delayHash)
            m_clearPassword = clear_password;
        else
            m_passwordHash = doSHA(clear_password);
        m_isInternalUser = true;
    }
    
    /**
     * A Password User represents a user in the universe that has a password associated with it.
     * For use when passwordHash value is available
     */
    public ProgressPasswordUser(String username, byte[] password_hash)
    {
        super(DebugState.GLOBAL_DEBUG_ON?"ProgressPasswordUser":null);
        m_username = username;
        m_passwordHash  = password_hash;
        m_logOperation = DB_CTOR;
        m_groups = new Vector();
        m_routingNodeName = null;
        m_isInternalUser = true;
    }

    
    public boolean equals(Object another)
    {
        if (DEBUG) debug("in equals(...)");
        if (another instanceof ProgressPasswordUser)
        {
            if (m_username.equals(((ProgressPasswordUser)another).getName()))
                return true;
        }
        return false;
    }

    public String toString()
    {
        if (DEBUG) debug("in toString()");
        String pattern = prAccessor.getString("STR188");
        Object[] values = { m_username, Integer.toString(m_logOperation) };
        return MessageFormat.format(pattern,values);
    }

    public String getName()
    {
        if (DEBUG) debug("in getName()");
        return m_username;
    }

    public String getRoutingNodeName()
    {
        return m_routingNodeName;
    }

    public void setRoutingNodeName(String routingNodeName)
    {
        m_routingNodeName = routingNodeName; 
    }

    public final void setExternalGroups(ArrayList externalGroups)
    {
        m_externalGroups = externalGroups;
    }

    public final ArrayList getExternalGroups()
    {
        return m_externalGroups;
    }

    public int hashCode()
    {
        if (DEBUG) debug("in hashCode()");
        return m_username.hashCode();
    }

    public byte[] getTestPattern()
    {
        if (m_passwordHash == null && m_clearPassword != null)
            m_passwordHash = doSHA(m_clearPassword);
        return m_passwordHash;
    }

    public void setPasswordHash(byte[] hash)
    {
        m_passwordHash = hash;
    }

    public short getlogOperation()
    {
        return m_logOperation;
    }

    public void setlogOperation(short state_indicator)
    {
        m_logOperation = state_indicator;
    }

    /** 
     * returns true (if the password matches), else false
     */
    public boolean authenticate(String plainTextPassword)
    {
        byte[] hash = doSHA(plainTextPassword);
        // getTestPattern hashes a password kept clear by delayHash
        byte[] stored = getTestPattern();

        if (hash.length != stored.length)
            return false;
        
        return MessageDigest.isEqual(hash, stored);
    }

    public Vector getGroups()
    {
        return m_groups;
    }
    
    public void addGroup(ProgressGroup g)
    {
        m_groups.addElement(g);
    }

    public void removeGroup(ProgressGroup g)
    {
        m_groups.removeElement(g);
    }

    private byte[] doSHA(String in)
    {
        byte[] hash = null;
        try
        {    
            if (m_shaClass == null)
                m_shaClass = Class.forName(SHA_CLASS);
            ISHA sha =(ISHA)m_shaClass.newInstance();
            sha.add(in);
            hash = sha.digest();
        }
        catch (Exception e)
        {
            String pattern = prAccessor.getString("STR189");
            Object[] values = {e.toString()};
            throw new EAssertFailure(MessageFormat.format(pattern,values));
        }
        return hash;
    }

    /**
     * Implement the SHA method used by Broker for provided byte[]
     * returning the resultant byte[]
     */
    public static byte[] doSHA(byte[] in)
    {
        byte[] hash = null;
        try
        {    
            if (m_shaClass == null)
                m_shaClass = Class.forName(SHA_CLASS);
            ISHA sha =(ISHA)m_shaClass.newInstance();
            sha.add(in);
            hash = sha.digest();
        }
        catch (Exception e)
        {
            String pattern = prAccessor.getString("STR189");
            Object[] values = {e.toString()};
            throw new EAssertFailure(MessageFormat.format(pattern,values));
        }
        return hash;
    }

}
