/*
 * Drives the connection attempts of one Connection against a WeightedConnectionTable of host URLs.
 * Callers first seed the table with initial hosts, or with redundancy URLs through
 * reloadConnectTable, and then call connect. connect cycles through the table with a continuous
 * iterator until a host accepts, the time budget runs out, or a non-retryable error is raised.
 * After a success the table is rebuilt around the connected host by notifyConnectedChoice, so a
 * later recovery weighs local and standby brokers against it. The last retryable failure is kept
 * in m_ioe and reported by returnFalseOrThrowException. preemptFTReconnect, run from another
 * thread, wakes the retry sleep through m_sleepMutex and makes a recovery connect give up.
 */
package progress.message.zclient;

import java.io.IOException;

import progress.message.client.EBrokerFailoverRedirected;
import progress.message.client.EBrokerRedirected;
import progress.message.client.EConnectionNotResumable;
import progress.message.client.EGeneralException;
import progress.message.client.EInterrupted;
import progress.message.client.ENetworkFailure;
import progress.message.client.ESecurityGeneralException;
import progress.message.client.EUserAlreadyConnected;
import progress.message.util.EAssertFailure;

/** 
 * Connects and reconnects to a broker or a set of brokers, choosing
 * the broker to try from a weighted connection table.
 * 
 * Initial connect and reconnect (recovery) use different timeouts and
 * retry intervals. During reconnect, load balancing is disabled while
 * connecting. A single broker redirect is chased.
*/

public class ReconnectHelper extends DebugObject
{
    private static final String SEPARATOR = ",";
    /**
     * The retry sleep starts at this value for recovery and grows by the increment after each full
     * scan, up to the matching maximum. An initial connect starts at 0 and grows once to 1000 ms,
     * because its maximum equals the increment.
     */
    private static final long INITIAL_RETRY_INTERVAL            = 1000;            //all
    private static final long RETRY_INTERVAL_INCREMENT          = 1000;            //all
    private static final long MAX_RETRY_INTERVAL_RECONNECT      = 5000;            //ha
    private static final long MAX_RETRY_INTERVAL_NORMAL         = RETRY_INTERVAL_INCREMENT;           //non ha
    private Connection m_con = null;
    private WeightedConnectionTable m_table = null;
    private String[] m_standbyUrls = null;
    private String[] m_localUrls = null;
    private String m_connectedUrl = null;
    private IVetoableOnConnectListener m_vetoable = null;
    private IOnDisconnectListener m_disconnectListener = null;
    /**
     * Holds the most recent retryable failure from connect or chaseRedirect. It is reset to null
     * at the start of each connect.
     */
    private IOException m_ioe = null;


    public ReconnectHelper(Connection con)
    {
        super("ReconnectHelper");
        m_con = con;
        m_table  = new WeightedConnectionTable();
        // Empty arrays mean reloadConnectTable adds only the connected host until
        // notifyRedundancyAssociation supplies lists.
        m_standbyUrls = new String[0];
        m_localUrls = new String[0];
    }
    
    public void setVetoableOnConnectListener(IVetoableOnConnectListener vetoable)
    {
        m_vetoable = vetoable;
    }
    
    public IVetoableOnConnectListener getVetoableOnConnectListener()
    {
        return m_vetoable;
    }
        
    public void setOnDisconnectListener(IOnDisconnectListener disconnectListener)
    {
        m_disconnectListener = disconnectListener;
    }
    
    public IOnDisconnectListener getOnDisconnectListener()
    {
        return m_disconnectListener;
    }
    
    public void notifyConnectedChoice(String host)
    {
        reloadConnectTable(host);
    }
    
    public void reloadConnectTable()
    {
        reloadConnectTable(m_connectedUrl);
    }
    
