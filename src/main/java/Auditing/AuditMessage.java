/*
 * Holds one audit record as immutable public fields: who acted, on which object, and what action.
 * Instances come from the builder, because the constructor is package-private, and every field is
 * checked for null at construction.
 */
package Auditing;

import com.syrobex.datamodels.audit.AuditAction;

import java.util.Objects;

public class AuditMessage {
    public final String userIdKey;
    public final String userIdValue;
    public final String objectIdKey;
    public final String objectIdValue;
    public final AuditAction action;

    /**
     * Throws NullPointerException on any null argument, so build() fails if the builder left a
     * field unset.
     */
    AuditMessage(final String userIdKey, final String userIdValue, final String objectIdKey, final String objectIdValue, final AuditAction action) {
        this.userIdKey = Objects.requireNonNull(userIdKey);
        this.userIdValue = Objects.requireNonNull(userIdValue);
        this.objectIdKey = Objects.requireNonNull(objectIdKey);
        this.objectIdValue = Objects.requireNonNull(objectIdValue);
        this.action = Objects.requireNonNull(action);
    }

    public static AuditMessageBuilder builder() {
        return new AuditMessageBuilder();
    }

    @Override
    public String toString() {
        return "AuditMessage{" +
                "userIdKey='" + userIdKey + '\'' +
                ", userIdValue='" + userIdValue + '\'' +
                ", objectIdKey='" + objectIdKey + '\'' +
                ", objectIdValue='" + objectIdValue + '\'' +
                ", action=" + action +
                '}';
    }
}
