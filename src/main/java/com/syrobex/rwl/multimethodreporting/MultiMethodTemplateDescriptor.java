/*
 * Immutable, serializable value that identifies a template by id, display name and public flag.
 * equals and hashCode use all three fields, while toString gives only the display name.
 */
package com.syrobex.rwl.multimethodreporting;

import java.io.Serializable;
import java.util.Objects;

/**
 * What identifies a template and how it is shown: its id, display name and whether it is public.
 * Two descriptors are equal when all three are.
 */
public class MultiMethodTemplateDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mTemplateId;
    private final String mDisplayName;
    private final boolean mIsPublic;

    public MultiMethodTemplateDescriptor(String templateId, String displayName, boolean isPublic) {
        mTemplateId = templateId;
        mDisplayName = displayName;
        mIsPublic = isPublic;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public boolean isPublic() {
        return mIsPublic;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal descriptors always hash
        // alike; a null id or name is accepted.
        return Objects.hash(mTemplateId, mDisplayName, mIsPublic);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a plain descriptor.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MultiMethodTemplateDescriptor other = (MultiMethodTemplateDescriptor) obj;
        // Objects.equals treats two null ids, or two null names, as equal.
        return Objects.equals(mTemplateId, other.mTemplateId) && Objects.equals(mDisplayName, other.mDisplayName)
                && mIsPublic == other.mIsPublic;
    }

    /**
     * The display name, as lists and combo boxes show a template.
     */
    @Override
    public String toString() {
        return mDisplayName;
    }
}
