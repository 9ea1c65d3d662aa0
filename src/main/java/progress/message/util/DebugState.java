/*
 * Holds process-wide debug settings in static state. parse fills debug_tab from a "name:level"
 * list, parseCallbacks fills debug_callbacks, and setDiagnosticLevel sets a global level. get,
 * getCallback and getDiagnosticFlags look a name up by its first space-delimited token, so callers
 * may pass a longer string. The nested DebugObjectDiagnostics provider reads and changes the same
 * static fields at run time, so later lookups see its updates.
 */
package progress.message.util;

import com.bradetec.sdf.AbstractDiagnosticsProvider;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

import progress.message.zclient.DebugMasks;
import progress.message.zclient.SessionConfig;

/**
 * This class is used to hold the static debugging state.
 **/
public class DebugState {
  // This is a table of the name and its flags
  private static Hashtable<String, Integer> debug_tab;
  // This is a table of name of a callback to be used for that name
  private static Hashtable<String, String> debug_callbacks;

  /**
   * Recomputed as DEBUG_CLASS_ON or DEBUG_DIAG_ON wherever either changes; both switches are only
   * ever set to true here, so once on it stays on.
   */
  public static boolean GLOBAL_DEBUG_ON = false;

  private static boolean DEBUG_THREAD_NAME = false;

  // need these two so we can turn things on and off when something gets parsed
  private static boolean DEBUG_CLASS_ON = false;
  private static boolean DEBUG_DIAG_ON = false;

  /**
   * Returned by getDiagnosticFlags when only global diagnostics are on, or for a table entry with
   * no level of its own.
   */
  public static int debugDiagnosticLevel;
  private static int ALL_DIAGNOSTIC_LEVELS;
  static {
    // Flags given to a named entry that has no level when no global diagnostic level is on.
    ALL_DIAGNOSTIC_LEVELS = DebugMasks.adjustFlags(0xFF);
  }
  /**
   * Each call replaces debug_tab entirely. Entries are separated by ";". A level of -1 means the
   * entry gave no level. For example, "Foo:16;Bar" stores Foo with adjustFlags(16) and Bar with
   * -1.
   */
  public static void parse(String s) {
    if (s != null) {
      DEBUG_CLASS_ON = true;
      GLOBAL_DEBUG_ON = (DEBUG_CLASS_ON || DEBUG_DIAG_ON);

      debug_tab = new Hashtable<String, Integer>();

      SessionConfig.logln("Parsing DEBUG_NAME=" + s);

      try {
	  StringTokenizer stz = new StringTokenizer(s, ";");
	  while (stz.hasMoreTokens()) {
	      String entry = stz.nextToken();

          String filter = "";

		  int classFlags = -1;
		  // Only the first ":" splits the name from its level, so the name part cannot contain
		  // one.
		  int ix = entry.indexOf(":"); // look for diagnostic levels
		  if (ix != -1) {
		      String value = entry.substring(ix+1);

              int indexStart = value.indexOf("[");
              int indexEnd =  value.indexOf("]"); 

              // A filter may follow the level: for "Foo:16[F]" the filter is "[F]" and the level
              // text is "16". The filter runs from the first "[" to the end of the string.
              if ((-1 != indexStart) && (-1 != indexEnd))
              {
                 // # COM.bradetec.util.Filter [Filter]:16777473
                 filter = value.substring(indexStart);
                 value = value.substring (0, indexStart);
              }
              else if ((-1 != indexStart) || (-1 != indexEnd))
              {
                 SessionConfig.logln("Please check the format of your filter");              
              }
		      
              // An empty or non-numeric level leaves classFlags at -1.
              if (!"".equals(value)) {
	          try {
		      classFlags = Integer.parseInt(value);
		      classFlags = DebugMasks.adjustFlags(classFlags);
	          }
	          catch (NumberFormatException ex) {
	          }
              }

		    
		      entry = entry.substring(0, ix);
		  }
            // #1 Using brackets. Example:
            // COM.bradetec.util.brokerregistry [Filter]
            int indexStart = entry.indexOf("[");
            int indexEnd = entry.indexOf("]"); 

            // A filter may also follow the name, as in "Foo [F]:16". If both sides carry one, this
            // one replaces the filter taken from the level part. Only this case trims the name, so
            // "Foo :16" is stored under "Foo ".
            if ((-1 != indexStart) && (-1 != indexEnd))
            {
                filter = entry.substring(indexStart);
                entry = entry.substring (0, indexStart).trim();
            }
            else if ((-1 != indexStart) || (-1 != indexEnd))
            {
              SessionConfig.logln("Please check the format of your debug filter");              
            }
	      // A repeated name overwrites the earlier entry.
	      debug_tab.put(entry, classFlags);
              if(filter.length () > 0)
              {
                 // Clears the filter values held for this name before parsing the new ones, so
                 // filters from an earlier parse do not pile up.
                 DebugFilterManager.getInstance ().resetFilterValues (entry);
                 DebugFilterManager.getInstance ().parseFilterValue (entry, filter);
              }
	  }
      }
      catch (NullPointerException e) {
      }
    }
  }

