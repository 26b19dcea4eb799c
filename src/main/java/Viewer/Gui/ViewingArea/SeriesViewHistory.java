/*
 * Tracks series views per SeriesKey, each with a checked-out flag, so that views not in use can be
 * handed out again for the same key. Views are added directly or by checking one in, are lent
 * through checkOutAvailable or checkOutSeriesView, and are disposed when removed, cleared, or
 * found with an empty dataset during checkout. Checking in a view that was checked out, or one not
 * yet known, fires a ViewingAreaEvent on the view's main frame. Lookups compare views by identity
 * within the list for their key.
 */
package Viewer.Gui.ViewingArea;

import static com.google.common.base.Preconditions.checkState;

import Viewer.Event.ViewingAreaEvent;
import Viewer.StudyInfo.SeriesKey;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SeriesViewHistory {

    /**
     * A linked multimap keeps insertion order within each key and across all values, so
     * getSeriesViews and checkOutAvailable see entries in the order they were added.
     */
    private final ListMultimap<SeriesKey, SeriesViewHistoryEntry> viewsByStudy = LinkedListMultimap.create();

    void addSeriesView(SeriesView seriesView, boolean checkedOut) {
        if (seriesView == null) {
            throw new NullPointerException("SeriesViewHistory: series view can not be null.");
        }
        // Adding the same view twice throws IllegalStateException. The check only scans the list
        // for this view's own key.
        ensureNotPresent(seriesView);
        SeriesKey key = getStudyKey(seriesView);
        SeriesViewHistoryEntry entry = new SeriesViewHistoryEntry(this, seriesView);
        entry.setCheckedOut(checkedOut);
        // get returns a live view of the key's list, so adding to it stores the entry and creates
        // the key if it is new.
        viewsByStudy.get(key).add(entry);
    }

    private void ensureNotPresent(final SeriesView seriesView) {
        checkState(!containsSeriesView(viewsByStudy.get(getStudyKey(seriesView)), seriesView));
    }

    private static boolean containsSeriesView(List<SeriesViewHistoryEntry> list, SeriesView seriesView) {
        return list.stream().map(SeriesViewHistoryEntry::getSeriesView).anyMatch(v -> v == seriesView);
    }

    private static SeriesKey getStudyKey(SeriesView seriesView) {
        return seriesView.getDataset().getSeriesKey();
    }

    void removeSeriesView(SeriesView seriesView) {
        Objects.requireNonNull(seriesView, "SeriesViewHistory: series view can not be null.");
        // Matches by the entry type's equality against a freshly built entry. If nothing is
        // removed, IllegalStateException is thrown and the view is not disposed.
        checkState(viewsByStudy.remove(getStudyKey(seriesView), new SeriesViewHistoryEntry(this, seriesView)),
            "SeriesViewHistory: attempted to remove a SeriesView not found in history");
        seriesView.dispose();
    }

    void checkInSeriesView(SeriesView seriesView) {
        Objects.requireNonNull(seriesView, "SeriesViewHistory: series view can not be null.");

        final SeriesKey key = getStudyKey(seriesView);
        // A view that is found and checked out is marked available. One that is found but already
        // available throws. One that is not found falls through and is added as available.
        for (final SeriesViewHistoryEntry entry : viewsByStudy.get(key)) {
            if (entry.getSeriesView() == seriesView) {
                if (entry.isCheckedOut()) {
                    entry.setCheckedOut(false);

                    seriesView.getViewingArea().getMainFrame().fireEvent(new ViewingAreaEvent(seriesView));

                    return;
                }

                throw new IllegalStateException("SeriesViewHistory: cannot check in a SeriesView that is already checked in: " + seriesView);
            }
        }

        // Adds a view never seen before as available, then fires the same event as a normal
        // check-in.
        addSeriesView(seriesView, false);

        seriesView.getViewingArea().getMainFrame().fireEvent(new ViewingAreaEvent(seriesView));
    }

    SeriesView checkOutAvailable(SeriesKey key) {
        // Returns the first available entry for the key, in insertion order, or null if none is
        // left.
        for (final Iterator<SeriesViewHistoryEntry> i = viewsByStudy.get(key).iterator(); i.hasNext();) {
            final SeriesViewHistoryEntry entry = i.next();
            if (!entry.isCheckedOut()) {
                // Views whose dataset became empty are discarded instead of being reused.
                if (entry.getSeriesView().getDataset().isEmpty()) {
                    entry.getSeriesView().dispose();
                    // Removing through the iterator is what lets entries be dropped while the
                    // key's list is being walked.
                    i.remove();
                } else {
                    entry.setCheckedOut(true);
                    return entry.getSeriesView();
                }
            }
        }

        return null;
    }

    SeriesView checkOutSeriesView(SeriesView seriesView) {
        Objects.requireNonNull(seriesView, "SeriesViewHistory: series view can not be null.");

        for (final SeriesViewHistoryEntry entry : viewsByStudy.get(getStudyKey(seriesView))) {
            if (entry.getSeriesView() != seriesView) {
                continue;
            }
            if (entry.isCheckedOut()) {
                // A view that is already lent out yields null, the same as a view that is not in
                // the history.
                return null;
            }
            entry.setCheckedOut(true);
            return seriesView;
        }

        return null;
    }

    boolean isCheckedOut(SeriesView seriesView) {
        Objects.requireNonNull(seriesView, "SeriesViewHistory: series view can not be null.");

        for (final SeriesViewHistoryEntry entry : viewsByStudy.get(getStudyKey(seriesView))) {
            if (entry.getSeriesView() != seriesView) {
                continue;
            }
            return entry.isCheckedOut();
        }

        // A view absent from the history is reported as not checked out.
        return false;
    }

    public List<SeriesView> getSeriesViews() {
        return streamSeriesViews().collect(Collectors.toList());
    }

    public void clear() {
        // Disposes every view, checked out or not, before forgetting all entries.
        streamSeriesViews().forEach(SeriesView::dispose);
        viewsByStudy.clear();
    }

    private Stream<SeriesView> streamSeriesViews() {
        return viewsByStudy.values().stream().map(SeriesViewHistoryEntry::getSeriesView);
    }
}
