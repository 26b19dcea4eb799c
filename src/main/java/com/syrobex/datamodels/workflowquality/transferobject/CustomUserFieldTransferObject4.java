/*
 * Carries the full set of CustomUserField properties as plain values, so a field can be stored and
 * rebuilt; these include id, weight and the notice and discrepant flags. The copying constructor
 * reads each getter. readResolve creates a new CustomUserField and calls the matching setter for
 * each value, converting the type to and from its integer code.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;
import com.syrobex.datamodels.workflowquality.CustomUserFieldType;

import java.util.ArrayList;
import java.util.List;

public class CustomUserFieldTransferObject4 {

    // Unreferenced warning justification: Java Deserialization use

    private Long                        mId;
    private String                      mName;
    /**
     * Boxed Integer, so a missing weight survives as null; mId and mTypeCode are likewise
     * nullable.
     */
    private Integer                     mWeight;
    private boolean                     mIsActive;
    private boolean                     mIsNoteRequired;
    private boolean                     mIsNoticeRequired;
    private boolean                     mIsDiscrepant;
    private int                         mLayoutSequence;
    private Integer                     mTypeCode;
    private List<CustomUserFieldLabel>  mLabels;

    public CustomUserFieldTransferObject4() { }

    public CustomUserFieldTransferObject4(final CustomUserField customUserField) {
        mId              = customUserField.getId();
        mName            = customUserField.getName();
        mWeight          = customUserField.getWeight();
        mIsActive        = customUserField.isActive();
        mIsNoteRequired  = customUserField.isNoteRequired();
        mIsNoticeRequired= customUserField.isNoticeRequired();
        mIsDiscrepant    = customUserField.isDiscrepant();
        mLayoutSequence  = customUserField.getLayoutSequence();
        // A null type maps to a null code, and any other type is reduced to its code, the only
        // part of the type this object keeps.
        mTypeCode        = customUserField.getType() == null
                         ? null
                         : customUserField.getType().getCode();
        mLabels          = new ArrayList<>(customUserField.getLabels());
    }

    public CustomUserField readResolve() {
        final CustomUserField customUserField = new CustomUserField();
        customUserField.setId(mId);
        customUserField.setName(mName);
        customUserField.setWeight(mWeight);
        customUserField.setActive(mIsActive);
        customUserField.setNoteRequired(mIsNoteRequired);
        customUserField.setNoticeRequired(mIsNoticeRequired);
        customUserField.setDiscrepant(mIsDiscrepant);
        customUserField.setLayoutSequence(mLayoutSequence);
        // Inverse of the step in the constructor: null stays null, and a stored code is resolved
        // back to a type through CustomUserFieldType.get.
        customUserField.setType(mTypeCode == null ? null : CustomUserFieldType.get(mTypeCode));
        // Labels go into the list the new field already holds, since no label setter is used, and
        // mLabels must not be null.
        customUserField.getLabels().addAll(mLabels);
        return customUserField;
    }
}
