/*
 * STAND-IN for the diagnostics host that the product runs inside; that host is outside code and
 * is not part of this project. Only the host's part that providers use is here: register()
 * records a provider under its subsystem name, and execute runs one command line against the
 * registered providers and returns the text they write.
 */
package com.bradetec.sdf;

import java.util.HashMap;
import java.util.StringTokenizer;

public abstract class AbstractDiagnosticsProvider {
    public static final String NEWLINE = System.getProperty("line.separator");

    private static final HashMap<String, AbstractDiagnosticsProvider> s_providers =
        new HashMap<String, AbstractDiagnosticsProvider>();

    private final String m_subsystem;

    protected AbstractDiagnosticsProvider(String subsystem) {
        m_subsystem = subsystem;
    }

    /** The operation names: the keys of a map from operation to its parameter descriptions. */
    public static String[] toOpnameArray(HashMap operations) {
        return (String[]) operations.keySet().toArray(new String[0]);
    }

    public void register() {
        synchronized (s_providers) {
            s_providers.put(m_subsystem, this);
        }
    }

    public abstract String describe();

    public abstract String[] getOperations();

    public abstract HashMap describeParameters(String operationName);

    public abstract String[] getDOInstances();

    public abstract void showTraceLevel(String doiID, HashMap parameters, StringBuffer buffer);

    public abstract void updateTraceLevel(String doiID, HashMap parameters, StringBuffer buffer);

    public abstract void executeOperation(String doiID, String operation, HashMap parameters, StringBuffer buffer);

    /**
     * Runs "<subsystem> <operation> key=value ..." and returns what the provider answers; the
     * parameter doiID names the object addressed.
     */
    public static String execute(String commandLine) {
        StringTokenizer stz = new StringTokenizer(commandLine);
        String subsystem = stz.nextToken();
        String operation = stz.nextToken();
        HashMap<String, String> parameters = new HashMap<String, String>();
        while (stz.hasMoreTokens()) {
            String parameter = stz.nextToken();
            int ix = parameter.indexOf('=');
            if (ix != -1)
                parameters.put(parameter.substring(0, ix), parameter.substring(ix + 1));
        }
        AbstractDiagnosticsProvider provider;
        synchronized (s_providers) {
            provider = s_providers.get(subsystem);
        }
        if (provider == null)
            return subsystem + " is not registered";
        String doiID = parameters.get("doiID");
        StringBuffer buffer = new StringBuffer();
        if (operation.equals("describe"))
            buffer.append(provider.describe());
        else if (operation.equals("showTraceLevel"))
            provider.showTraceLevel(doiID, parameters, buffer);
        else if (operation.equals("updateTraceLevel"))
            provider.updateTraceLevel(doiID, parameters, buffer);
        else
            provider.executeOperation(doiID, operation, parameters, buffer);
        return buffer.toString();
    }
}