  /**
   * Entries are "name:callbackClass" separated by ";". The table is replaced on each call, and
   * "name:" or "name" with no class is skipped.
   */
  public static void parseCallbacks(String s) {
    if (s != null) {
      // Turns class debugging on even if no entry in s names a callback class.
      DEBUG_CLASS_ON = true;
      GLOBAL_DEBUG_ON = (DEBUG_CLASS_ON || DEBUG_DIAG_ON);

      debug_callbacks = new Hashtable<String, String>();

      try {
        StringTokenizer stz = new StringTokenizer(s, ";");
        while (stz.hasMoreTokens()) {
          String entry = stz.nextToken();
          String callbackClass = null;

          int ix = entry.indexOf(":"); // look for class name of callback
          if (ix != -1) {
            String value = entry.substring(ix+1);
            if (value.equals(""))
          	    continue;
            callbackClass = value;

            entry = entry.substring(0, ix);
          }

          if (callbackClass != null)
            debug_callbacks.put(entry, callbackClass);
        }
      }
      catch (NullPointerException null_ex) {
      }
    }
  }

  
  /**
   * Returns false when parse has never run or s is null, since both raise the NullPointerException
   * caught below.
   */
  public static boolean get(String s) {
    try {
	String temp = getFirstToken (s);
      return debug_tab.containsKey(temp);
    }
    catch (NullPointerException npe) {
      return false;
    }
  }

  /**
   * s must not be null, because getFirstToken dereferences it before the null check on the table.
   */
  public static String getCallback(String s) {
    String value = getFirstToken (s);

    if (debug_callbacks == null) {
      return null;
     }

    return debug_callbacks.get(value);
  }

    /**
     * With class debugging on, the table decides. A missing name gives 0 even if global
     * diagnostics are on. An explicit level, including 0, is returned as is. A -1 entry gives
     * debugDiagnosticLevel if global diagnostics are on, and ALL_DIAGNOSTIC_LEVELS if not. With
     * only global diagnostics on, every name gets debugDiagnosticLevel.
     */
    public static int getDiagnosticFlags(String s) {
	if (DEBUG_CLASS_ON) {
	    String temp = getFirstToken(s);
	    if (debug_tab != null) {
		Object value = debug_tab.get(temp);
		if (value == null)
		    return 0;
		int flags = ((Integer) value).intValue(); // may be 0 or -1
		if (flags != -1)
		    return flags;
		if (DEBUG_DIAG_ON)
		    return debugDiagnosticLevel;
		return ALL_DIAGNOSTIC_LEVELS;
	    }
	    else {
		return 0;
	    }
	}
	else if (DEBUG_DIAG_ON) {
	    return debugDiagnosticLevel;
	}
	return 0;
    }
    
    /**
     * "Foo extra" gives "Foo", and a string with no space comes back whole. A leading space gives
     * "". Null throws NullPointerException.
     */
    public static String getFirstToken (String str) {
      int cutoff;
	  final int delimiter = 32; // space
	  if ((cutoff = str.indexOf (delimiter)) < 0 ) {
	      return str;
	  }
	    return str.substring (0, cutoff);
    }
    
    /**
     * Stores the adjusted value even for 0, but 0 neither turns diagnostics on nor turns them off
     * if they were already on.
     */
    public static void setDiagnosticLevel (int value) {
      debugDiagnosticLevel = DebugMasks.adjustFlags(value);
      if (value != 0) {
        DEBUG_DIAG_ON  = true;
        GLOBAL_DEBUG_ON = (DEBUG_CLASS_ON || DEBUG_DIAG_ON);
      }
    }


    /**
     * Set whether or not to add the name of the current thread to debug 
     * output.
     * 
     * @param	b	If true, debug output will include the thread name.
     */
    public static void setDebugThreadName (boolean b) {
	DEBUG_THREAD_NAME = b;
    }

