/*
 * Bundles a lookup table's entries with their offset and bit depth so they travel together;
 * nothing here checks that the offset or the bit depth fits the entries.
 */
package MelvaVo;

/**
 * Holds the entries, the input value mapped by entries[0], and the bits per entry. The array is
 * stored and returned as passed, without copying.
 */
public class LookupTable {

    private final int[] entries;
    private final int offset;
    private final int bitDepth;

    public LookupTable(int[] entries, int offset, int bitDepth) {
        this.entries = entries;
        this.offset = offset;
        this.bitDepth = bitDepth;
    }

    public int[] getEntries() {
        return entries;
    }

    public int getOffset() {
        return offset;
    }

    public int getBitDepth() {
        return bitDepth;
    }
}
