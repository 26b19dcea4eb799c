/*
 * Serializes a SequenceProtocolDefinition as its id, read-only flag, modality code, name,
 * description, match criteria and two step lists, and readResolve rebuilds it, looking the
 * modality up again by code in ModalityRegistry.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import Viewer.Util.ModalityRegistry;

import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("PMD.UnnecessaryConstructor")
public class SequenceProtocolDefinitionTransferObject2 {
    private String mUniqueId;
    private boolean mReadOnly;
    private String mModality;
    private String mName;
    private String mDescription;
    private StudyMatchCriteria mStudyMatchCriteria;
    private List<StepDefinition> mSteps;
    private List<StepDefinition> mComparisonSteps;

    /**
     * Declared explicitly because the one-argument constructor stops Java from supplying a default
     * one; the PMD suppression on the class covers it.
     */
    public SequenceProtocolDefinitionTransferObject2() {
        // nothing to do
    }

    public SequenceProtocolDefinitionTransferObject2(SequenceProtocolDefinition definition) {
        mUniqueId = definition.getUniqueId().toString();
        mReadOnly = definition.isReadOnly();
        // Only the code is stored; readResolve resolves it with ModalityRegistry.findByCode, so
        // the result depends on what the registry holds at read time.
        mModality = definition.getModality().getModalityCode();
        mName = definition.getName();
        mDescription = definition.getDescription();
        // Both lists are copied into new ArrayLists, while readResolve hands its lists to the
        // constructor as they are.
        mSteps = new ArrayList<>(definition.getSteps());
        mComparisonSteps = new ArrayList<>(definition.getComparisonSteps());
        mStudyMatchCriteria = definition.getStudyMatchCriteria();
    }

    public SequenceProtocolDefinition readResolve() {
        return new SequenceProtocolDefinition(
            UUID.fromString(mUniqueId),
            mReadOnly,
            ModalityRegistry.getInstance().findByCode(mModality),
            mName,
            mDescription,
            mStudyMatchCriteria,
            mSteps,
            mComparisonSteps);
    }
}