    /**
     * @return 		If true, debug output will include the thread name.
     */
    public static boolean getDebugThreadName () {
	    return DEBUG_THREAD_NAME;
    }

    /**
     * Registers with the SonicDiagnostics service.
     */
    public static void registerSonicDiagnostics()
    {
        // Each call builds and registers a new provider instance.
        DebugObjectDiagnostics diagnostics = new DebugObjectDiagnostics();
        diagnostics.register();
    }
    
    private static String SONICMQ_DEBUG_SUBSYS = "sonic.mq.debug";
    private static String NO_TRACING_MESSAGE = SONICMQ_DEBUG_SUBSYS + " has no tracing setup";
    private static String [] OPERATIONS;
    /**
     * Left empty because describe takes no parameters.
     */
    private static HashMap<String, String> DESCRIBE_PARAM_DESCIPTOR = new HashMap<String, String>(); 
    private static HashMap<String, String> UPDATE_TRACE_LEVEL_PARAM_DESCIPTOR = new HashMap<String, String>(); 
    private static HashMap<String, String> SHOW_TRACE_LEVEL_PARAM_DESCIPTOR = new HashMap<String, String>();
    
    private static String TRACE_LEVEL_PARAM_DESCRIPTION = 
        "See progress.message.zclient.DebugMasks for details. Default is 0";
    private static String DOI_ID_PARAM_DESCRIPTION = 
        "Use to address a specific class or MQ subsystem. If not specified then addresses " + SONICMQ_DEBUG_SUBSYS + " globally";
    
    /**
     * Maps each operation name to its parameter descriptions. Static initializers run in textual
     * order, so these maps must be declared before the block that fills them.
     */
    private static HashMap<String, HashMap<String, String>> PARAM_DESCRIPTOR = new HashMap<String, HashMap<String, String>>();
    
    static {
        UPDATE_TRACE_LEVEL_PARAM_DESCIPTOR.put("integerTraceLevel", 
                TRACE_LEVEL_PARAM_DESCRIPTION);
        UPDATE_TRACE_LEVEL_PARAM_DESCIPTOR.put("doiID",DOI_ID_PARAM_DESCRIPTION);
        
        SHOW_TRACE_LEVEL_PARAM_DESCIPTOR.put("doiID",DOI_ID_PARAM_DESCRIPTION);
        
        PARAM_DESCRIPTOR.put("describe",DESCRIBE_PARAM_DESCIPTOR);
        PARAM_DESCRIPTOR.put("updateTraceLevel",UPDATE_TRACE_LEVEL_PARAM_DESCIPTOR);
        PARAM_DESCRIPTOR.put("showTraceLevel",SHOW_TRACE_LEVEL_PARAM_DESCIPTOR);
        // OPERATIONS is derived from the keys of PARAM_DESCRIPTOR, so a new operation needs an
        // entry there.
        OPERATIONS = AbstractDiagnosticsProvider.toOpnameArray(PARAM_DESCRIPTOR);
    }
    
    /**
     * Exposes debug_tab and debugDiagnosticLevel as the "sonic.mq.debug" subsystem, with each
     * table key reported as an instance.
     */
    static class DebugObjectDiagnostics extends AbstractDiagnosticsProvider {
        DebugObjectDiagnostics()
        {
            super(SONICMQ_DEBUG_SUBSYS);
        }
        
        @Override
        public String describe() {
            StringBuffer tmp = new StringBuffer();
            tmp.append("Use this subsystem to update the tracing level of MQ DebugObjects and DebugThreads." + NEWLINE);
            tmp.append("Note that the tracing level is updated only for objects created after the update. " + NEWLINE);
            tmp.append("Tracing for objects that check the static DebugState table before calling debug() can also be updated dynamically." + NEWLINE);
            tmp.append("Example of updating the trace level of AgentSender: sonic.mq.debug updateTraceLevel doiID=AgentSender integerTraceLevel=128" + NEWLINE);
            tmp.append("Example of updating the trace level of JMS API tracing: sonic.mq.debug updateTraceLevel doiID=tracing.jms integerTraceLevel=128");
            
            return tmp.toString();
        }
        
        @Override
        public String [] getOperations() {
            return OPERATIONS;
        }
        
        @Override
        public HashMap describeParameters(String operationName) {
            // Returns null for an operation name not in PARAM_DESCRIPTOR.
            return PARAM_DESCRIPTOR.get(operationName);
        }
        
