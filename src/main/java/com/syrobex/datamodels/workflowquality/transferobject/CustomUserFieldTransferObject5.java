/*
 * Stores every CustomUserField property that CustomUserFieldTransferObject4 stores, plus the list
 * of notification recipients, and rebuilds a new CustomUserField from them. The copying
 * constructor reads each value through a getter, turns the type into its integer code and copies
 * the labels. readResolve sets each value back in turn, so a property read in one method needs a
 * matching set in the other.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;
import com.syrobex.datamodels.workflowquality.CustomUserFieldType;

import java.util.ArrayList;
import java.util.List;

public class CustomUserFieldTransferObject5 {

    // Unreferenced warning justification: Java Deserialization use

    private Long                                   mId;
    private String                                 mName;
    private Integer                                mWeight;
    private boolean                                mIsActive;
    private boolean                                mIsNoteRequired;
    private boolean                                mIsNoticeRequired;
    private boolean                                mIsDiscrepant;
    private int                                    mLayoutSequence;
    private Integer                                mTypeCode;
    private List<CustomUserFieldLabel>             mLabels;
    /**
     * Holds whatever getNotificationRecipients returned, null included.
     */
    private List<CustomUserField.NotificationRecipient> mNotificationRecipients;

    public CustomUserFieldTransferObject5() { }

    public CustomUserFieldTransferObject5(final CustomUserField customUserField) {
        mId                      = customUserField.getId();
        mName                    = customUserField.getName();
        mWeight                  = customUserField.getWeight();
        mIsActive                = customUserField.isActive();
        mIsNoteRequired          = customUserField.isNoteRequired();
        mIsNoticeRequired        = customUserField.isNoticeRequired();
        mIsDiscrepant            = customUserField.isDiscrepant();
        mLayoutSequence          = customUserField.getLayoutSequence();
        // Example: a field whose type is null stores a null code, and readResolve later passes
        // null straight to setType.
        mTypeCode                = customUserField.getType() == null
                                 ? null
                                 : customUserField.getType().getCode();
        mLabels                  = new ArrayList<>(customUserField.getLabels());
        // Kept as the getter returns it, without the ArrayList wrap applied to the labels just
        // above.
        mNotificationRecipients  = customUserField.getNotificationRecipients();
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
        customUserField.setType(mTypeCode == null ? null : CustomUserFieldType.get(mTypeCode));
        customUserField.getLabels().addAll(mLabels);
        // Recipients are handed over through a setter, whereas labels were appended to the new
        // field's existing list one line earlier.
        customUserField.setNotificationRecipients(mNotificationRecipients);
        return customUserField;
    }
}
