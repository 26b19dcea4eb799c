/*
 * Flattens a CustomUserField into plain values for storage and rebuilds it on read. The copying
 * constructor reduces the field type to its integer code and copies the label list. readResolve
 * reverses both steps on a new CustomUserField, so the two methods must stay in step field by
 * field or a value is lost on a round trip.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;
import com.syrobex.datamodels.workflowquality.CustomUserFieldType;

import java.util.ArrayList;
import java.util.List;

public class CustomUserFieldTransferObject2 {

    // Unreferenced warning justification: Java Deserialization use

    private String                      mName;
    private boolean                     mIsActive;
    private boolean                     mIsNoteRequired;
    private int                         mLayoutSequence;
    /**
     * Boxed so that a field with no type can be stored as null rather than as a code.
     */
    private Integer                     mTypeCode;
    private List<CustomUserFieldLabel>  mLabels;

    public CustomUserFieldTransferObject2() { }

    public CustomUserFieldTransferObject2(final CustomUserField customUserField) {
        mName            = customUserField.getName();
        mIsActive        = customUserField.isActive();
        mIsNoteRequired  = customUserField.isNoteRequired();
        mLayoutSequence  = customUserField.getLayoutSequence();
        mTypeCode        = customUserField.getType() != null ? customUserField.getType().getCode() : null;
        // Copied into a new ArrayList, so later additions or removals on the field's label list do
        // not change this snapshot. The source list must be non-null, since the ArrayList copy
        // constructor rejects null.
        mLabels          = new ArrayList<>(customUserField.getLabels());
    }

    public CustomUserField readResolve() {
        final CustomUserField customUserField = new CustomUserField();
        customUserField.setName(mName);
        customUserField.setActive(mIsActive);
        customUserField.setNoteRequired(mIsNoteRequired);
        customUserField.setLayoutSequence(mLayoutSequence);
        customUserField.setType(mTypeCode != null ? CustomUserFieldType.get(mTypeCode) : null);
        // Labels are appended to the list the new field already exposes, as no label setter is
        // called, so mLabels must not be null here.
        customUserField.getLabels().addAll(mLabels);
        return customUserField;
    }
}