    /**
     * Rebuilds the table from scratch: local URLs at reconnect weight, standby URLs at standby
     * weight, and the given host at connected weight. The host is also given a secondary weight of
     * -1.
     */
    public void reloadConnectTable(String host)
    {
        m_table.clear();
        if (m_localUrls != null && m_localUrls.length > 0)
        {
            for (int i=0; i < m_localUrls.length; i++)
            {
                m_table.updateItem(m_localUrls[i], WeightedConnectionTable.RECONNECT_WEIGHT);
            }
        }
        if (m_standbyUrls != null && m_standbyUrls.length > 0)
        {
            for (int i=0; i < m_standbyUrls.length; i++)
            {
                m_table.updateItem(m_standbyUrls[i], WeightedConnectionTable.STANDBY_RECONNECT_WEIGHT);
            }
        }
        WeightedItem wi = m_table.updateItem(host, WeightedConnectionTable.CONNECTED_WEIGHT);
        wi.setSecondaryWeight(-1); /* secondarily, it is in the list less preferentially */
    }

    /** 
     * Wholesale replace the failover/redundancy related urls.
     * 
     * @param host - the connected broker
     * @param local - the local brokers
     * @param standby - the standby brokers
     */
    public void notifyRedundancyAssociation(String host, String[] local, String[] standby)
    {
        // The arrays are stored as given. host becomes the URL used by the no-argument
        // reloadConnectTable.
        m_localUrls = local;
        m_standbyUrls = standby;
        m_connectedUrl = host;
    }

    /** 
     * Wholesale replace the failover/redundancy related urls.
     * @param local - the local brokers
     * @param standby - the standby brokers
     */
    public void notifyRedundancyAssociation(String[] local, String[] standby)
    {
        m_localUrls = local;
        m_standbyUrls = standby;
    }

    
    public String[] getStandbyBrokerURLs()
    {
        return m_standbyUrls;
    }

    public String[] getLocalBrokerURLs()
    {
        return m_localUrls;
    }

    
    /**
     * Helper for initial connect - supply first choice
     */
    public void notifyInitialChoices(String host)
    {
        m_table.loadInitialItems(host, WeightedConnectionTable.INITIAL_WEIGHT);
    }
    
    
    /**
     * Helper for initial connects.
     */
    public void notifyInitialChoices(String[] hosts)
    {
        m_table.loadInitialItems(hosts,WeightedConnectionTable.INITIAL_WEIGHT);
    }
    
    
    /**
     * Helper for initial connects, starting at the given host index.
     */
    public void notifyInitialChoices(String[] hosts, int startHost)
    {
        m_table.loadInitialItems(hosts,startHost,WeightedConnectionTable.INITIAL_WEIGHT);
    }
    
    
    /**
     * While this is set, a recovery connect returns or throws at its start and at the end of each
     * loop pass.
     */
    private boolean m_preemptFTReconnect = false;
    public void preemptFTReconnect()
    {
        m_preemptFTReconnect = true;
        // Wakes a thread waiting in internalSleep, so it reaches the preempt check without waiting
        // out the retry interval.
        synchronized (m_sleepMutex)
        {
            m_sleepMutex.notify();
        }
    }
    
