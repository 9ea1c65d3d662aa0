package progress.message.zclient;

/**
 * An item of a WeightedConnectionTable: a broker URL and how often it is tried in one cycle.
 */
public class WeightedItem {
    private Object m_item;
    long m_weight;
    private long m_secondaryWeight = 0;

    WeightedItem(Object item, long weight) {
        m_item = item;
        m_weight = weight;
    }

    public Object getItem() {
        return m_item;
    }

    public long getWeight() {
        return m_weight;
    }

    /** Orders items of equal weight: the higher comes first. */
    public void setSecondaryWeight(long secondaryWeight) {
        m_secondaryWeight = secondaryWeight;
    }

    long getSecondaryWeight() {
        return m_secondaryWeight;
    }
}
