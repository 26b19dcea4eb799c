package Viewer.Layout;

/**
 * Which way tomosynthesis navigation moves through the studies and views of the protocol
 * timeline: the offset is added to the current index.
 */
public enum TomosynthesisUtils$NavigationDirection {
    Next(1),
    Previous(-1);

    private final int offset;

    private TomosynthesisUtils$NavigationDirection(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