    public boolean connect(boolean recovery) throws ESecurityGeneralException, EGeneralException
    {
        if (recovery && m_preemptFTReconnect)
            return returnFalseOrThrowException();
        boolean fullScanComplete = false;
        
        // The total weight is the number of attempts counted as one full scan. For example, a
        // total of 3 marks the scan complete after the third counted attempt.
        long totalWeight = m_table.totalWeight();
        long triesPerIntervalRemaining = totalWeight;
        
        /* save load balance config for temporary resetting */
        boolean saved_lb = m_con.isLoadBalancingEnabled();
        // Redirects are requested from the Connection before anything else. An empty table then
        // fails with an assertion rather than a network error.
        m_con.setFollowRedirect(true);
        m_ioe = null;
        
        if (totalWeight == 0)
            throw new EAssertFailure("No host choices !");

        long timeToWorkWith = 0;
        if (recovery)
        {
            timeToWorkWith = m_con.getFailoverReconnectTimeout();
        }
        else
        {
            timeToWorkWith = m_con.getInitialConnectTimeout();
        }
        
        long retryInterval = INITIAL_RETRY_INTERVAL;
        if (!recovery) retryInterval = 0;
        long maxRetryInterval = MAX_RETRY_INTERVAL_NORMAL;
        if (recovery) maxRetryInterval = MAX_RETRY_INTERVAL_RECONNECT;
        
        WeightedItem current = null;
        ContinuousWeightedItemIterator it = new ContinuousWeightedItemIterator(m_table);
        // A timeout of zero or less removes the deadline. Exactly -1 also limits connect to one
        // full scan.
        long endtime = ((timeToWorkWith <= 0) ? Long.MAX_VALUE : System.currentTimeMillis() + timeToWorkWith);
        boolean singlepass = timeToWorkWith == -1;
        boolean success = false;
        
        BROKER_PICK:
        while (true)
        {	
            try
            {
                // Load balancing is off only for the duration of each recovery attempt. The
                // finally block restores the saved setting on every pass, including passes that
                // return or throw.
                if (recovery)
                    m_con.setEnableLoadBalancing(false);
                if (it.hasNext())
                {
                    current = (WeightedItem) it.next();
                }
                else
                    throw new EAssertFailure("Continuous iterator has ended!");
                String host = (String) current.getItem();
                long weight = current.getWeight();
                // Zero-weight items are skipped without counting toward the scan. The continue
                // also skips the deadline and preempt checks at the end of the loop.
                if (weight == 0)
                    continue;
                
                if (DEBUG) debug("Trying:" + host + ", weight:" + weight + ", interval:" + retryInterval + "ms, recovery:" + recovery);
                
                try
                {
                    // On success the veto listener runs first. If it throws, the table is not
                    // rebuilt around the new host.
                    boolean rc = connectAndChaseSingleFailoverRedirect(m_con, host, recovery);
                    if (rc)
                    {
                        if (m_vetoable != null)
                        {
                            m_vetoable.onConnect(recovery);
                        }
                        notifyConnectedChoice(host);
                        success = true;
                        if (DEBUG)
                            debug("Success!\n" + m_table.dump());
                        return success;
                    }
                }
                catch (ESecurityGeneralException esge)
                {
                	//do not try multiple times
                    throw esge;
                }
                catch (EBrokerRedirected ebr)
                {
                	
            		// A successful redirect leaves the loop and returns true. If it fails,
            		// chaseRedirect has already recorded m_ioe, and the retry bookkeeping below
            		// runs as for any other failure.
            		boolean rc = chaseRedirect(ebr, recovery);
            		if (rc)
            		{
            			success = true;
            			break BROKER_PICK;
            		}
                }
                //do not try multiple times if user already connected
                catch (EUserAlreadyConnected euc)
                {
                    throw euc;
                }
                //do not try multiple times, seq_num mismatch/corrupted
                catch (EConnectionNotResumable enr)
                {
                    throw enr;
                }
                catch (ENetworkFailure enf)
                {
                    // These failures are retryable: each one is recorded and the loop moves on to
                    // the next host.
                    m_ioe = enf;
                }
                catch (EInterrupted ei)
                {
                	throw ei;
                }
                catch (EGeneralException ege)
                {
                    m_ioe = ege; 
                }
                catch (IOException ioe)
                {
                    m_ioe = ioe; 
                }
                //keep trying 
                try
                {
                    triesPerIntervalRemaining--;
                    // If the deadline has passed and a full scan is done, connect stops before
                    // sleeping.
                    if (!singlepass && System.currentTimeMillis() > endtime)
                    {
                        if (fullScanComplete)
                            return returnFalseOrThrowException();
                    }
                    if (retryInterval > 0)
                    {
                        internalSleep(retryInterval);
                    }
                    
                    // Worked recovery trace with total weight 2: sleeps are 1000, 1000, then 2000,
                    // 2000, then 3000, and so on, capped at 5000.
                    if (triesPerIntervalRemaining == 0)
                    {
                        fullScanComplete = true;
                        if (retryInterval < maxRetryInterval)
                            retryInterval += RETRY_INTERVAL_INCREMENT; //grow
                        triesPerIntervalRemaining = totalWeight; //keep
                    }
                }
                catch (InterruptedException ex)
                {
                    // A wait interrupted in internalSleep surfaces to callers as EInterrupted.
                    throw new EInterrupted();
                }
            }
            finally
            {
                // restore load balance
                m_con.setEnableLoadBalancing (saved_lb);
            }
            if (singlepass && fullScanComplete)
                return returnFalseOrThrowException();
            // Unlike the earlier check, this one ends connect even before a full scan completes.
            // It never fires when endtime is Long.MAX_VALUE.
            if (System.currentTimeMillis() > endtime)
                return returnFalseOrThrowException();
            if (recovery && m_preemptFTReconnect)
                return returnFalseOrThrowException();
        }
        // Reached only through the break after a successful redirect chase.
        return success;
    }
    private Integer m_sleepMutex = new Integer(0);
    /**
     * The retry sleep uses wait on the shared mutex, so preemptFTReconnect can end it early with
     * notify.
     */
    private void internalSleep(long ms) throws InterruptedException
    {
        synchronized (m_sleepMutex)
        {
            m_sleepMutex.wait(ms);
        }
    }

