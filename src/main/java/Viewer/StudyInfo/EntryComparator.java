package Viewer.StudyInfo;

import com.syrobex.worklist.integration.OrderId;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

final class EntryComparator implements Comparator<OrderGroup> {

	/**
	 * Keyed by OrderId, so groups with equal ids share one resolved entry. A null result is not
	 * remembered and is resolved again on each call.
	 */
	private final Map<OrderId, DatedItem> entryCache = new HashMap<>();
	/**
	 * Built once per ReferencedSeriesSet. Changes to a set after first use are not seen by this comparator.
	 */
	private final Map<ReferencedSeriesSet, Map<String, Study>> lookupCache = new HashMap<>();

	public int compareOrders(final OrderGroup ol1, final OrderGroup ol2)
	{
		final DatedItem e1 = entryFor(ol1);
		final DatedItem e2 = entryFor(ol2);
		// Also covers two groups that both failed to resolve.
		if (e1 == e2) {
			return 0;
		}

		// an order without a resolvable entry sorts as the "smallest" one
		if (e1 == null) {
			return -1;
		}
		if (e2 == null) {
			return 1;
		}

		// Uses compareEntries through DatedItem, so the most recent entry sorts first.
		return e1.compareTo(e2);
	}

	private DatedItem entryFor(final OrderGroup ol)
	{
		final OrderId series = ol.getOrderId();
		DatedItem e = entryCache.get(series);
		if (e == null) {
			e = ol.resolve(lookupFor(ol.studyLookup));
			entryCache.put(series, e);
		}
		return e;
	}

	private Map<String, Study> lookupFor(final ReferencedSeriesSet lookup)
	{
		Map<String, Study> m = lookupCache.get(lookup);
		if (m == null) {
			m = lookup.getStudyMap();
			lookupCache.put(lookup, m);
		}
		return m;
	}

	@Override
	public int compare(final OrderGroup o1, final OrderGroup o2)
	{
		return compareOrders(o1, o2);
	}
}
