/*
 * Holds at most one pending cloud save in a static field: creating one replaces the previous one,
 * and clear drops it.
 */
package dorvivia.libs;

/**
 * The one cloud save waiting to be written; BXGPG clears it once the commit has ended.
 */
public class SnapshotData {
    private static SnapshotData instance;

    final byte[] data;
    final String description;

    private SnapshotData(byte[] data, String description) {
        this.data = data;
        this.description = description;
    }

    /**
     * Returns null, keeping no new save, when there is no data to save.
     */
    public static SnapshotData createSnapshotData(byte[] data, int slot, String name, String description) {
        // Empty or null data leaves any earlier pending save in place, since instance is only set
        // below.
        if (data == null || data.length == 0)
            return null;
        instance = new SnapshotData(data, description);
        return instance;
    }

    public static SnapshotData getInstance() {
        return instance;
    }

    public static void clear() {
        instance = null;
    }
}
