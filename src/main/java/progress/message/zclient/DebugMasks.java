package progress.message.zclient;

/**
 * The trace levels: each bit of a level turns on one kind of trace output.
 */
public class DebugMasks {
    /**
     * The bits a level may carry: the general levels 0x1 to 0x80 up to the filter level
     * 0x1000000, e.g. 16777473 (0x1000101).
     */
    private static final int ALL_MASKS = 0x1FFFFFF;

    /** Masks a trace level to the bits defined here. */
    public static int adjustFlags(int flags) {
        return flags & ALL_MASKS;
    }
}
