/*
 * Filters missing-image reports so that listeners hear about each series only once until reset.
 * addNewImages removes series UIDs already seen, records the rest, and forwards only the records
 * for those new series to every listener. reset forgets the seen UIDs, so the next report for the
 * same series notifies again.
 */
package Viewer.Gui.Mainframe;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;

public class MissingImagesTracker {
    private final Set<String> seenSeriesUids = Sets.newHashSet();
    /**
     * A HashSet, so adding the same listener twice registers it once, and the order of
     * notification is unspecified.
     */
    private final Set<MissingImagesListener> listeners = Sets.newHashSet();

    public void addNewImages(ImmutableSet<MissingImageRecord> newMissingImageRecords) {
        final Set<String> newSeriesUids = extractSeriesUids(newMissingImageRecords);
        newSeriesUids.removeAll(seenSeriesUids);

        // addAll returns true only when some UID was new, so a batch made entirely of seen series
        // fires no callback. Example: with {A} already seen, a batch for A and B delivers only B's
        // records.
        if (seenSeriesUids.addAll(newSeriesUids)) {
            notifyListeners(newMissingImageRecords, newSeriesUids);
        }
    }

    /**
     * Listeners are kept; only the memory of seen series is cleared.
     */
    public void reset() {
        seenSeriesUids.clear();
    }

    private void notifyListeners(ImmutableSet<MissingImageRecord> newMissingImageRecords, Set<String> newSeriesUids) {
        final ImmutableSet.Builder<MissingImageRecord> builder = ImmutableSet.builder();
        for (MissingImageRecord image : newMissingImageRecords) {
            if (newSeriesUids.contains(image.getSeriesInstanceUid())) {
                builder.add(image);
            }
        }
        final ImmutableSet<MissingImageRecord> images = builder.build();
        for (MissingImagesListener listener : listeners) {
            listener.onMissingImagesChanged(images);
        }
    }

    private static Set<String> extractSeriesUids(ImmutableSet<MissingImageRecord> images) {
        final Set<String> seriesUids = Sets.newHashSet();
        for (MissingImageRecord image : images) {
            seriesUids.add(image.getSeriesInstanceUid());
        }
        return seriesUids;
    }

    public void addListener(MissingImagesListener listener) {
        listeners.add(listener);
    }
}
