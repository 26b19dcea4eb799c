package Viewer.StudyInfo;

import DataStructures.CollectionUtilities;

import Viewer.Layout.StudyOrderId;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A list of series having the same Order Id, and other tools for ordering collections of OrderGroups.
 * 
 */
public class OrderGroup {
    /**
     * Package-visible so EntryComparator can cache lookup maps per ReferencedSeriesSet.
     */
    final ReferencedSeriesSet studyLookup;
    private final StudyRegistry cache;
    private final OrderId orderId;
    private final List<String> keys;
    private final String key;

    public OrderGroup(OrderId orderId) {
        this.studyLookup = new ReferencedSeriesSet();
        this.cache = new StudyRegistry();
        this.orderId = orderId;
        // No items, so getStudies asks for no keys and the representative key is "".
        this.keys = Collections.emptyList();
        this.key = "";
    }

    private OrderGroup(final ReferencedSeriesSet studyLookup,
                       final StudyRegistry cache,
                       final OrderId orderId,
                       final List<DatedItem> items) {
        this.studyLookup = studyLookup;
        this.cache = cache;
        this.orderId = orderId;
        // Keys keep the item order. The single key is that of the earliest dated item and
        // represents the group in resolve and sorting.
        this.keys = items.stream().map(x -> x.getKey()).collect(Collectors.toList());
        this.key = earliest(items).getKey();
    }

    public OrderId getOrderId()
    {
        return orderId;
    }

    public List<Study> getStudies()
    {
        return studyLookup.getStudies(keys);
    }

    /**
     * A series match wins over a study record with the same key. Returns null if neither holds it.
     */
    DatedItem resolve(final Map<String, Study> lookup)
    {
        final Study series = lookup.get(key);
        if (series != null) {
            return new SeriesEntry(series);
        }

        final StudyRecord study = cache.getStudy(key);
        if (study != null) {
            return new StudyEntry(study);
        }
        return null;
    }

    /*
     * Sort order is decided by the earliest study or series matching the
     * same order id. When this is identical for two orders, sort by UID,
     * then by study id as a last resort.
     */
    public static Comparator<OrderGroup> comparator()
    {
        // Each call gives a fresh comparator with its own caches. Use one instance for the whole
        // sort.
        return new EntryComparator();
    }

    private static DatedItem earliest(final List<DatedItem> items)
    {
        // Checked only with assertions enabled. Otherwise an empty list fails at items.get(0).
        // groupOrders never passes an empty list.
        assert !items.isEmpty();
        DatedItem match = null;
        for (final DatedItem item : items) {
            // Undated items are skipped, and the strict comparison keeps the first of equal dates.
            // If all are undated, the first item is used.
            if (item.getDate() == null) {
                continue;
            }
            if (match == null) {
                match = item;
            }
            if (item.getDate().getTime() < match.getDate().getTime()) {
                match = item;
            }
        }
        if (match == null) {
            match = items.get(0);
        }
        return match;
    }

    public static List<OrderGroup> groupOrders(
            ReferencedSeriesSet studyLookup,
            StudyRegistry cache,
            List<Study> series,
            List<StudyRecord> studies) {

        // invert one-to-many relationship of order => studies
        ImmutableMultimap<OrderId, DatedItem> inverseOrderMap =
                multimapForSeries(series);
        ImmutableMultimap<OrderId, DatedItem> inverseOrderMap2 =
                multimapForStudies(studies);

        // Series and study items with equal order ids merge into one group, series items first.
        // Group order is unspecified, so sort with comparator().
        Multimap<OrderId, DatedItem> orderToItems = ArrayListMultimap.create();
        orderToItems.putAll(inverseOrderMap);
        orderToItems.putAll(inverseOrderMap2);

        List<OrderGroup> result = orderToItems.asMap().entrySet()
            .stream()
            .map(x -> new OrderGroup(studyLookup, cache, x.getKey(), new ArrayList<>(x.getValue())))
            .collect(Collectors.toList());
        return result;
    }

    private static ImmutableMultimap<OrderId, DatedItem> multimapForStudies(
        List<StudyRecord> studies)
    {
        return CollectionUtilities.createListMultiMap(studies,
            x -> x.toLayoutInfo(),
            x -> new StudyEntry(x));
    }

    private static ImmutableMultimap<OrderId, DatedItem> multimapForSeries(
            List<Study> series)
    {
        return CollectionUtilities.<Study, OrderId, DatedItem>createListMultiMap(series,
            x -> new StudyOrderId(x),
            x -> new SeriesEntry(x));
    }

    // orders with later timestamps compare less than orders with earlier
    // timestamps, so that more recent orders sort at the top.
    static int compareEntries(final DatedItem x, final DatedItem y)
    {
        if (x == y) {
            return 0;
        }

        int result = 0;
        if ((x.getDate() != null) && (y.getDate() != null)) {
            result = x.getDate().compareTo(y.getDate());
        }

        // entries with a date compare less than entries without one
        if (result == 0) {
            if ((x.getDate() != null) && (y.getDate() == null)) {
                return -1;
            }
            if ((x.getDate() == null) && (y.getDate() != null)) {
                return 1;
            }
        }

        if (result == 0) {
            result = x.getKey().compareTo(y.getKey());
        }

        if (result == 0) {
            result = x.getLabel().compareTo(y.getLabel());
        }

        // reverse the comparisons above to sort in descending order
        return -result;
    }
}
