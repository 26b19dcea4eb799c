/*
 * Orders DataSources, or DataSourceOwners through their source, by the position of their type in
 * an array given at construction; earlier positions sort first, and anything else is rejected with
 * IllegalArgumentException.
 */
package com.syrobex.viewer.datasource;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares data sources, or owners of data sources, by the display priority of their types.
 */
public class DataSourcePriorityComparator implements Comparator {
	private Map priorityByType = new HashMap();

	/**
	 * @param prioritizedTypes
	 *            should be sorted in descending order (the highest priority type goes first).
	 */
	public DataSourcePriorityComparator(DataSourceType[] prioritizedTypes) {
		List prioritizedTypesList = Arrays.asList(prioritizedTypes);
		for (int i = 0; i < prioritizedTypesList.size(); i++) {
			DataSourceType type = (DataSourceType) prioritizedTypesList.get(i);
			// Priority is the array index; if a type appears twice, the later index wins.
			priorityByType.put(type, new Integer(i));
		}
	}

	public int compare(Object o1, Object o2) {
		DataSource ds1 = toDataSource(o1);
		DataSource ds2 = toDataSource(o2);

		// Example with DISPLAY_ORDER: a local database source (3) against a DICOM search source
		// (1) gives 2, so the local one sorts after; small indices keep the subtraction from
		// overflowing.
		return getPriority(ds1) - getPriority(ds2);
	}

	private DataSource toDataSource(Object o1) {
		DataSource result = null;
		if (o1 instanceof DataSource) {
			result = (DataSource) o1;
		}
		else if (o1 instanceof DataSourceOwner) {
			result = ((DataSourceOwner) o1).getDataSource();
		}

		// A null argument, or an owner with no source, also ends in the exception.
		if (result != null) return result;
		else throw new IllegalArgumentException("Cannot compare object " + o1
				+ ", expected DataSource or DataSourceOwner object.");
	}

	private int getPriority(DataSource dataSource) {
		if (priorityByType.containsKey(dataSource.getType())) {
			return ((Integer) priorityByType.get(dataSource.getType())).intValue();
		}

		throw new IllegalArgumentException("Unknown DataSourceType [" + dataSource.getType()
				+ "], cannot evaluate its display priority in the GUI");
	}

}
