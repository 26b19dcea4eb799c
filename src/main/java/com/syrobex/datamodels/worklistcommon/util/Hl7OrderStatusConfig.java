/*
 * Holds the configured HL7 order status codes, looked up by fixed key names, plus a description
 * per code and the sequence that orders statuses. The constructor validates the three inputs
 * before storing them. Every status getter goes through getCode, which throws for a key with no
 * code. compareStatus, and the comparator from orderStatusComparator, rank codes by their position
 * in the transition sequence, with codes outside it ranking last.
 */
package com.syrobex.datamodels.worklistcommon.util;

import DataStructures.CollectionUtilities;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Hl7OrderStatusConfig {
	public static final String KEY_ORDER_SCHEDULED_STATUS = "ORDER_SCHEDULED_STATUS";
	public static final String KEY_ORDER_PATIENT_ARRIVED_STATUS = "ORDER_PATIENT_ARRIVED_STATUS";
	public static final String KEY_ORDER_VALIDATED_STATUS = "ORDER_VALIDATED_STATUS";
	public static final String KEY_ORDER_PENDING_COMPLETION_STATUS = "ORDER_PENDING_COMPLETION_STATUS";
	public static final String KEY_ORDER_COMPLETED_STATUS = "ORDER_COMPLETED_STATUS";
	public static final String KEY_ORDER_DICTATED_STATUS = "ORDER_DICTATED_STATUS";
	public static final String KEY_ORDER_TRANSCRIBED_STATUS = "ORDER_TRANSCRIBED_STATUS";
	public static final String KEY_REPORT_PENDING_STATUS = "REPORT_PENDING_STATUS";
	public static final String KEY_REPORT_AVAILABLE_STATUS = "REPORT_AVAILABLE_STATUS";
	public static final String KEY_ORDER_CANCELLED_STATUS = "ORDER_CANCELLED_STATUS";
	public static final String KEY_REPORT_PRELIMINARY_STATUS = "REPORT_PRELIMINARY_STATUS";
	public static final String KEY_PRIOR_ORDER_STATUS = "PRIOR_ORDER_STATUS";

	/**
	 * Only these three keys are checked by validate, so getters such as statusScheduled throw
	 * IllegalArgumentException from getCode when the configuration leaves their key out.
	 */
	private static final String[] REQUIRED_KEYS = {
		KEY_ORDER_PATIENT_ARRIVED_STATUS,
		KEY_ORDER_COMPLETED_STATUS,
		KEY_REPORT_AVAILABLE_STATUS,
	};

	private final Map<String, String> mCodesByKey;
	/**
	 * Keyed by status code, while the constructor's description map is keyed by status key, like
	 * the codes map; mapDescriptionsByCode re-keys it.
	 */
	private final Map<String, String> mDescriptionsByCode;
	private final List<String> mTransitionSequence;

	public Hl7OrderStatusConfig(
			Map<String, String> codesByKeyMap,
			Map<String, String> descriptionsByCodeMap,
			List<String> transitionSequenceList) throws IllegalArgumentException {
		// Runs on the raw arguments before anything is stored, and throws IllegalArgumentException
		// for the first required key missing from any input.
		validate(codesByKeyMap, descriptionsByCodeMap, transitionSequenceList);
		mCodesByKey = CollectionUtilities.finalMap(codesByKeyMap);
		mDescriptionsByCode = mapDescriptionsByCode(mCodesByKey, descriptionsByCodeMap);
		mTransitionSequence = CollectionUtilities.finalList(transitionSequenceList);
	}

	public List<String> getTransitionSequence() {
		return mTransitionSequence;
	}

	public String statusCompleted() {
		return getCode(KEY_ORDER_COMPLETED_STATUS);
	}

	public String statusPatientArrived() {
		return getCode(KEY_ORDER_PATIENT_ARRIVED_STATUS);
	}

	public String statusPreliminaryReport() {
		return getCode(KEY_REPORT_PRELIMINARY_STATUS);
	}

	public String statusReportPending() {
		return getCode(KEY_REPORT_PENDING_STATUS);
	}

	public String statusReportAvailable() {
		return getCode(KEY_REPORT_AVAILABLE_STATUS);
	}

	public String statusDictated() {
		return getCode(KEY_ORDER_DICTATED_STATUS);
	}

	public String statusTranscribed() {
		return getCode(KEY_ORDER_TRANSCRIBED_STATUS);
	}

	public String statusScheduled() {
		return getCode(KEY_ORDER_SCHEDULED_STATUS);
	}

	public boolean isContainedInTransitionSequence(String statusCode) {
		return mTransitionSequence.contains(statusCode);
	}

	/**
	 * Falls back to the code itself, so a code with no description, or with a null one because its
	 * key had none, displays as its own text.
	 */
	public String getDescription(String statusCode) {
		String description = mDescriptionsByCode.get(statusCode);
		return description != null ? description : statusCode;
	}

	/**
	 * Compares two status codes by their order in the state transition sequence.
	 * @return A negative result if statusCode1 happens before statusCode2, a positive result
	 * if statusCode2 happens before statusCode1, or 0 if they are identical or not found
	 */
	public int compareStatus(String statusCode1, String statusCode2) {
		// Unknown codes get Integer.MAX_VALUE. With sequence [A, B, C], compare(A, C) is 0 - 2 =
		// -2, compare(X, B) is positive, and two unknown codes compare as 0. Indices are never
		// negative, so the subtraction cannot overflow.
		int index1 = getStatusCodeTransitionIndex(statusCode1);
		int index2 = getStatusCodeTransitionIndex(statusCode2);
		return index1 - index2;
	}

	public Comparator<String> orderStatusComparator() {
		return new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return compareStatus(o1, o2);
			}
		};
	}

	public String getCode(String statusKey) {
		String statusCode = mCodesByKey.get(statusKey);

		if (statusCode == null) {
			throw new IllegalArgumentException("Cannot determine status code for key: " + statusKey);
		}

		return statusCode;
	}

	private int getStatusCodeTransitionIndex(String statusCode) {
		int index = mTransitionSequence.indexOf(statusCode);
		if (index == -1) {
			return Integer.MAX_VALUE;
		} else {
			return index;
		}
	}

	/**
	 * For each key in the codes map, stores that key's description under the key's code. Keys with
	 * no description store null, which getDescription later replaces with the code.
	 */
	private static Map<String, String> mapDescriptionsByCode(Map<String, String> codesByKey, Map<String, String> descriptionsByKey) {
		Map<String, String> descriptionsByCode = new HashMap<>();
		for (String key : codesByKey.keySet()) {
			String code = codesByKey.get(key);
			String description = descriptionsByKey.get(key);
			descriptionsByCode.put(code, description);
		}
		return CollectionUtilities.finalMap(descriptionsByCode);
	}

	private static void validate(Map<String, String> codesByKeyMap, Map<String, String> descriptionByCodeMap,
			List<String> transitionSequenceList) {
		for (String requiredKey : REQUIRED_KEYS) {
			if (!codesByKeyMap.containsKey(requiredKey)) {
				throw new IllegalArgumentException("codesbyKey map (aka: " + "PACS.cfg [ORDER_STATUS_CODES]) does not contain required key: " + requiredKey);
			}

			if (!descriptionByCodeMap.containsKey(requiredKey)) {
				throw new IllegalArgumentException("Status code description map (aka: " + "PACS.cfg [ORDER_STATUS_CODES_DESCRIPTION]) does not contain required key: " + requiredKey);
			}

			// This check uses the code the key maps to, not the key itself: if
			// ORDER_COMPLETED_STATUS maps to "CM", then "CM" must appear in the sequence.
			if (!transitionSequenceList.contains(codesByKeyMap.get(requiredKey))) {
				throw new IllegalArgumentException("Status code transition sequence (aka: " +
						"PACS.cfg [Hl7GatewayServer]STATE_TRANSITION_MAP) does not contain required key: " + requiredKey);
			}
		}
	}
}
