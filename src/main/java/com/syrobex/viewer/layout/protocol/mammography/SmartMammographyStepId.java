/*
 * Open-ended string identifier for smart steps. Each constructed instance registers itself in a
 * static map from string to instance. lookup returns the registered instance for a known string.
 * For an unknown string it creates a new instance, which registers itself, so later lookups of
 * that string return the same object. Equality and hashing go by the string alone, so even
 * separate instances with the same text compare equal.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SmartMammographyStepId {

	/**
	 * This must be declared above the constants, because static fields initialise in text order
	 * and each constructor writes into this map; if it were declared lower, it would still be null
	 * and class loading would fail.
	 */
	private static final Map<String, SmartMammographyStepId> LOOKUP = new HashMap<>();

	/**
	 * The stored and compared value is the string argument, not the field name; here the two
	 * differ, so any persisted text uses "FOUR_BY_TWO_ML_XCCL_PRIORS".
	 */
	public static final SmartMammographyStepId FOUR_BY_TWO_ML_LM_XCCL_PRIORS = new SmartMammographyStepId("FOUR_BY_TWO_ML_XCCL_PRIORS");
	public static final SmartMammographyStepId FOUR_BY_TWO_SPOT_VIEWS = new SmartMammographyStepId("FOUR_BY_TWO_SPOT_VIEWS");
	public static final SmartMammographyStepId FOUR_BY_TWO_SPOT_VIEWS_PRIORS = new SmartMammographyStepId("FOUR_BY_TWO_SPOT_VIEWS_PRIORS");
	public static final SmartMammographyStepId FOUR_BY_TWO_MAG_VIEWS = new SmartMammographyStepId("FOUR_BY_TWO_MAG_VIEWS");
	public static final SmartMammographyStepId FOUR_BY_TWO_MAG_VIEWS_PRIORS = new SmartMammographyStepId("FOUR_BY_TWO_MAG_VIEWS_PRIORS");
	public static final SmartMammographyStepId TWO_BY_ONE_ADDITIONAL_VIEWS = new SmartMammographyStepId("TWO_BY_ONE_ADDITIONAL_VIEWS");
	public static final SmartMammographyStepId FOUR_BY_TWO_ADDITIONAL_VIEWS = new SmartMammographyStepId("FOUR_BY_TWO_ADDITIONAL_VIEWS");
	public static final SmartMammographyStepId SCAN_DOC_VIEW = new SmartMammographyStepId("SCAN_DOC_VIEW");

	public static SmartMammographyStepId lookup(String value) {
		// A null value throws NullPointerException at once, so lookup never creates an instance
		// with a null id.
		Objects.requireNonNull(value);

		if (LOOKUP.containsKey(value)) {
			return LOOKUP.get(value);
		}

		// The constructor adds the new instance to LOOKUP. For example, lookup("X") twice returns
		// the same instance both times.
		return new SmartMammographyStepId(value);
	}

	private final String mId;

	private SmartMammographyStepId(String id) {
		mId = id;
		LOOKUP.put(mId, this);
	}

	public String getId() {
		return mId;
	}

	@Override
	public String toString() {
		return mId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mId == null) ? 0 : mId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		SmartMammographyStepId other = (SmartMammographyStepId) obj;
		if (mId == null) {
			if (other.mId != null) {
				return false;
			}
		} else if (!mId.equals(other.mId)) {
			return false;
		}
		return true;
	}
}
