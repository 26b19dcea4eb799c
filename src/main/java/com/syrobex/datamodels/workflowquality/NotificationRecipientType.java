/*
 * Names who can receive a notification, each with a lowercase code. It also has UNKNOWN, which
 * parse returns for any code it does not recognise and which CustomUserField uses as the fallback
 * when unwrapping.
 */
package com.syrobex.datamodels.workflowquality;

public enum NotificationRecipientType {

    UNKNOWN("unknown"),
    COMMITTEE("committee"),
    SUPERVISOR("supervisor"),
    REVIEWER("reviewer"),
    REVIEWEE("reviewee");

    private String mCode;

    private NotificationRecipientType(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    public static NotificationRecipientType parse(String code) {
        for (NotificationRecipientType type : NotificationRecipientType.values()) {
            // "supervisor" gives SUPERVISOR; matching is case-sensitive, so "Supervisor", null or
            // an unlisted code gives UNKNOWN.
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // For REVIEWER this builds NotificationRecipientType{name='REVIEWER', ordinal=3,
        // code='reviewer'}.
        builder.append("NotificationRecipientType{name='").append(name())
                .append("', ordinal=").append(ordinal())
                .append(", code='").append(getCode())
                .append("'}");
        return builder.toString();
    }
}
