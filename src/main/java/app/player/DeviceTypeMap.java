/*
 * Builds a static int table, sized by the number of SourceType constants, that maps positions 0
 * through 5 to the values 1 through 6 for use as switch keys. Each write sits in its own try so
 * that a NoSuchFieldError from touching SourceType.DEVICE skips only that slot, leaving it 0 while
 * the rest are still filled.
 */
package app.player;

public abstract class DeviceTypeMap {
    // Switch lookup table indexed by SourceType ordinal
    public static final int[] $SwitchMap$app$player$SourceType;

    static {
        // The array length follows SourceType.values(). The fixed writes to indices 0 through 5
        // assume at least six constants, and an index error here is not caught.
        int[] mapping = new int[SourceType.values().length];
        try {
            SourceType sourceType = SourceType.DEVICE;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SourceType sourceType = SourceType.DEVICE;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SourceType sourceType = SourceType.DEVICE;
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            SourceType sourceType = SourceType.DEVICE;
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            SourceType sourceType = SourceType.DEVICE;
            mapping[4] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            SourceType sourceType = SourceType.DEVICE;
            mapping[5] = 6;
        } catch (NoSuchFieldError e) {
        }
        // The table is published only after every slot has been attempted, so readers see it fully
        // populated.
        $SwitchMap$app$player$SourceType = mapping;
    }
}
