/*
 * Immutable value giving how many images one series lacks, identified by its series instance UID.
 * It does not override equals or hashCode, so sets of records compare them by identity.
 */
package Viewer.Gui.Mainframe;

public class MissingImageRecord {
    private final String seriesInstanceUid;
    private final String seriesLabel;
    private final int missingCount;

    public MissingImageRecord(String seriesInstanceUid, String seriesLabel, int missingCount) {
        this.seriesInstanceUid = seriesInstanceUid;
        this.seriesLabel = seriesLabel;
        this.missingCount = missingCount;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    public String getSeriesLabel() {
        return seriesLabel;
    }

    public int getMissingCount() {
        return missingCount;
    }
}
