/*
 * Holds an order's properties in a property map through MapDataModel, and keeps its requested
 * procedures apart in an insertion-ordered map keyed by each procedure's requested procedure id.
 * getProperty and setProperty send RequestedProcedureList to that map and every other property to
 * the superclass. Adding a procedure also sets this object as the procedure's order parent. The
 * parent worklist item is set once through a package-private setter and read back with
 * getTranscriptionistWorklistItem, which throws until it is set. replicate copies the listed
 * scalar properties, copies the deprecated date through DataModelReplicationUtils, and replicates
 * each procedure into the copy. The parent item is not copied.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

import org.apache.commons.lang.StringUtils;

public class TranscriptionistOrderMetadata extends
        MapDataModel<TranscriptionistOrderMetadata.TranscriptionistOrderProperty> implements ReplicableDataModel {

    /**
     * Property keys for this model. Each key gives a value type, a name and a display name to
     * NamedModelProperty. Patient properties further down pass a null display name.
     */
    public static final TranscriptionistOrderProperty AccessionNumber = new TranscriptionistOrderProperty(String.class,
            "AccessionNumber", "Accession Number");
    public static final TranscriptionistOrderProperty OrganizationCode = new TranscriptionistOrderProperty(String.class,
            "OrganizationCode", "Organization Code");
    public static final TranscriptionistOrderProperty EnteringOrganization = new TranscriptionistOrderProperty(String.class,
            "EnteringOrganization", "Entering Organization");
    public static final TranscriptionistOrderProperty ReferringDoctor = new TranscriptionistOrderProperty(WorklistPersonName.class,
            "ReferringDoctor", "Referring Doctor");
    public static final TranscriptionistOrderProperty ReferringDoctorId = new TranscriptionistOrderProperty(String.class,
            "ReferringDoctorId", "Referring Doctor ID");
    public static final TranscriptionistOrderProperty RequestedProcedureList = new TranscriptionistOrderProperty(Collection.class,
            "RequestedProcedureList", "Requested Procedures");
    public static final TranscriptionistOrderProperty PatientId = new TranscriptionistOrderProperty(String.class, "PatientId", null);
    public static final TranscriptionistOrderProperty PatientName = new TranscriptionistOrderProperty(WorklistPersonName.class, "PatientName", null);
    /**
     * Deprecated Date form of the birth date. PatientDateOfBirthLiteral holds the string form.
     * replicate copies this one through DataModelReplicationUtils rather than through setProperty.
     */
    @Deprecated
    public static final TranscriptionistOrderProperty PatientDateOfBirth = new TranscriptionistOrderProperty(Date.class, "PatientDateOfBirth", null);
    public static final TranscriptionistOrderProperty PatientDateOfBirthLiteral = new TranscriptionistOrderProperty(String.class,
            "PatientDateOfBirthLiteral", null);
    public static final TranscriptionistOrderProperty PatientSex = new TranscriptionistOrderProperty(String.class, "PatientSex", null);
    public static final TranscriptionistOrderProperty SiteCode = new TranscriptionistOrderProperty(String.class,
            "SiteCode", "Site Code");
    public static final TranscriptionistOrderProperty NormalizedPriority = new TranscriptionistOrderProperty(String.class,
            "NormalizedPriority", "Normalized Priority");
    public static final TranscriptionistOrderProperty FillerOrderNumber = new TranscriptionistOrderProperty(String.class,
            "FillerOrderNumber", "Filler Order Number");
    public static final TranscriptionistOrderProperty PlacerOrderNumber = new TranscriptionistOrderProperty(String.class,
            "PlacerOrderNumber", "Placer Order Number");
    public static final TranscriptionistOrderProperty VisitNumber = new TranscriptionistOrderProperty(String.class,
            "VisitNumber", "Visit Number");

    /**
     * Keyed by each procedure's RequestedProcedureId. The LinkedHashMap keeps insertion order, so
     * procedures come back in the order they were first added. Re-adding an id replaces the value
     * but keeps its first position. For example, adding P1, P2, then P1 again gives P1 (the new
     * one) followed by P2.
     */
    private LinkedHashMap<String, TranscriptionistWorklistProcedure> mRequestedProcedureMap;
    /**
     * Set at most once by setTranscriptionistWorklistItem. It stays null in a fresh object and in
     * a replicate copy.
     */
    private TranscriptionistWorklistItem mParentTranscriptionistWorklistItem;

    public TranscriptionistOrderMetadata() {
        super();
        mRequestedProcedureMap = new LinkedHashMap<String, TranscriptionistWorklistProcedure>();
    }

    /**
     * Starts from a new object, so the copy has no parent item, and
     * getTranscriptionistWorklistItem on it throws until a parent is set. RequestedProcedureList
     * is left out of the setProperty calls because procedures are replicated one by one below.
     */
    @Override
    public TranscriptionistOrderMetadata replicate() {
        TranscriptionistOrderMetadata copy = new TranscriptionistOrderMetadata();

        copy.setProperty(AccessionNumber, getProperty(AccessionNumber));
        copy.setProperty(OrganizationCode, getProperty(OrganizationCode));
        copy.setProperty(EnteringOrganization, getProperty(EnteringOrganization));
        copy.setProperty(ReferringDoctor, getProperty(ReferringDoctor));
        copy.setProperty(ReferringDoctorId, getProperty(ReferringDoctorId));
        copy.setProperty(PatientId, getProperty(PatientId));
        copy.setProperty(PatientName, getProperty(PatientName));
        copy.setProperty(PatientSex, getProperty(PatientSex));
        copy.setProperty(SiteCode, getProperty(SiteCode));
        copy.setProperty(NormalizedPriority, getProperty(NormalizedPriority));
        copy.setProperty(FillerOrderNumber, getProperty(FillerOrderNumber));
        copy.setProperty(PlacerOrderNumber, getProperty(PlacerOrderNumber));
        copy.setProperty(VisitNumber, getProperty(VisitNumber));
        copy.setProperty(PatientDateOfBirthLiteral, getProperty(PatientDateOfBirthLiteral));

        // The date is handed to DataModelReplicationUtils instead of being passed straight through
        // setProperty like the other values.
        DataModelReplicationUtils.replicateDate(this, copy, PatientDateOfBirth);
        replicateRequestedProcedureList(copy);

        return copy;
    }

    /**
     * Each procedure is replicated and added through addRequestedProcedure. That keys the replica
     * by its id and makes the copy, not this object, its order parent.
     */
    private void replicateRequestedProcedureList(TranscriptionistOrderMetadata copy) {
        for (TranscriptionistWorklistProcedure proc : getRequestedProcedures()) {
            copy.addRequestedProcedure(proc.replicate());
        }
    }

    @Override
    public Collection<TranscriptionistOrderProperty> getProperties() {
        // Returns every declared TranscriptionistOrderProperty, RequestedProcedureList included,
        // even though its value lives outside the superclass map.
        return TranscriptionistOrderProperty.getAll();
    }

    @Override
    public <T> T getProperty(TranscriptionistOrderProperty property) throws IllegalArgumentException {
        // Properties are shared constants, so comparing by identity is enough. Returns a new
        // ArrayList of the map's values each time, so changing the returned list never changes
        // this model's procedures.
        if (property == RequestedProcedureList) {
            return (T) new ArrayList<TranscriptionistWorklistProcedure>(mRequestedProcedureMap.values());
        } else {
            return super.getProperty(property);
        }
    }

    @Override
    public void setProperty(TranscriptionistOrderProperty property, Object value)
            throws IllegalArgumentException {
        // Replaces the whole procedure set through setRequestedProcedures. The cast is unchecked.
        // A null collection throws NullPointerException after the map has already been cleared,
        // which leaves it empty.
        if (property == RequestedProcedureList) {
            setRequestedProcedures((Collection<TranscriptionistWorklistProcedure>) value);
        } else {
            super.setProperty(property, value);
        }
    }

    /**
     * One-shot: a second call throws IllegalStateException, even when it passes the same item.
     * Passing null while no parent is set leaves the field null, so a later call can still set it.
     */
    void setTranscriptionistWorklistItem(TranscriptionistWorklistItem parentTranscriptionistWorklistItem) {
        if (this.mParentTranscriptionistWorklistItem != null) {
            throw new IllegalStateException("TranscriptionistWorklistItem parent already set!");
        }
        this.mParentTranscriptionistWorklistItem = parentTranscriptionistWorklistItem;
    }

    public TranscriptionistWorklistItem getTranscriptionistWorklistItem() {
        // Throws when no parent has been set, for example on a new object or on the result of
        // replicate.
        if (mParentTranscriptionistWorklistItem == null) {
            throw new IllegalStateException("TranscritptionistWorklistItem parent not set!");
        }

        return mParentTranscriptionistWorklistItem;
    }

    public void addRequestedProcedure(TranscriptionistWorklistProcedure requestedProcedure) {
        // The key is the procedure's RequestedProcedureId value cast to String. A procedure whose
        // id equals an existing one replaces that entry in its original position.
        mRequestedProcedureMap.put(
                (String) requestedProcedure.getProperty(TranscriptionistWorklistProcedure.RequestedProcedureId),
                requestedProcedure);
        // Links the procedure back to this object, which replicateRequestedProcedureList relies on
        // to point replicas at the copy.
        requestedProcedure.setOrderMetadataParent(this);
    }

    private void setRequestedProcedures(Collection<TranscriptionistWorklistProcedure> requestedProcedures) {
        // Clears the map first, so the result holds only the given procedures. Duplicate ids among
        // them collapse to the last one, placed where the first one appeared.
        mRequestedProcedureMap.clear();
        for (TranscriptionistWorklistProcedure procedure : requestedProcedures) {
            addRequestedProcedure(procedure);
        }
    }

    public TranscriptionistWorklistProcedure getRequestedProcedure(String requestedProcedureId) {
        // Returns null when no procedure has that id.
        return mRequestedProcedureMap.get(requestedProcedureId);
    }

    public Collection<TranscriptionistWorklistProcedure> getRequestedProcedures() {
        // Goes through getProperty, so the result is a new list snapshot in insertion order.
        return (Collection<TranscriptionistWorklistProcedure>) getProperty(RequestedProcedureList);
    }

    public Collection<TranscriptionistWorklistProcedureStep> getScheduledProcedureSteps() {
        // Reads each requested procedure's ProcedureStepList value through its transformer and
        // flattens the per-procedure collections into a single collection.
        return CollectionUtilities.flatten(
                CollectionUtilities.<TranscriptionistWorklistProcedure, Collection<TranscriptionistWorklistProcedureStep>> collect(
                        getRequestedProcedures(), TranscriptionistWorklistProcedure.ProcedureStepList.asTransformer()));
    }

    public String getAccessionNumber() {
        return (String) getProperty(AccessionNumber);
    }

    /**
     * Builds a short label from the patient id and accession number. For example, patient "123"
     * with accession "A9" gives "patient ID: 123, Acc# A9". A blank patient id gives "no patient
     * ID, Acc# A9", and a null accession prints as "Acc# null".
     */
    public String toIdString() {
        String patientIdString = (String) getProperty(PatientId);
        if (StringUtils.isBlank(patientIdString)) {
            patientIdString = "no patient ID";
        } else {
            patientIdString = "patient ID: " + patientIdString;
        }

        String accessionNumberString = "Acc# " + getAccessionNumber();

        return patientIdString + ", " + accessionNumberString;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + toIdString() + "]";
    }

    @Override
    public String dumpDataModel() {
        // String concatenation prints the parent through its toString, or "null" when no parent is
        // set.
        return "Parent item: " + mParentTranscriptionistWorklistItem + ", Properties: " + super.dumpDataModel();
    }

    /**
     * Property key type for this model. Its constructor is package-private, so only code in this
     * package can create keys. getAll and getByName look keys up in NamedModelProperty by this
     * class.
     */
    public static class TranscriptionistOrderProperty extends NamedModelProperty {

        TranscriptionistOrderProperty(Class<?> type, String name, String displayName) {
            super(type, name, displayName);
        }

        public static Collection<TranscriptionistOrderProperty> getAll() {
            return NamedModelProperty.getAll(TranscriptionistOrderProperty.class);
        }

        public static ModelProperty getByName(String name) {
            return NamedModelProperty.getByName(TranscriptionistOrderProperty.class, name);
        }
    }

}
