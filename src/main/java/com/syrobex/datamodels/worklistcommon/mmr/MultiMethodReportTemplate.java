/*
 * Holds one report template: its identity (namespace, id, revision), name, content with its
 * content type, owner, sharing scope, a document model id, and four sets of associated modality,
 * body part, procedure and organization codes. All fields are final and are set once by the
 * package-private constructor. Classes outside the package reach that constructor through
 * builder(). The constructor rejects a null name or a null set, but every other field may be null,
 * so equals and hashCode handle null explicitly. Two templates are equal only when all thirteen
 * fields match, content included.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableSet;

import java.util.Comparator;

public class MultiMethodReportTemplate {

    /**
     * MultiMethodReportTemplateUtils.getDefaultTemplate looks for this name to pick the default
     * template out of a collection. The addendum name below is built from it and becomes
     * "SyrobexDefaultTemplate-Addendum".
     */
    public static final String DEFAULT_TRANSCRIPTION_TEMPLATE_NAME = "SyrobexDefaultTemplate";

    public static final String DEFAULT_DOCUMENT_MODEL_ID = "Default Document Model";
    public static final String DEFAULT_ADDENDUM_DOCUMENT_MODEL_ID = "DefaultAddendum";
    public static final String DEFAULT_ADDENDUM_TEMPLATE_NAME = DEFAULT_TRANSCRIPTION_TEMPLATE_NAME + "-Addendum";

    private final NameSpace mNameSpace;
    private final String mTemplateId;

    /**
     * Unlike the other fields this one has package access, so classes in this package can read the
     * name directly as well as through getName().
     */
    final String mName;
    private final String mContent;
    private final ContentType mContentType;
    private final String mOwner;
    private final SharingScope mSharingScope;
    private final String mRevisionId;
    private final String mDocumentModelId;

    /**
     * None of these four sets is ever null once the object is constructed, because the constructor
     * checks each one; an empty set is allowed and is the builder's default.
     */
    private final ImmutableSet<String> mAssociatedModalities;
    private final ImmutableSet<String> mAssociatedBodyParts;
    private final ImmutableSet<String> mAssociatedProcedureCodes;
    private final ImmutableSet<String> mAssociatedOrganizationCodes;


    /**
     * Stores each argument as given, with no copying or trimming. A null name or a null set throws
     * NullPointerException and no instance is returned. A null namespace, id, content, content
     * type, owner, scope, revision or document model id is kept as null.
     */
    MultiMethodReportTemplate(
            final NameSpace aNameSpace,
            final String aId,
            final String aName,
            final String aContent,
            final ContentType aContentType,
            final String aOwner,
            final SharingScope aSharingScope,
            final String aRevisionId,
            final String aDocumentModelId,
            final ImmutableSet<String> aAssociatedModalities,
            final ImmutableSet<String> aAssociatedBodyParts,
            final ImmutableSet<String> aAssociatedProcedureCodes,
            final ImmutableSet<String> aAssociatedOrganizationCodes) {

        // Only null is rejected, so an empty name such as the builder's default "" passes.
        checkNotNull(aName);

        mNameSpace = aNameSpace;
        mTemplateId = aId;
        mName = aName;
        mContent = aContent;
        mContentType = aContentType;
        mOwner = aOwner;
        mSharingScope = aSharingScope;
        mRevisionId = aRevisionId;
        mDocumentModelId = aDocumentModelId;
        // checkNotNull returns its argument unchanged, so each set is checked and stored in one
        // step.
        mAssociatedModalities = checkNotNull(aAssociatedModalities);
        mAssociatedBodyParts = checkNotNull(aAssociatedBodyParts);
        mAssociatedProcedureCodes = checkNotNull(aAssociatedProcedureCodes);
        mAssociatedOrganizationCodes = checkNotNull(aAssociatedOrganizationCodes);
    }

    public NameSpace getNameSpace() {
        return mNameSpace;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    public String getName() {
        return mName;
    }

    public String getContent() {
        return mContent;
    }

    public ContentType getContentType() {
        return mContentType;
    }

    public String getOwner() {
        return mOwner;
    }

    public SharingScope getSharingScope() {
        return mSharingScope;
    }

    public String getRevisionId() {
        return mRevisionId;
    }

    public String getDocumentModelId() {
        return mDocumentModelId;
    }

    public ImmutableSet<String> getAssociatedBodyParts() {
        return mAssociatedBodyParts;
    }

    public ImmutableSet<String> getAssociatedModalities() {
        return mAssociatedModalities;
    }

    public ImmutableSet<String> getAssociatedProcedureCodes() {
        return mAssociatedProcedureCodes;
    }

    public ImmutableSet<String> getAssociatedOrganizationCodes() {
        return mAssociatedOrganizationCodes;
    }

    /**
     * Folds every field into the result in a fixed order: the running value is multiplied by 31,
     * then the next field's hash is added, with 0 standing in for null. It reads the same thirteen
     * fields that equals compares, so equal templates always get equal hashes. The int arithmetic
     * wraps silently on overflow, which leaves that consistency intact.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + ((mAssociatedBodyParts == null) ? 0 : mAssociatedBodyParts.hashCode());
        result = (prime * result) + ((mAssociatedModalities == null) ? 0 : mAssociatedModalities.hashCode());
        result = (prime * result) + ((mAssociatedOrganizationCodes == null) ? 0 : mAssociatedOrganizationCodes.hashCode());
        result = (prime * result) + ((mAssociatedProcedureCodes == null) ? 0 : mAssociatedProcedureCodes.hashCode());
        result = (prime * result) + ((mContent == null) ? 0 : mContent.hashCode());
        result = (prime * result) + ((mContentType == null) ? 0 : mContentType.hashCode());
        result = (prime * result) + ((mDocumentModelId == null) ? 0 : mDocumentModelId.hashCode());
        result = (prime * result) + ((mName == null) ? 0 : mName.hashCode());
        result = (prime * result) + ((mNameSpace == null) ? 0 : mNameSpace.hashCode());
        result = (prime * result) + ((mOwner == null) ? 0 : mOwner.hashCode());
        result = (prime * result) + ((mRevisionId == null) ? 0 : mRevisionId.hashCode());
        result = (prime * result) + ((mSharingScope == null) ? 0 : mSharingScope.hashCode());
        result = (prime * result) + ((mTemplateId == null) ? 0 : mTemplateId.hashCode());
        return result;
    }

    /**
     * Requires the exact same runtime class via getClass, so an instance of a subclass never
     * equals a plain MultiMethodReportTemplate. Each field is then compared null-safely: two nulls
     * match, null against non-null does not, and otherwise the field's own equals decides. The
     * first mismatch returns false. The sets compare by content, so sets holding the same strings
     * in a different insertion order still match.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MultiMethodReportTemplate other = (MultiMethodReportTemplate) obj;
        if (mAssociatedBodyParts == null) {
            if (other.mAssociatedBodyParts != null) {
                return false;
            }
        } else if (!mAssociatedBodyParts.equals(other.mAssociatedBodyParts)) {
            return false;
        }
        if (mAssociatedModalities == null) {
            if (other.mAssociatedModalities != null) {
                return false;
            }
        } else if (!mAssociatedModalities.equals(other.mAssociatedModalities)) {
            return false;
        }
        if (mAssociatedOrganizationCodes == null) {
            if (other.mAssociatedOrganizationCodes != null) {
                return false;
            }
        } else if (!mAssociatedOrganizationCodes.equals(other.mAssociatedOrganizationCodes)) {
            return false;
        }
        if (mAssociatedProcedureCodes == null) {
            if (other.mAssociatedProcedureCodes != null) {
                return false;
            }
        } else if (!mAssociatedProcedureCodes.equals(other.mAssociatedProcedureCodes)) {
            return false;
        }
        if (mContent == null) {
            if (other.mContent != null) {
                return false;
            }
        } else if (!mContent.equals(other.mContent)) {
            return false;
        }
        if (mContentType == null) {
            if (other.mContentType != null) {
                return false;
            }
        } else if (!mContentType.equals(other.mContentType)) {
            return false;
        }
        if (mDocumentModelId == null) {
            if (other.mDocumentModelId != null) {
                return false;
            }
        } else if (!mDocumentModelId.equals(other.mDocumentModelId)) {
            return false;
        }
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        if (mNameSpace == null) {
            if (other.mNameSpace != null) {
                return false;
            }
        } else if (!mNameSpace.equals(other.mNameSpace)) {
            return false;
        }
        if (mOwner == null) {
            if (other.mOwner != null) {
                return false;
            }
        } else if (!mOwner.equals(other.mOwner)) {
            return false;
        }
        if (mRevisionId == null) {
            if (other.mRevisionId != null) {
                return false;
            }
        } else if (!mRevisionId.equals(other.mRevisionId)) {
            return false;
        }
        if (mSharingScope == null) {
            if (other.mSharingScope != null) {
                return false;
            }
        } else if (!mSharingScope.equals(other.mSharingScope)) {
            return false;
        }
        if (mTemplateId == null) {
            if (other.mTemplateId != null) {
                return false;
            }
        } else if (!mTemplateId.equals(other.mTemplateId)) {
            return false;
        }
        return true;
    }

    /**
     * Prints all thirteen fields, content included, so the result grows with the template body;
     * toString below prints only four.
     */
    public String toCompleteString() {
        return "MultiMethodQuickText [mNameSpace=" + mNameSpace + ", mId=" + mTemplateId + ", mName=" + mName +
                ", mContent=" + mContent + ", mContentType=" + mContentType + ", mOwner=" + mOwner +
                ", mSharingScope=" + mSharingScope + ", mRevisionId=" + mRevisionId +
                ", mDocumentModelId=" + mDocumentModelId + ", mAssociatedModalities=" + mAssociatedModalities +
                ", mAssociatedBodyParts=" + mAssociatedBodyParts + ", mAssociatedProcedureCode=" + mAssociatedProcedureCodes +
                ", mAssociatedOrganizationCodes=" + mAssociatedOrganizationCodes + "]";
    }

    /**
     * Short form that prints only the id, name, sharing scope and revision, leaving out content
     * and the code sets.
     */
    @Override
    public String toString() {
        return "MultiMethodReportTemplate [mTemplateId=" + mTemplateId + ", mName=" + mName
                + ", mSharingScope=" + mSharingScope + ", mRevisionId=" + mRevisionId + "]";
    }

    /**
     * Each call returns a new comparator that orders templates by name using String.compareTo,
     * which is case-sensitive and compares UTF-16 code units. For example, "Zeta" sorts before
     * "alpha" because 'Z' (90) is less than 'a' (97). Names are never null, so only a null
     * template argument makes the comparator throw.
     */
    public static Comparator<MultiMethodReportTemplate> sortByName() {
        return new Comparator<MultiMethodReportTemplate>() {

            @Override
            public int compare(final MultiMethodReportTemplate aTemplate1, final MultiMethodReportTemplate aTemplate2) {
                return aTemplate1.mName.compareTo(aTemplate2.mName);
            }
        };
    }

    /**
     * Returns a builder preloaded with defaults, so a template can be built after setting only the
     * fields that differ.
     */
    public static MultiMethodReportTemplateBuilder builder() {
        return new MultiMethodReportTemplateBuilder();
    }
}
