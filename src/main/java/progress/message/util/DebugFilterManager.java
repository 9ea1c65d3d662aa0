package progress.message.util;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps the filter values given to debug names in DEBUG_NAME, e.g. "a" and "b" for "name[a,b]".
 */
public class DebugFilterManager {
    private static final DebugFilterManager s_instance = new DebugFilterManager();

    private HashMap<String, Vector<String>> m_filters = new HashMap<String, Vector<String>>();

    public static DebugFilterManager getInstance() {
        return s_instance;
    }

    public synchronized void resetFilterValues(String name) {
        m_filters.remove(name);
    }

    /**
     * The filter is the bracketed text; the comma separated values inside it are added to the
     * values kept under the name.
     */
    public synchronized void parseFilterValue(String name, String filter) {
        Vector<String> values = m_filters.get(name);
        if (values == null) {
            values = new Vector<String>();
            m_filters.put(name, values);
        }
        StringTokenizer stz = new StringTokenizer(filter, "[],");
        while (stz.hasMoreTokens()) {
            String value = stz.nextToken().trim();
            if (value.length() > 0)
                values.addElement(value);
        }
    }
}
