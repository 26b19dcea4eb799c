/*
 * Collects the five audit fields through chained setters that each return this same builder, then
 * passes them to the AuditMessage constructor in build(). The convenience setters fill a key and
 * its value together. Later calls overwrite earlier ones, so only the last object-id setter
 * counts.
 */
package Auditing;

import com.syrobex.datamodels.audit.AuditAction;

public class AuditMessageBuilder {
    private String userIdKey;
    private String userIdValue;
    private String objectIdKey;
    private String objectIdValue;
    private AuditAction action;

    public AuditMessageBuilder setUserIdKey(final String userIdKey) {
        this.userIdKey = userIdKey;
        return this;
    }

    public AuditMessageBuilder setUserIdValue(final String userIdValue) {
        this.userIdValue = userIdValue;
        return this;
    }

    public AuditMessageBuilder setObjectIdKey(final String objectIdKey) {
        this.objectIdKey = objectIdKey;
        return this;
    }

    public AuditMessageBuilder setObjectIdValue(final String objectIdValue) {
        this.objectIdValue = objectIdValue;
        return this;
    }

    public AuditMessageBuilder setAction(final AuditAction action) {
        this.action = action;
        return this;
    }

    /**
     * Pairs the fixed key USERNAME with the given name. A null name is accepted here and fails
     * only at build().
     */
    public AuditMessageBuilder setUsername(String username) {
        setUserIdKey("USERNAME");
        setUserIdValue(username);
        return this;
    }

    public AuditMessageBuilder setAccessionNumber(String accessionNumber) {
        setObjectIdKey("ACCESSION_NUMBER");
        setObjectIdValue(accessionNumber);
        return this;
    }

    public AuditMessageBuilder setStudyInstanceUid(String studyInstanceUid) {
        setObjectIdKey("STUDY_INSTANCE_UID");
        setObjectIdValue(studyInstanceUid);
        return this;
    }

    public AuditMessageBuilder setSeriesInstanceUid(String seriesInstanceUid) {
        setObjectIdKey("SERIES_INSTANCE_UID");
        setObjectIdValue(seriesInstanceUid);
        return this;
    }

    /**
     * Throws NullPointerException if the user key, user value, object key, object value or action
     * was never set. The builder keeps its state, so build() can be called again.
     */
    public AuditMessage build() {
        return new AuditMessage(userIdKey, userIdValue, objectIdKey, objectIdValue, action);
    }
}
