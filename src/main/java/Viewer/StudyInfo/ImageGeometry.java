/*
 * Holds an image's row count, column count and compressed flag, fixed at construction and only
 * readable afterwards through the three getters.
 */
package Viewer.StudyInfo;

public class ImageGeometry {
    private final int rows;
    private final int columns;
    private final boolean compressed;

    /**
     * Values are stored as given without checks, so zero or negative dimensions are accepted.
     */
    public ImageGeometry(int rows, int columns, boolean compressed) {
        this.rows = rows;
        this.columns = columns;
        this.compressed = compressed;
    }

    public int getRows() {
        return this.rows;
    }

    public int getColumns() {
        return this.columns;
    }

    public boolean isCompressed() {
        return this.compressed;
    }
}
