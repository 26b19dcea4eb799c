/*
 * Holds a set of DicomObjectFilter instances and runs a list of DICOM objects through each in
 * turn, so each filter receives the previous filter's output. One path passes the series UID to
 * selectByKey and the other calls filter without it. The filters live in a HashSet, so the order
 * they run in is not defined.
 */
package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.Set;

public class DicomObjectFilterChain {

	/**
	 * Adding a filter that is equal to one already held keeps only one copy, so that filter runs
	 * once per pass.
	 */
	private final Set<DicomObjectFilter> filters;

	public DicomObjectFilterChain() {
		filters = new HashSet<DicomObjectFilter>();
	}

	public void register(DicomObjectFilter filter) {
		filters.add(filter);
	}

	public void removeFilter(DicomObjectFilter filter) {
		filters.remove(filter);
	}

	public ImmutableList<DicomObject> applyFilters(String seriesUid, ImmutableList<DicomObject> objects) throws DicomException {
		ImmutableList<DicomObject> results = objects;
		for(DicomObjectFilter filter : filters) {
			results = filter.selectByKey(seriesUid, results);
		}
		return results;
	}

	// Applies the filters without a series UID
	public ImmutableList<DicomObject> applyFiltersUnkeyed(ImmutableList<DicomObject> objects) throws DicomException {
		ImmutableList<DicomObject> results = objects;
		for(DicomObjectFilter filter : filters) {
			results = filter.filter(results);
		}
		return results;
	}

}
