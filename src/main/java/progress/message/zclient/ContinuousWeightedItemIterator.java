package progress.message.zclient;

/**
 * Cycles the items of a WeightedConnectionTable, as they stand when it is created, without end:
 * each item is handed out weight times in a row, so one cycle is totalWeight() items.
 */
public class ContinuousWeightedItemIterator {
    private WeightedItem[] m_items;
    private long m_totalWeight;
    private int m_index = 0;
    private long m_count = 0;

    public ContinuousWeightedItemIterator(WeightedConnectionTable table) {
        m_items = table.items();
        m_totalWeight = table.totalWeight();
    }

    public boolean hasNext() {
        return m_totalWeight > 0;
    }

    public Object next() {
        while (m_count >= m_items[m_index].getWeight()) {
            m_index = (m_index + 1) % m_items.length;
            m_count = 0;
        }
        m_count++;
        return m_items[m_index];
    }
}
