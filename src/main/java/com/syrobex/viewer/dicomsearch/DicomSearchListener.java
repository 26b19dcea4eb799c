package com.syrobex.viewer.dicomsearch;

import java.util.List;

/**
 * Listener for DICOM search events; all callbacks default to doing nothing.
 */
public interface DicomSearchListener {

	/**
	 * One shared instance for callers that need a listener but want no events.
	 */
	DicomSearchListener NO_OP = new NoOpDicomSearchListener();

	default void onResults(List<SearchColumn> results) {
	}

	default void onErrors(List<SearchFieldDescriptor> errors) {
	}
}
