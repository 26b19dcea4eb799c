/*
 * Drives an external radiology station over COM: it checks whether the station runs, shuts it
 * down, and opens or closes a study by accession number, MRN and context. Calls return HResult
 * codes, which the nested McKessonHResult pairs with readable descriptions. toMcKessonHResult
 * looks a raw result up in a static table of known codes and falls back to a new instance marked
 * unknown.
 */
package com.syrobex.win32com;

import com.google.common.collect.Maps;
import com.syrobex.tools.lib.rpc.common.HResult;

import java.util.Map;

public interface McKessonComControl extends ComControl {

	String CLSID = "{88424A18-22DB-40E3-BA1B-2B5745891079}";

	/**
	 * Returns a plain int, while the other calls return HResult.
	 */
	int IsHrsRunning() throws ComControlException;

	HResult ShutdownHRS() throws ComControlException;

	HResult OpenStudyByAccession(String accessionNumber, String mrn, String context) throws ComControlException;

	HResult CloseStudyByAccession(String accessionNumber, String mrn, String context) throws ComControlException;

	class McKessonHResult extends HResult {

		/**
		 * These constants reuse the general HResult codes and attach text saying what each means
		 * for a study lookup.
		 */
		public static final McKessonHResult S_OK = new McKessonHResult(HResult.S_OK, "Operation successful");
		public static final McKessonHResult E_FAIL = new McKessonHResult(HResult.E_FAIL,
				"Failed to find study with given accession number, MRN, and context");
		public static final McKessonHResult E_ABORT = new McKessonHResult(HResult.E_ABORT, "Timeout");
		public static final McKessonHResult E_INVALIDARG = new McKessonHResult(HResult.E_INVALIDARG,
				"Invalid argument. The combination of accession number, MRN, and context is invalid.");

		// McKesson-specific HRESULTs 0x80040001, 0x80040002 and 0x80040003
		public static final McKessonHResult ERROR_HRS_NOT_RUNNING = new McKessonHResult(
				Math.abs(2147745793L),
				"McKesson Radiology Station\u00e2\u0084\u00a2 is not running");
		public static final McKessonHResult ERROR_SESSION_INIT = new McKessonHResult(
				Math.abs(2147745794L), "Initialization failed");
		public static final McKessonHResult ERROR_PATIENT_ID = new McKessonHResult(
				Math.abs(2147745795L), "Invalid patient ID (MRN)");

		// Maps known values to the static hresults defined above, so returned results can reuse them.
		private static final Map<Long, McKessonHResult> KNOWN_HRESULTS = Maps.newHashMap();

		static {
			// This block runs after the constants above, since they come first in the source. If
			// it were moved above them, S_OK would still be null and class initialization would
			// throw NullPointerException.
			KNOWN_HRESULTS.put(S_OK.getValue(), S_OK);
			KNOWN_HRESULTS.put(E_FAIL.getValue(), E_FAIL);
			KNOWN_HRESULTS.put(E_ABORT.getValue(), E_ABORT);
			KNOWN_HRESULTS.put(E_INVALIDARG.getValue(), E_INVALIDARG);
			KNOWN_HRESULTS.put(ERROR_HRS_NOT_RUNNING.getValue(), ERROR_HRS_NOT_RUNNING);
			KNOWN_HRESULTS.put(ERROR_SESSION_INIT.getValue(), ERROR_SESSION_INIT);
			KNOWN_HRESULTS.put(ERROR_PATIENT_ID.getValue(), ERROR_PATIENT_ID);
		}

		private final String mDescription;

		/**
		 * Only toMcKessonHResult uses this constructor, for codes absent from KNOWN_HRESULTS.
		 */
		private McKessonHResult(HResult result) {
			this(result, "Unknown status");
		}

		private McKessonHResult(HResult result, String description) {
			this(result.getValue(), description);
		}

		private McKessonHResult(long value, String description) {
			super(value);
			mDescription = description;
		}

		public String getDescription() {
			return mDescription;
		}

		public static McKessonHResult toMcKessonHResult(HResult result) {
			// For example, a result whose value equals E_FAIL's yields the shared E_FAIL constant,
			// while an unlisted value yields a new instance with that value and "Unknown status".
			// The fallback object is built on every call, because getOrDefault's argument is
			// evaluated first.
			return KNOWN_HRESULTS.getOrDefault(result.getValue(), new McKessonHResult(result));
		}

	}
}
