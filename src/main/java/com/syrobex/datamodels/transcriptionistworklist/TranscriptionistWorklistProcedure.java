/*
 * Holds one requested procedure as a property map, but keeps its scheduled procedure steps apart
 * in a map keyed by step id. getProperty and setProperty redirect the ProcedureStepList key to
 * that map. Adding a step links the step back to this procedure, and each step accepts that link
 * only once. The procedure also has a set-once link to the TranscriptionistOrderMetadata that owns
 * it, which toIdString reads. replicate copies the values and replicates each step, but the copy
 * has no order metadata parent.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

public class TranscriptionistWorklistProcedure extends MapDataModel<TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty> implements ReplicableDataModel {

    public static final TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty RequestedProcedureId = new TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty(String.class, "RequestedProcedureId", null);
    /**
     * This key is not stored in the superclass map; getProperty and setProperty redirect it to
     * mScheduledProcedureStepMap.
     */
    public static final TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty ProcedureStepList = new TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty(Collection.class, "ProcedureStepList", null);
    public static final TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty StudyDescription = new TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty(String.class, "StudyDescription", "Study Description");
    public static final TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty ReasonForStudy = new TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty(String.class, "ReasonForStudy", "Reason for Study");
    public static final TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty PrincipalReportDate = new TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty(Date.class, "PrincipalReportDate", "Principal Report Date");
    public static final TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty PrincipalReportInterpreter = new TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty(WorklistPersonName.class, "PrincipalReportInterpreter", "Principal Report Interpreter");
    public static final TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty PrincipalReportInterpreterId = new TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty(String.class, "PrincipalReportInterpreterId", "Principal Report Interpreter Id");
    public static final TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty NormalizedProcedureCode = new TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty(String.class, "NormalizedProcedureCode", "Normalized Procedure Code");
    public static final TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty NormalizedModality = new TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty(String.class, "NormalizedModality", "Normalized Modality");
    public static final TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty ProcedureBodyPartList = new TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty(Collection.class, "ProcedureBodyPartList", "Procedure Body Part List");

    /**
     * Keyed by each step's ScheduledProcedureStepId in insertion order; a step whose id is already
     * present replaces the earlier step in its position.
     */
    private Map<String, TranscriptionistWorklistProcedureStep> mScheduledProcedureStepMap = new LinkedHashMap<>();
    /**
     * Null until setOrderMetadataParent sets it, and after that it cannot be set again.
     */
    private TranscriptionistOrderMetadata mTranscriptionistOrderMetadata;

    /**
     * Starts ProcedureBodyPartList as an empty list, so a new procedure reads an empty collection
     * rather than null for that key.
     */
    public TranscriptionistWorklistProcedure() {
        setProperty(ProcedureBodyPartList, new ArrayList());
    }

    /**
     * The copy has no order metadata parent, so getTranscriptionistOrderMetadata on it throws
     * until setOrderMetadataParent is called, and toIdString shows "no order" until then.
     */
    @Override
    public TranscriptionistWorklistProcedure replicate() {
        TranscriptionistWorklistProcedure transcriptionistWorklistProcedure = new TranscriptionistWorklistProcedure();

        transcriptionistWorklistProcedure.setProperty(RequestedProcedureId, this.getProperty(RequestedProcedureId));
        transcriptionistWorklistProcedure.setProperty(StudyDescription, this.getProperty(StudyDescription));
        transcriptionistWorklistProcedure.setProperty(ReasonForStudy, this.getProperty(ReasonForStudy));
        transcriptionistWorklistProcedure.setProperty(PrincipalReportInterpreter, this.getProperty(PrincipalReportInterpreter));
        transcriptionistWorklistProcedure.setProperty(PrincipalReportInterpreterId, this.getProperty(PrincipalReportInterpreterId));
        transcriptionistWorklistProcedure.setProperty(NormalizedProcedureCode, this.getProperty(NormalizedProcedureCode));
        transcriptionistWorklistProcedure.setProperty(NormalizedModality, this.getProperty(NormalizedModality));

        // The body part list and the date go through DataModelReplicationUtils helpers instead of
        // the plain get and set used above; the date is copied last, after the steps.
        DataModelReplicationUtils.replicateList(this, transcriptionistWorklistProcedure, ProcedureBodyPartList);
        replicateScheduledProcedureSteps(transcriptionistWorklistProcedure);
        DataModelReplicationUtils.replicateDate(this, transcriptionistWorklistProcedure, PrincipalReportDate);

        return transcriptionistWorklistProcedure;
    }

    /**
     * Adds replicas, not the originals. Every step in the map already has a parent, and
     * setRequestedProcedureParent throws IllegalStateException when a step is given a second
     * parent.
     */
    private void replicateScheduledProcedureSteps(TranscriptionistWorklistProcedure transcriptionistWorklistProcedure) {
        for (TranscriptionistWorklistProcedureStep scheduledProcedureStep : this.getScheduledProcedureSteps()) {
            transcriptionistWorklistProcedure.addScheduledProcedureStep(scheduledProcedureStep.replicate());
        }
    }

    @Override
    public Collection<TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty> getProperties() {
        return TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty.getAll();
    }

    /**
     * Answers ProcedureStepList with a new ArrayList of the steps, so changes to the returned list
     * do not reach this procedure.
     */
    @Override
    public <T> T getProperty(TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty property) throws IllegalArgumentException {

        if (property == ProcedureStepList) {
            return (T) new ArrayList<>(mScheduledProcedureStepMap.values());
        }

        return super.getProperty(property);
    }

    /**
     * Replacing ProcedureStepList re-adds each step, so a step that already belongs to any
     * procedure, this one included, makes the call throw IllegalStateException. For example,
     * passing back the list from getScheduledProcedureSteps throws on its first step.
     */
    @Override
    public void setProperty(TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty property, Object object) throws IllegalArgumentException {

        if (property == ProcedureStepList) {
            setScheduledProcedureSteps((Collection<TranscriptionistWorklistProcedureStep>) object);
        } else {
            super.setProperty(property, object);
        }
    }

    /**
     * Keys the step by its ScheduledProcedureStepId as it stands when this is called; changing the
     * id later does not move the entry. Linking the step back here throws IllegalStateException if
     * the step already has a parent.
     */
    public void addScheduledProcedureStep(TranscriptionistWorklistProcedureStep scheduledProcedureStep) {
        mScheduledProcedureStepMap.put((String) scheduledProcedureStep.getProperty(TranscriptionistWorklistProcedureStep.ScheduledProcedureStepId),
                              scheduledProcedureStep);
        scheduledProcedureStep.setRequestedProcedureParent(this);
    }

    /**
     * Returns null for an unknown id.
     */
    public TranscriptionistWorklistProcedureStep getScheduledProcedureStep(String scheduledProcedureStepId) {
        return mScheduledProcedureStepMap.get(scheduledProcedureStepId);
    }

    public Collection<TranscriptionistWorklistProcedureStep> getScheduledProcedureSteps() {
        return (Collection<TranscriptionistWorklistProcedureStep>) getProperty(ProcedureStepList);
    }

    public String getRequestedProcedureId() {
        return (String) getProperty(RequestedProcedureId);
    }

    /*package*/void setOrderMetadataParent(TranscriptionistOrderMetadata orderMetadata) {
        // A second call throws even when it passes the same metadata, so a procedure belongs to at
        // most one order metadata.
        if (mTranscriptionistOrderMetadata != null) {
            throw new IllegalStateException("OrderMetadata parent already set!");
        }
        mTranscriptionistOrderMetadata = orderMetadata;
    }

    public TranscriptionistOrderMetadata getTranscriptionistOrderMetadata() {
        // Throws rather than returning null, so call this only on procedures that have been
        // attached to an order metadata.
        if (mTranscriptionistOrderMetadata == null) {
            throw new IllegalStateException("OrderMetadata parent not set!");
        }
        return mTranscriptionistOrderMetadata;
    }

    /**
     * For example, with no parent and RequestedProcedureId "P1" this gives "no order, procedure
     * ID: P1"; an unset id prints as "null".
     */
    public String toIdString() {
        String orderString = (mTranscriptionistOrderMetadata == null) ? "no order" : mTranscriptionistOrderMetadata.toIdString();
        return orderString + ", procedure ID: " + getRequestedProcedureId();
    }

    /**
     * Uses the runtime class's simple name, for example "TranscriptionistWorklistProcedure[no
     * order, procedure ID: P1]".
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + toIdString() + "]";
    }

    /**
     * Clears the map first, so the given collection becomes the full set of steps; a null
     * collection throws NullPointerException after the map has been cleared.
     */
    private void setScheduledProcedureSteps(Collection<TranscriptionistWorklistProcedureStep> scheduledProcedureSteps) {
        mScheduledProcedureStepMap.clear();

        for (TranscriptionistWorklistProcedureStep scheduledProcedureStep : scheduledProcedureSteps) {
            addScheduledProcedureStep(scheduledProcedureStep);
        }
    }

    public static class TranscriptionistProcedureProperty extends NamedModelProperty {

        TranscriptionistProcedureProperty(Class<?> type, String id, String uiName) {
            super(type, id, uiName);
        }

        public static Collection<TranscriptionistProcedureProperty> getAll() {
            return NamedModelProperty.getAll(TranscriptionistProcedureProperty.class);
        }

        public static ModelProperty getByName(String name) {
            return NamedModelProperty.getByName(TranscriptionistProcedureProperty.class, name);
        }
    }
}
