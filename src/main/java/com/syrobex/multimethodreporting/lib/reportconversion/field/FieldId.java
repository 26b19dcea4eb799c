/*
 * Identifies a field by an id string together with the IdContext that says which naming scheme the
 * string belongs to. The two static factories fix the context. equals and hashCode compare both
 * parts, so FieldId.newMModalId("PatientId") and FieldId.newImsHtmlId("PatientId") are different
 * keys.
 */
package com.syrobex.multimethodreporting.lib.reportconversion.field;

public class FieldId {

    private final String mId;
    private final IdContext mContext;

    public FieldId(String id, IdContext context) {
        mId = id;
        mContext = context;
    }

    public static FieldId newMModalId(String id) {
        return new FieldId(id, IdContext.MMODAL);
    }

    public static FieldId newImsHtmlId(String id) {
        return new FieldId(id, IdContext.IMS_HTML);
    }

    public String getId() {
        return mId;
    }

    public IdContext getContext() {
        return mContext;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mId == null) ? 0 : mId.hashCode());
        result = prime * result + ((mContext == null) ? 0 : mContext.hashCode());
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
        FieldId other = (FieldId) obj;
        if (mId == null) {
            if (other.mId != null) {
                return false;
            }
        } else if (!mId.equals(other.mId)) {
            return false;
        }
        if (mContext != other.mContext) {
            return false;
        }
        return true;
    }

    public enum IdContext {
        IMS_HTML,
        MMODAL,
    }

}