        @Override
        public String [] getDOInstances() {
            if (debug_tab == null) 
            {
                return new String[0];
            }
            // Hashtable methods lock on the table itself, so holding that lock keeps other
            // threads' puts out while the keys are copied into a snapshot array.
            synchronized(debug_tab)
            {
                ArrayList<String> list = new ArrayList<String>();
                Enumeration<String> keys = debug_tab.keys();
                while (keys.hasMoreElements()) 
                {
                    list.add(keys.nextElement());
                }
                String [] result = new String[list.size()];
                list.toArray(result);
                return result;
            }
        }
        @Override
        public void showTraceLevel(String doiID, HashMap parametersNotUsed, StringBuffer buffer) {
            // Checks run in this order: global switch off, then no doiID (list all), then a single
            // lookup. A name missing from the table prints "null" rather than 0.
            if (GLOBAL_DEBUG_ON == false) 
            {
                buffer.append(NO_TRACING_MESSAGE);
                return;
            }

            // doiID is null means to show tracing level of all the MQ DOs.
            if (doiID == null) 
            {
                showAll(buffer);
                return;
            }
            
            if (debug_tab == null) 
            {
                buffer.append("'" + doiID + "' tracing level is 0");
            }
            else
            {
                Integer debugLevel = debug_tab.get(doiID);
                buffer.append("'" + doiID + "' tracing level is " + debugLevel);
            }
        }

        private void showAll(StringBuffer buffer) 
        {
            String [] doiIDs = getDOInstances();
            if (doiIDs.length == 0) 
            {
                if (GLOBAL_DEBUG_ON)
                {
                    buffer.append("GLOBAL_DEBUG_ON is set, debugDiagnosticLevel is set to " + debugDiagnosticLevel);
                }
                else
                {
                    buffer.append(NO_TRACING_MESSAGE);
                }
            }
            else
            {
                // The global level line is shown only when it is non-zero, followed by one line
                // per table entry.
                if (debugDiagnosticLevel != 0)
                {
                    buffer.append("    debugDiagnosticLevel is set to " + debugDiagnosticLevel).append(NEWLINE);
                }
                for (int i = 0; i < doiIDs.length; i++)
                {
                    buffer.append("  '" + doiIDs[i] + "' tracing level is " + debug_tab.get(doiIDs[i]) ).append(NEWLINE);
                }
            }
        }

        @Override
        public void updateTraceLevel(String doiID, HashMap parameters, StringBuffer buffer) {
            // parameters must not be null. A missing or unparsable integerTraceLevel leaves
            // classFlags at -1, which counts as non-zero and so turns debugging on. For example,
            // doiID "AgentSender" with "128" stores adjustFlags(128) for that name.
            String diagLevel = (String)parameters.get("integerTraceLevel");
            int classFlags = -1;
            if (diagLevel != null) 
            {
                try 
                {
                    classFlags = Integer.parseInt(diagLevel);
                    classFlags = DebugMasks.adjustFlags(classFlags);
                }
                catch (Exception e){
                }
            }
            
            // A level of 0 leaves both switches as they were, so it never turns debugging off.
            if (classFlags != 0)
            {
                if (doiID != null)
                {
                    DEBUG_CLASS_ON = true;
                }
                else
                {
                    DEBUG_DIAG_ON = true;
                }
            }
            GLOBAL_DEBUG_ON = (DEBUG_CLASS_ON || DEBUG_DIAG_ON);
            
            // Created on demand so that an update works even when parse never ran, and later reads
            // find the entry.
            if (debug_tab == null) 
            {
                debug_tab = new Hashtable<String, Integer>(); 
            }

            // If doiID null then this update applies to the debugDiagnosticLevel static variable.
            // Otherwise it applies to the debug_tab table entry.
            if (doiID != null)
            {
                debug_tab.put(doiID, classFlags);
                buffer.append("'" + doiID + "' debugging level is set to " + classFlags);
            }
            else
            {
                // With no doiID, the global level is overwritten with classFlags, which may be -1
                // when no valid level was given.
                debugDiagnosticLevel = classFlags;
                buffer.append("Global debugging level is set to " + classFlags);
            }
        }
        
        
        @Override
        public void executeOperation(String doiID, String operation, HashMap parameters, StringBuffer buffer) {
            // Appends "<operation> Not implemented" for every operation it is given.
            buffer.append(operation + " Not implemented");

        }
    }

}
