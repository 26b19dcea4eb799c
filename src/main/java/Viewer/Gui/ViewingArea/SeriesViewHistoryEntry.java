/*
 * Pairs a series view with the history that keeps it and a mutable checkout flag.
 */
package Viewer.Gui.ViewingArea;

/**
 * A series view kept in a series view history, and whether a cell has it checked out. Entries are
 * equal when they belong to the same history and hold the same view; the checkout flag is not
 * compared.
 */
class SeriesViewHistoryEntry {

    private final SeriesViewHistory history;
    private final SeriesView seriesView;
    private boolean checkedOut = false;

    SeriesViewHistoryEntry(SeriesViewHistory history, SeriesView seriesView) {
        this.history = history;
        this.seriesView = seriesView;
    }

    SeriesView getSeriesView() {
        return seriesView;
    }

    boolean isCheckedOut() {
        return checkedOut;
    }

    void setCheckedOut(boolean checkedOut) {
        this.checkedOut = checkedOut;
    }

    @Override
    public int hashCode() {
        // Identity hashes match the == comparison in equals. The checkout flag is left out, so
        // toggling it never moves an entry inside a hash-based set or map.
        return 31 * System.identityHashCode(history) + System.identityHashCode(seriesView);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SeriesViewHistoryEntry)) {
            return false;
        }
        SeriesViewHistoryEntry other = (SeriesViewHistoryEntry) obj;
        return history == other.history && seriesView == other.seriesView;
    }
}
