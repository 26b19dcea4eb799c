/*
 * Holds one scheduled procedure step as a property map of id, modality, priority and three
 * timestamps, plus a set-once link to the TranscriptionistWorklistProcedure that owns it. The
 * owning procedure sets the link through setRequestedProcedureParent when it adds the step.
 * getRequestedProcedure reads the link back and throws while the step is unattached. replicate
 * copies the values but not the link, so the result is an unattached step that another procedure
 * can take.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ReplicableDataModel;

import java.util.Collection;
import java.util.Date;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

public class TranscriptionistWorklistProcedureStep extends MapDataModel<TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty> implements ReplicableDataModel {

    /**
     * When this step is added, the owning procedure keys its step map by this value.
     */
    public static final TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty ScheduledProcedureStepId = new TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty(String.class, "ScheduledProcedureStepId", null);
    public static final TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty Modality = new TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty(String.class, "Modality", null);
    public static final TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty ObservationDateTime = new TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty(Date.class, "ObservationDateTime", null);
    public static final TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty CompletionDateTime = new TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty(Date.class, "CompletionDateTime", null);
    public static final TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty RequestedDateTime = new TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty(Date.class, "RequestedDateTime", null);
    public static final TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty Priority = new TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty(String.class, "Priority", null);

    /**
     * Null until a procedure takes this step; after that it cannot change, because its only setter
     * refuses a second call.
     */
    private TranscriptionistWorklistProcedure mParentRequestedProcedure;

    /**
     * Copies values only. The replica has no parent, so
     * TranscriptionistWorklistProcedure.replicate can add it to the new procedure without the
     * set-once check throwing. The three dates go through replicateDate.
     */
    @Override
    public TranscriptionistWorklistProcedureStep replicate() {
        TranscriptionistWorklistProcedureStep transcriptionistWorklistProcedureStep = new TranscriptionistWorklistProcedureStep();

        transcriptionistWorklistProcedureStep.setProperty(ScheduledProcedureStepId, this.getProperty(ScheduledProcedureStepId));
        transcriptionistWorklistProcedureStep.setProperty(Modality, this.getProperty(Modality));
        transcriptionistWorklistProcedureStep.setProperty(Priority, this.getProperty(Priority));

        DataModelReplicationUtils.replicateDate(this, transcriptionistWorklistProcedureStep, ObservationDateTime);
        DataModelReplicationUtils.replicateDate(this, transcriptionistWorklistProcedureStep, CompletionDateTime);
        DataModelReplicationUtils.replicateDate(this, transcriptionistWorklistProcedureStep, RequestedDateTime);

        return transcriptionistWorklistProcedureStep;
    }

    /**
     * Returns the keys found by TranscriptionistProcedureStepProperty.getAll. Unlike the item and
     * procedure models, this class handles no key outside the superclass map.
     */
    @Override
    public Collection<TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty> getProperties() {
        return TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty.getAll();
    }

    public String getScheduledProcedureStepId() {
        return (String) getProperty(ScheduledProcedureStepId);
    }

    /*package*/void setRequestedProcedureParent(TranscriptionistWorklistProcedure parent) {
        // A second call throws even when it passes the same parent, so once the link is made it
        // stays fixed.
        if (mParentRequestedProcedure != null) {
            throw new IllegalStateException("RequestedProcedure parent already set!");
        }
        mParentRequestedProcedure = parent;
    }

    public TranscriptionistWorklistProcedure getRequestedProcedure() {
        // Throws rather than returning null while the step is unattached, for example on a fresh
        // replica.
        if (mParentRequestedProcedure == null) {
            throw new IllegalStateException("RequestedProcedure parent not set!");
        }
        return mParentRequestedProcedure;
    }

    public static class TranscriptionistProcedureStepProperty extends NamedModelProperty {

        TranscriptionistProcedureStepProperty(Class<?> type, String id, String uiName) {
            super(type, id, uiName);
        }

        public static Collection<TranscriptionistProcedureStepProperty> getAll() {
            return NamedModelProperty.getAll(TranscriptionistProcedureStepProperty.class);
        }

        public static ModelProperty getByName(String name) {
            return NamedModelProperty.getByName(TranscriptionistProcedureStepProperty.class, name);
        }
    }
}
