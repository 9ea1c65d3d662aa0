/*
 * Holds one protection level as a short, hands itself to a subject search through prefixMatch, and
 * is written and read as a single two-byte value, so unserialize rebuilds exactly what serialize
 * wrote.
 */
package progress.message.zclient;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

public class QOP implements IQop, ISubjectMatchObject, Serializable
{
    private short m_qop;

    public QOP(int qop)
    {
        // The int is narrowed to a short, so out-of-range values wrap; for example 65537 is stored
        // as 1.
        m_qop = (short)qop;
    }

    public short getProtection()
    {
        return m_qop;
    }

    public short setProtection(short qop)
    {
        // The previous level is returned so a caller can restore it later.
        short lastQop = m_qop;
        m_qop = qop;
        return lastQop;
    }

    public boolean equals(short qop)
    {
        return (m_qop == qop);
    }

    public final void prefixMatch(ISubject subject, SearchResults result)
    {
        result.setQOP(subject, this);
    }

    public final boolean localEffect()
    {
        return false;
    }

    public void serialize(DataOutput dos) throws IOException
    {
        dos.writeShort(getProtection());
    }

        
    
    public static QOP unserialize(DataInput dis) throws IOException
    {
        return new QOP(dis.readShort());
    }
        
    
    /**
     * Object is not batchable.
     */
    public boolean isBatchable()
    {
        return false;
    }
    
    public boolean isBatchAtomic(boolean batchAtomicIfNonDurable)
    {
        return false;
    }

} /* QOP */
