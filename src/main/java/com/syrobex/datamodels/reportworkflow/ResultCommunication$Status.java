package com.syrobex.datamodels.reportworkflow;

import java.util.HashMap;
import java.util.Map;

/**
 * Each status has a one-letter stored code. getStatus maps from that code, and lookup maps from
 * the constant name.
 */
public enum ResultCommunication$Status {
    DONE("D"),
    ALL_PENDING("P"),
    IN_PROGRESS("I"),
    TO_BE_CALLED("T"),
    RAD_PENDING("R"),
    ACKNOWLEDGED("A"),
    VIEWED("V"),
    UNKNOWN("");

    String mStatusCode;
    private static Map<String, ResultCommunication$Status> mStatusCodeMap;

    ResultCommunication$Status(final String pStatusCode) {
        mStatusCode = pStatusCode;
    }

    public static ResultCommunication$Status getStatus(final String pStatusCode) {
        // The map is built on the first call and reused after that.
        if (mStatusCodeMap == null) {
            mStatusCodeMap = new HashMap<String, ResultCommunication$Status>();
            for (final ResultCommunication$Status status : ResultCommunication$Status.values()) {
                mStatusCodeMap.put(status.getStatusCode(), status);
            }
        }
        final ResultCommunication$Status status = mStatusCodeMap.get(pStatusCode);
        // Codes with no entry, including null, come back as UNKNOWN instead of null.
        return status == null ? UNKNOWN : status;
    }

    public String getStatusCode() {
        return mStatusCode;
    }

    /**
     * Looks up the correct enum value for the "symbolic" string. Returns UNKNOWN if no value was
     * found.
     *
     * @param pValue
     *            symbolic string
     * @return enum value or UNKNOWN if no value was found
     */
    public static ResultCommunication$Status lookup(final String pValue) {
        try {
            // Expects the constant name, such as "DONE", not the stored code "D". A null or
            // unmatched name throws here and falls back to UNKNOWN.
            return ResultCommunication$Status.valueOf(pValue);
        } catch (final Exception e) {
            return ResultCommunication$Status.UNKNOWN;
        }
    }
}
