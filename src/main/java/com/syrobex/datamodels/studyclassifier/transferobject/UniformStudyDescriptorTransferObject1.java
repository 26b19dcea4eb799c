package com.syrobex.datamodels.studyclassifier.transferobject;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable mirror of UniformStudyDescriptor with a no-argument constructor; readResolve turns it
 * back into a descriptor.
 */
public class UniformStudyDescriptorTransferObject1
{
    private String mNormalizedProcedureCode;
    private String mNormalizedProcedureDescription;
    private String mNormalizedModality;
    private String mDetails;
    /**
     * Starts empty rather than null, so an object built with the no-argument constructor still
     * passes a non-null body part list.
     */
    private List<String> mBodyParts = new ArrayList<String>();

    public UniformStudyDescriptorTransferObject1()
    {
    }

    /**
     * Creates a transfer object holding the values of the given UniformStudyDescriptor.
     * @param uniformStudyDescriptor the descriptor to copy the values from
     */
    public UniformStudyDescriptorTransferObject1(final UniformStudyDescriptor uniformStudyDescriptor)
    {
        // A null descriptor, or one whose body parts are null, makes this constructor throw
        // NullPointerException.
        mNormalizedProcedureCode = uniformStudyDescriptor.getNormalizedProcedureCode();
        mNormalizedProcedureDescription = uniformStudyDescriptor.getNormalizedProcedureDescription();
        mNormalizedModality = uniformStudyDescriptor.getNormalizedModality();
        // Keep an own copy of the body parts.
        mBodyParts = new ArrayList<String>(uniformStudyDescriptor.getBodyParts());
        mDetails = uniformStudyDescriptor.getDetails();
    }

    /**
     * Builds a new descriptor on every call. Strings that were never set stay null.
     */
    public UniformStudyDescriptor readResolve()
    {
        return new UniformStudyDescriptor(mNormalizedProcedureCode,
                mNormalizedProcedureDescription,
                mNormalizedModality,
                mBodyParts,
                mDetails);
    }
}
