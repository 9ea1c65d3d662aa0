package progress.message.zclient;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The broker URLs a ReconnectHelper chooses from, each with a weight: the number of tries it gets
 * in one cycle. Items are ordered by weight, then by secondary weight, higher first, then in the
 * order they were added.
 */
public class WeightedConnectionTable {
    public static final long INITIAL_WEIGHT = 1;
    public static final long RECONNECT_WEIGHT = 2;
    public static final long STANDBY_RECONNECT_WEIGHT = 1;
    public static final long CONNECTED_WEIGHT = 2;

    private ArrayList<WeightedItem> m_items = new ArrayList<WeightedItem>();

    public synchronized void clear() {
        m_items.clear();
    }

    /** Adds the item, or gives the one already there the new weight. */
    public synchronized WeightedItem updateItem(String item, long weight) {
        for (WeightedItem wi : m_items) {
            if (wi.getItem().equals(item)) {
                wi.m_weight = weight;
                return wi;
            }
        }
        WeightedItem wi = new WeightedItem(item, weight);
        m_items.add(wi);
        return wi;
    }

    public void loadInitialItems(String item, long weight) {
        loadInitialItems(new String[] {item}, weight);
    }

    public void loadInitialItems(String[] items, long weight) {
        loadInitialItems(items, 0, weight);
    }

    /** Replaces the items with the given ones, starting at items[startItem] and wrapping round. */
    public synchronized void loadInitialItems(String[] items, int startItem, long weight) {
        clear();
        for (int i = 0; i < items.length; i++)
            updateItem(items[(startItem + i) % items.length], weight);
    }

    public synchronized long totalWeight() {
        long total = 0;
        for (WeightedItem wi : m_items)
            total += wi.getWeight();
        return total;
    }

    /** The items in table order. */
    synchronized WeightedItem[] items() {
        ArrayList<WeightedItem> sorted = new ArrayList<WeightedItem>(m_items);
        sorted.sort(Comparator.comparingLong(WeightedItem::getWeight)
                    .thenComparingLong(WeightedItem::getSecondaryWeight).reversed());
        return sorted.toArray(new WeightedItem[sorted.size()]);
    }

    public String dump() {
        StringBuffer buf = new StringBuffer();
        for (WeightedItem wi : items())
            buf.append(wi.getItem()).append(" weight=").append(wi.getWeight())
               .append(" secondary=").append(wi.getSecondaryWeight()).append("\n");
        return buf.toString();
    }
}