    /**
     * With connect exceptions disabled the result is simply false. Otherwise: no recorded failure
     * gives ENetworkFailure 154; a recorded EGeneralException is rethrown unchanged; any other
     * IOException is wrapped as ENetworkFailure 153 with its text.
     */
    private boolean returnFalseOrThrowException() throws EGeneralException
    {
    	if (m_con.m_disableConnectException) 
            return false;
    	if (m_ioe == null) 
            throw new ENetworkFailure(154, SessionConfig.CONNECT_EXCEPTION);
    	
    	if (m_ioe instanceof EGeneralException)
    	    throw (EGeneralException)m_ioe;

        throw new ENetworkFailure(153, m_ioe.toString());
    }

    /**
     * Follows one broker redirect with load balancing off, restoring the saved setting afterwards.
     * Security failures propagate, while other failures set m_ioe and return false.
     */
    private boolean chaseRedirect(EBrokerRedirected ebr, boolean recovery) throws ESecurityGeneralException
    {
        boolean saved = m_con.isLoadBalancingEnabled();
        try
        {
            boolean rc = true;
            m_con.setEnableLoadBalancing (false);
            
        	String urls = ebr.getNewBrokerURL(); //will not support chasing multiple redirects
    		String premierChoice = urls;
    		String redundantChoice = null;

    		// Only the first comma splits the URL: "h1,h2" gives premier h1 and redundant h2, and
    		// "a,b,c" gives redundant "b,c". Without a comma the redundancy lists are left
    		// unchanged.
    		int separator = urls.indexOf(SEPARATOR);
    		if (separator != -1)
    		{
    			premierChoice = urls.substring(0,separator);
    			redundantChoice = urls.substring(separator+1);
    		}
    		if (redundantChoice != null)
    		{
    			// Sets h1 as the connected URL, h2 as the only local URL, and null standbys before
    			// connecting. reloadConnectTable's null check tolerates the null standby list.
    			notifyRedundancyAssociation(premierChoice, new String[] {redundantChoice}, null);
    		}
    		
    		if (DEBUG)
    			debug ("Chasing redirect to:" + premierChoice + ", recovery:" + recovery);

            rc = connectAndChaseSingleFailoverRedirect(m_con,premierChoice,recovery);
            if (rc)
            {
                if (m_vetoable != null)
                {
                    m_vetoable.onConnect(recovery);
                }
                notifyConnectedChoice(premierChoice);
                if (DEBUG)
                	debug ("Success!\n" + m_table.dump());
            }
            return rc;
        }
        catch (ESecurityGeneralException esge)
        {
            //do not try multiple times on security failures
            throw esge;
        }
        catch (EGeneralException ege)
        {
            m_ioe = ege; 
        }
        catch (IOException ioe)
        {
            m_ioe = ioe;
        }
        finally
        {
            m_con.setEnableLoadBalancing(saved);
        }
        return false;
    }
    
    /**
     * Tries the host once, and on a failover redirect tries the new URL once. Any exception from
     * that second try, including another redirect, goes to the caller.
     */
    public static boolean connectAndChaseSingleFailoverRedirect(Connection con, String host, boolean recovery)  throws EGeneralException
	{
	    try
	    {
	        return con.connectWithRecoveryOpt(host, recovery);
	    }
	    //chase one redirect for HA case
	    catch (EBrokerFailoverRedirected ebfr)
	    {
	        return con.connectWithRecoveryOpt(ebfr.getNewBrokerURL(), recovery);
	    }
	}
}
