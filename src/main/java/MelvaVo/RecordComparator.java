/*
 * Orders DataRecords by up to three named fields, each ascending or descending, and then by the
 * record's key field. compare casts both arguments and delegates to compareRecords. compareRecords
 * tries each sort key in turn through compareByKey and compareValues, and returns the first
 * nonzero result with that key's direction applied. A null sort key counts as equal and passes on
 * to the next key.
 */
package MelvaVo;

import java.util.Comparator;

/**
 * Compare records based on three sort keys, and then on the key field.
 */
public class RecordComparator<S extends DataRecord> implements Comparator {
	String primarySortKey;
	boolean primaryAscending = false;
	String secondarySortKey;
	boolean secondaryAscending = false;
	String tertiarySortKey;
	boolean tertiaryAscending = false;

	public RecordComparator(String primarySortKey, boolean primaryAscending, String secondarySortKey,
			boolean secondaryAscending, String tertiarySortKey, boolean tertiaryAscending) {
		this.primarySortKey = primarySortKey;
		this.primaryAscending = primaryAscending;
		this.secondarySortKey = secondarySortKey;
		this.secondaryAscending = secondaryAscending;
		this.tertiarySortKey = tertiarySortKey;
		this.tertiaryAscending = tertiaryAscending;
	}

	/**
	 * Values compare as integers when both strings parse, so "9" sorts before "10"; otherwise they
	 * compare as strings, where "10" precedes "9". A null value throws NullPointerException at
	 * toString.
	 */
	private int compareValues(Object v1, Object v2) {
		String s1 = v1.toString();
		String s2 = v2.toString();

		try {
			Integer i1 = Integer.valueOf(s1);
			Integer i2 = Integer.valueOf(s2);

			return i1.compareTo(i2);
		} catch (NumberFormatException nfe) {
			// not integer try a string compare
		}

		return s1.compareTo(s2);
	}

	public int compareRecords(DataRecord o1, DataRecord o2) {
		DataRecord sr1 = o1;
		DataRecord sr2 = o2;

		// Multiplying by -1 reverses the order for a descending key: a comparison result of 1
		// becomes -1.
		int primaryAscending = this.primaryAscending ? 1 : -1;

		int res = compareByKey(sr1, sr2, primarySortKey);
		if (res != 0) {
			return res * primaryAscending;
		}

		int secondaryAscending = this.secondaryAscending ? 1 : -1;
		res = compareByKey(sr1, sr2, secondarySortKey);
		if (res != 0) {
			return res * secondaryAscending;
		}

		int tertiaryAscending = this.tertiaryAscending ? 1 : -1;
		res = compareByKey(sr1, sr2, tertiarySortKey);
		if (res != 0) {
			return res * tertiaryAscending;
		}

		// Sort by the key field, in the primary direction.
		res = sr1.getValue(sr1.getKeyField()).toString().compareTo(sr2.getValue(sr2.getKeyField()).toString());
		// The final tie-breaker uses plain string order on the key fields in the primary
		// direction. It returns 0 only when those key values match as strings.
		return res * primaryAscending;
	}

	private int compareByKey(DataRecord sr1, DataRecord sr2, String sKey) {
		int res = 0;

		if (sKey != null) {
			res = compareValues(sr1.getValue(sKey), sr2.getValue(sKey));
		}

		return res;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareRecords((DataRecord) o1, (DataRecord) o2);
	}
}
