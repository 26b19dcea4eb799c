/*
 * Names the peer-review events that can trigger a notification, each with a short code. It also
 * has an UNKNOWN constant, which parse returns when no code matches.
 */
package com.syrobex.datamodels.workflowquality;

public enum NotificationEventType {

    UNKNOWN("UNKNOWN"),
    DISCREPANT_PEER_REVIEW_SUBMITTED("drs"),
    DISCREPANT_PEER_REVIEW_COMPLETED("drc"),
    CONCORDANT_PEER_REVIEW_SUBMITTED("crs"),
    CONCORDANT_PEER_REVIEW_COMPLETED("crc");

    private String mCode;

    private NotificationEventType(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    public static NotificationEventType parse(String code) {
        for (NotificationEventType type : NotificationEventType.values()) {
            // Case-sensitive exact match: "crc" gives CONCORDANT_PEER_REVIEW_COMPLETED, while
            // "CRC", null or any unlisted code falls through to UNKNOWN. The literal "UNKNOWN"
            // also gives UNKNOWN, by matching.
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // For DISCREPANT_PEER_REVIEW_SUBMITTED this builds
        // NotificationEventType{name='DISCREPANT_PEER_REVIEW_SUBMITTED', ordinal=1, code='drs'}.
        builder.append("NotificationEventType{name='").append(name())
                .append("', ordinal=").append(ordinal())
                .append(", code='").append(getCode())
                .append("'}");
        return builder.toString();
    }
}
