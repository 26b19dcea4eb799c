/*
 * Holds a normalized description of a study: procedure code, procedure description, modality, body
 * parts and free-form details. Code, body parts and details are fixed at construction, while
 * description and modality can be replaced through setters. equals and hashCode both cover all
 * five fields with null-safe comparisons, so two descriptors are equal exactly when every field
 * matches.
 */
package com.syrobex.datamodels.studyclassifier;

import DataStructures.CollectionUtilities;

import java.util.List;

public class UniformStudyDescriptor
{
    private final String mNormalizedProcedureCode;
    /**
     * Not final: setNormalizedProcedureDescription can replace it, which changes the results of
     * equals and hashCode.
     */
    private String mNormalizedProcedureDescription;
    private String mNormalizedModality;
    /**
     * Set from CollectionUtilities.finalList applied to the constructor argument; getBodyParts
     * returns this same list reference.
     */
    private final List<String> mBodyParts;
    private final String mDetails;

    @SuppressWarnings("SameParameterValue")
    public UniformStudyDescriptor(
            final String normalizedProcedureCode,
            final String normalizedProcedureDescription,
            final String normalizedModality,
            final List<String> bodyParts,
            final String details)
    {
        mNormalizedProcedureCode = normalizedProcedureCode;
        mNormalizedProcedureDescription = normalizedProcedureDescription;
        mNormalizedModality = normalizedModality;
        mBodyParts = CollectionUtilities.finalList(bodyParts);
        mDetails = details;
    }

    public String getNormalizedProcedureCode()
    {
        return mNormalizedProcedureCode;
    }

    public String getNormalizedProcedureDescription()
    {
        return mNormalizedProcedureDescription;
    }

    /**
     * Changing this value changes hashCode, so a descriptor must not be changed while it is stored
     * as a key in a hash-based collection.
     */
    public void setNormalizedProcedureDescription(final String pNormalizedProcedureDescription)
    {
        this.mNormalizedProcedureDescription = pNormalizedProcedureDescription;
    }

    public String getNormalizedModality()
    {
        return mNormalizedModality;
    }

    public void setNormalizedModality(final String pNormalizedModality)
    {
        this.mNormalizedModality = pNormalizedModality;
    }

    public List<String> getBodyParts()
    {
        return mBodyParts;
    }

    public String getDetails()
    {
        return mDetails;
    }

    /**
     * The getClass check means an instance of a subclass never equals an instance of this class,
     * even with identical fields. Each field pair is then compared with null treated as equal only
     * to null.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UniformStudyDescriptor other = (UniformStudyDescriptor) obj;
        if (this.mBodyParts == null)
        {
            if (other.mBodyParts != null) {
                return false;
            }
        }
        else if (!this.mBodyParts.equals(other.mBodyParts)) {
            return false;
        }
        if (this.mDetails == null)
        {
            if (other.mDetails != null) {
                return false;
            }
        }
        else if (!this.mDetails.equals(other.mDetails)) {
            return false;
        }
        if (this.mNormalizedModality == null)
        {
            if (other.mNormalizedModality != null) {
                return false;
            }
        }
        else if (!this.mNormalizedModality.equals(other.mNormalizedModality)) {
            return false;
        }
        if (this.mNormalizedProcedureCode == null)
        {
            if (other.mNormalizedProcedureCode != null) {
                return false;
            }
        }
        else if (!this.mNormalizedProcedureCode.equals(other.mNormalizedProcedureCode)) {
            return false;
        }
        if (this.mNormalizedProcedureDescription == null)
        {
            if (other.mNormalizedProcedureDescription != null) {
                return false;
            }
        }
        else if (!this.mNormalizedProcedureDescription.equals(other.mNormalizedProcedureDescription)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Folds the same five fields as equals, multiplying by 31 before each addition; a null
        // field adds 0, so a descriptor with all fields null hashes to 31^5 = 28629151.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.mBodyParts == null) ? 0 : this.mBodyParts.hashCode());
        result = prime * result + ((this.mDetails == null) ? 0 : this.mDetails.hashCode());
        result = prime * result + ((this.mNormalizedModality == null) ? 0 : this.mNormalizedModality.hashCode());
        result = prime * result + ((this.mNormalizedProcedureCode == null) ? 0 : this.mNormalizedProcedureCode
                .hashCode());
        result = prime * result + ((this.mNormalizedProcedureDescription == null) ? 0
                : this.mNormalizedProcedureDescription.hashCode());
        return result;
    }


}
