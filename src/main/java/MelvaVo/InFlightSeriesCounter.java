package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Counts interest in series that are concurrently retrieved.
 * <p />
 * Multiple views may request for the same series to be retrieved. However,
 * the underlying Series should only be retrieved once. This class
 * provides a check so we know if the series are all in flight.
 *
 */
class InFlightSeriesCounter
{
    /**
     * Maps each key to the number of pending calls interested in it. A key is present only while
     * its count is at least 1.
     */
    private final Map<SeriesKey, Integer> counts = new HashMap<SeriesKey, Integer>();

    /**
     * Check if all the provided series are in flight.
     *
     * @param series the series to check.
     * @return true if their all concurrently being retrieved, false otherwise.
     */
    public boolean isAllInFlight(Collection<SeriesKey> series)
    {
        //if the collectin has any more than the in-flight series then not everything is being retrieved.
        return CollectionUtils.subtract(CollectionUtilities.finalSet(series), getInFlight()).isEmpty();
    }

    /**
     * Mark series as actively being retrieved.
     *
     * @param inFlight the in-flight series.
     */
    public void markInFlight(Collection<SeriesKey> inFlight)
    {
        // Each key raises its count by one. A key another view already marked goes from 1 to 2.
        for (SeriesKey key : CollectionUtilities.finalSet(inFlight))
        {
            Integer current = counts.get(key);
            if (current == null)
                current = 0;
            counts.put(key, current+1);
        }
    }

    /**
     * Removed the interest in a series.
     *
     * @param inFlight the series to remove.
     */
    public void unmarkInFlight(Collection<SeriesKey> inFlight)
    {
        for (SeriesKey key : CollectionUtilities.finalSet(inFlight))
        {
            final Integer current = counts.get(key);

            // Unknown keys are skipped, so unmarking more often than marking never drives a count
            // negative.
            if (current == null)
                continue;

            Integer newCount = current -1;

            // Removed at zero, so getInFlight holds only keys with live interest.
            if (newCount <= 0)
                counts.remove(key);
            else
                counts.put(key, newCount);
        }
    }

    /**
     * This is the map's live key view, not a copy, so it changes as counts change.
     */
    Set<SeriesKey> getInFlight()
    {
        return counts.keySet();
    }
}
