/*
 * Models one worklist order as a property map keyed by OrderProperty constants, with requested
 * procedures kept apart in an ordered map rather than in the base map. getProperty and setProperty
 * intercept RequestedProcedureList to read or rebuild that map, and getProperty computes
 * ImpressionListSize on demand; every other property goes to MapDataModel. replicate builds a new
 * order field by field, hands dates, nested models and lists to DataModelReplicationUtils, and
 * replicates each requested procedure so that its copy is attached to the new order. The nested
 * OrderProperty class supplies the property keys and their lookup by class and name.
 */
package com.syrobex.datamodels.worklist;

import DataStructures.CollectionUtilities;

import com.google.common.base.Optional;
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

/**
 * A class representing an order from the worklist.
 */
public class WorklistOrder extends MapDataModel<WorklistOrder.OrderProperty> implements ReplicableDataModel {

    public static final OrderProperty AccessionNumber = new OrderProperty(String.class, "AccessionNumber", "Accession Number");

    public static final OrderProperty OrganizationCode = new OrderProperty(String.class, "OrganizationCode", "Organization Code");

    public static final OrderProperty EnteringOrganization = new OrderProperty(String.class, "EnteringOrganization", "Entering Organization");

    public static final OrderProperty ReferringDoctor = new OrderProperty(WorklistPersonName.class, "ReferringDoctor", "Referring Doctor");

    public static final OrderProperty ReferringDoctorId = new OrderProperty(String.class, "ReferringDoctorId", "Referring Doctor ID");

    public static final OrderProperty FillerOrderNumber = new OrderProperty(String.class, "FillerOrderNumber", "Filler Order Number");

    public static final OrderProperty VisitNumber = new OrderProperty(String.class, "VisitNumber", "Visit Number");

    public static final OrderProperty IsStat = new OrderProperty(Boolean.class, "IsStat", "Is Stat");

    public static final OrderProperty ComputedOrderStatus = new OrderProperty(String.class, "ComputedOrderStatus", "Computed Order Status");

    public static final OrderProperty Hl7ComputedOrderStatus = new OrderProperty(String.class, "Hl7ComputedOrderStatus", "HL7 Computed Order Status");

    public static final OrderProperty Patient = new OrderProperty(WorklistPatient.class, "Patient", "Patient");

    /**
     * Values for this key live in mRequestedProcedureMap, not the base map: reads return a fresh
     * list and writes replace the map contents.
     */
    public static final OrderProperty RequestedProcedureList = new OrderProperty(Collection.class, "RequestedProcedureList", "Requested Procedures");

    public static final OrderProperty Report = new OrderProperty(WorklistReport.class, "Report", "Report");

    public static final OrderProperty ImpressionList = new OrderProperty(Collection.class, "ImpressionList", "Impression List");

    /**
     * Never stored: getProperty derives it from ImpressionList, and replicate does not copy it.
     */
    public static final OrderProperty ImpressionListSize = new OrderProperty(Integer.class, "ImpressionListSize", "Impression List Size");

    public static final OrderProperty PreliminaryDueInDate = new OrderProperty(Date.class, "PreliminaryDueInDate", "Preliminary Due In Date");

    @Deprecated
    public static final OrderProperty ReadingGroups = new OrderProperty(Collection.class, "ReadingGroups", "Reading Groups");

    public static final OrderProperty SiteCode = new OrderProperty(String.class, "SiteCode", "Site Code");

    public static final OrderProperty ReferringDoctorPhoneNumber = new OrderProperty(String.class, "ReferringDoctorPhoneNumber", "Referring Doctor Phone Number");

    @Deprecated
    public static final OrderProperty OrderSpecialtyList = new OrderProperty(Collection.class, "OrderSpecialtyList", "Order Specialty List");

    @Deprecated
    public static final OrderProperty BodyPartList = new OrderProperty(Collection.class, "BodyPartList", "Body Part List");

    public static final OrderProperty NormalizedPriority = new OrderProperty(String.class, "NormalizedPriority", "Normalized Priority");

    public static final OrderProperty AccessionNumberPostFix = new OrderProperty(String.class, "AccessionNumberPostFix", "Accession Number Post Fix");

    public static final OrderProperty OrderRemoteImageCount = new OrderProperty(Integer.class, "OrderRemoteImageCount", "Image forthe Order");

    public static final OrderProperty AssigneeId = new OrderProperty(String.class, "AssigneeId", "Assignee ID");

    public static final OrderProperty Assignee = new OrderProperty(WorklistPersonName.class, "Assignee", "Assignee");

    public static final OrderProperty DictationRequestData = new OrderProperty(DictationRequestData.class, "DictationRequestData", "DictationRequestData");

    public static final OrderProperty TechnicianNames = new OrderProperty(Collection.class, "Technicians", "Technician names");

    public static final OrderProperty CCPhysicianNames = new OrderProperty(Collection.class, "CCPhysicianNames", "CC Physician Names");

    public static final OrderProperty OrderCredentials = new OrderProperty(Collection.class, "Credentials", "Order Credentials");

    // LinkedHashMap keeps the requested procedures in insertion order
    private LinkedHashMap<String, WorklistRequestedProcedure> mRequestedProcedureMap;

    /**
     * Seeds the seven collection properties with empty ArrayLists, so a fresh order holds an empty
     * list for each of them.
     */
    public WorklistOrder(){
        mRequestedProcedureMap = new LinkedHashMap<String, WorklistRequestedProcedure>();
        setProperty(ImpressionList, new ArrayList());
        setProperty(ReadingGroups, new ArrayList());
        setProperty(BodyPartList, new ArrayList());
        setProperty(OrderSpecialtyList, new ArrayList());
        setProperty(TechnicianNames, new ArrayList());
        setProperty(CCPhysicianNames, new ArrayList());
        setProperty(OrderCredentials, new ArrayList());
    }

    /**
     * Simple values are copied through getProperty and setProperty, while dates, nested models,
     * impressions and lists go through DataModelReplicationUtils helpers. ImpressionListSize is
     * left out because it is derived, and RequestedProcedureList is handled by
     * replicateRequestedProcedureList rather than by a setProperty call. A property not listed
     * here or in replicatePrivateProperties is absent from the replica.
     */
    @Override
    public WorklistOrder replicate(){
        // The new order already holds the constructor's empty lists, and the replicateList calls
        // below act on it.
        WorklistOrder newOrder = new WorklistOrder();
        newOrder.setProperty(WorklistOrder.AccessionNumber, getProperty(WorklistOrder.AccessionNumber));
        newOrder.setProperty(WorklistOrder.OrganizationCode, getProperty(WorklistOrder.OrganizationCode));
        newOrder.setProperty(WorklistOrder.EnteringOrganization, getProperty(WorklistOrder.EnteringOrganization));
        // ReferringDoctor, Assignee and DictationRequestData are handed straight to setProperty
        // with no replicate call, unlike Patient and Report below, which each get a replication
        // helper.
        newOrder.setProperty(WorklistOrder.ReferringDoctor, getProperty(WorklistOrder.ReferringDoctor));
        newOrder.setProperty(WorklistOrder.ReferringDoctorId, getProperty(WorklistOrder.ReferringDoctorId));
        newOrder.setProperty(WorklistOrder.FillerOrderNumber, getProperty(WorklistOrder.FillerOrderNumber));
        newOrder.setProperty(WorklistOrder.VisitNumber, getProperty(WorklistOrder.VisitNumber));
        newOrder.setProperty(WorklistOrder.ComputedOrderStatus, getProperty(WorklistOrder.ComputedOrderStatus));
        newOrder.setProperty(WorklistOrder.Hl7ComputedOrderStatus, getProperty(WorklistOrder.Hl7ComputedOrderStatus));
        newOrder.setProperty(WorklistOrder.SiteCode, getProperty(WorklistOrder.SiteCode));
        newOrder.setProperty(WorklistOrder.ReferringDoctorPhoneNumber, getProperty(WorklistOrder.ReferringDoctorPhoneNumber));
        newOrder.setProperty(WorklistOrder.NormalizedPriority, getProperty(WorklistOrder.NormalizedPriority));
        newOrder.setProperty(WorklistOrder.OrderRemoteImageCount, getProperty(WorklistOrder.OrderRemoteImageCount));
        newOrder.setProperty(WorklistOrder.AccessionNumberPostFix, getProperty(WorklistOrder.AccessionNumberPostFix));
        newOrder.setProperty(WorklistOrder.AssigneeId, getProperty(WorklistOrder.AssigneeId));
        newOrder.setProperty(WorklistOrder.Assignee, getProperty(WorklistOrder.Assignee));
        newOrder.setProperty(WorklistOrder.DictationRequestData, getProperty(WorklistOrder.DictationRequestData));
        newOrder.setProperty(WorklistOrder.IsStat, getProperty(WorklistOrder.IsStat));

        DataModelReplicationUtils.replicateDate(this, newOrder, PreliminaryDueInDate);

        DataModelReplicationUtils.replicateReplicableProperty(this, newOrder, WorklistOrder.Patient);
        DataModelReplicationUtils.replicateReplicableProperty(this, newOrder, WorklistOrder.Report);
        DataModelReplicationUtils.replicateReplicableDataModelCollection(this, newOrder, WorklistOrder.ImpressionList);

        DataModelReplicationUtils.replicateList(this, newOrder, WorklistOrder.ReadingGroups);
        DataModelReplicationUtils.replicateList(this, newOrder, OrderSpecialtyList);
        DataModelReplicationUtils.replicateList(this, newOrder, BodyPartList);
        DataModelReplicationUtils.replicateList(this, newOrder, TechnicianNames);
        DataModelReplicationUtils.replicateList(this, newOrder, CCPhysicianNames);
        DataModelReplicationUtils.replicateList(this, newOrder, OrderCredentials);

        // Each procedure is replicated and added through addRequestedProcedure, so the copies are
        // keyed by the same ids in the same order and their parent is newOrder, not this order.
        replicateRequestedProcedureList(newOrder);

        replicatePrivateProperties(newOrder);

        return newOrder;
    }

    /**
     * Copies all ten order properties declared in WorklistOrderExternalProperties. The two
     * requested-procedure properties declared there are not order properties and are not touched
     * here.
     */
    private void replicatePrivateProperties(WorklistOrder newOrder){
        newOrder.setProperty(WorklistOrderExternalProperties.AssignedLocation, getProperty(WorklistOrderExternalProperties.AssignedLocation));
        newOrder.setProperty(WorklistOrderExternalProperties.SuggestedLocation, getProperty(WorklistOrderExternalProperties.SuggestedLocation));
        newOrder.setProperty(WorklistOrderExternalProperties.SuggestedAssigneeId, getProperty(WorklistOrderExternalProperties.SuggestedAssigneeId));
        newOrder.setProperty(WorklistOrderExternalProperties.AssignmentCount, getProperty(WorklistOrderExternalProperties.AssignmentCount));
        newOrder.setProperty(WorklistOrderExternalProperties.AssignmentModule, getProperty(WorklistOrderExternalProperties.AssignmentModule));
        newOrder.setProperty(WorklistOrderExternalProperties.LastAssignmentTime, getProperty(WorklistOrderExternalProperties.LastAssignmentTime));
        newOrder.setProperty(WorklistOrderExternalProperties.WorkflowPriority, getProperty(WorklistOrderExternalProperties.WorkflowPriority));
        newOrder.setProperty(WorklistOrderExternalProperties.DictationRequestStatus, getProperty(WorklistOrderExternalProperties.DictationRequestStatus));
        newOrder.setProperty(WorklistOrderExternalProperties.TrafficControlStatRequestState, getProperty(WorklistOrderExternalProperties.TrafficControlStatRequestState));
        newOrder.setProperty(WorklistOrderExternalProperties.ReadingSlotAllocationId, getProperty(WorklistOrderExternalProperties.ReadingSlotAllocationId));
    }

    private void replicateRequestedProcedureList(WorklistOrder newOrder){
        // getRequestedProcedures returns a snapshot list in insertion order.
        for (WorklistRequestedProcedure requestedProcedure : getRequestedProcedures()){
            newOrder.addRequestedProcedure(requestedProcedure.replicate());
        }
    }

    @Override
    public Collection<OrderProperty> getProperties() {
        return WorklistOrder.OrderProperty.getAll();
    }


    @Override
    public <T> T getProperty(OrderProperty property) throws IllegalArgumentException {
        // Builds a new ArrayList on every call, so callers get a snapshot in insertion order.
        // Adding to or removing from that list does not change this order's procedures.
        if (property == RequestedProcedureList) {
            return (T) new ArrayList<WorklistRequestedProcedure>(mRequestedProcedureMap.values());
        }

        // With three impressions stored this returns 3; with ImpressionList unset or null it
        // returns 0. super.getProperty reads the stored list directly.
        if (property == ImpressionListSize) {
            Collection impressions = (Collection) super.getProperty(WorklistOrder.ImpressionList);
            return (T) Integer.valueOf(impressions == null ? 0 : impressions.size());
        }

        return super.getProperty(property);
    }


    @Override
    public void setProperty(OrderProperty property, Object value) throws IllegalArgumentException {
        // Routes the whole collection into setRequestedProcedures, which replaces the map
        // contents, so nothing is stored in the base map for this key.
        if (property == RequestedProcedureList) {
            setRequestedProcedures((Collection<WorklistRequestedProcedure>) value);
            return;
        }
        super.setProperty(property, value);
    }


    /**
     * Keys the procedure by its RequestedProcedureId and points its parent back at this order. A
     * second procedure with the same id replaces the first but keeps the first one's position,
     * because LinkedHashMap keeps insertion order on re-insert.
     */
    public void addRequestedProcedure(WorklistRequestedProcedure requestedProcedure) {
        mRequestedProcedureMap.put((String)requestedProcedure.getProperty(WorklistRequestedProcedure.RequestedProcedureId),requestedProcedure);
        requestedProcedure.setWorklistOrderParent(this);
    }

    /**
     * Clears first, so afterwards the map holds only the given procedures; if ids repeat, the last
     * one wins. A null collection fails in the loop after the map has already been cleared.
     */
    private void setRequestedProcedures(Collection<WorklistRequestedProcedure> requestedProcedureList) {
        mRequestedProcedureMap.clear();
        for (WorklistRequestedProcedure procedure : requestedProcedureList) {
            addRequestedProcedure(procedure);
        }
    }


    public String getOrganizationCode() {
        return (String) getProperty(OrganizationCode);
    }

    public WorklistPatient getPatient() {
        return (WorklistPatient) getProperty(Patient);
    }

    /**
     * Direct map lookup that returns null when no procedure has that id.
     */
    public WorklistRequestedProcedure getRequestedProcedure(String requestedProcedureId) {
        return mRequestedProcedureMap.get(requestedProcedureId);
    }

    /**
     * Goes through getProperty, so it returns a new list on each call.
     */
    public Collection<WorklistRequestedProcedure> getRequestedProcedures() {
        return ((Collection) getProperty(RequestedProcedureList));
    }

    /**
     * Maps each requested procedure to its ScheduledProcedureStepList value through a transformer,
     * then flattens the per-procedure collections into one collection of steps.
     */
    public Collection<WorklistScheduledProcedureStep> getScheduledProcedures() {
        Collection<Collection<WorklistScheduledProcedureStep>> collection = CollectionUtilities.collect(getRequestedProcedures(), WorklistRequestedProcedure.ScheduledProcedureStepList.asTransformer());
        return (CollectionUtilities.flatten(collection));
    }

    public String getAccessionNumber(){
        return ((String)getProperty(AccessionNumber));
    }

    public String getAccessionNumberPostFix(){
        return ((String)getProperty(WorklistOrder.AccessionNumberPostFix));
    }

    /**
     * Tolerates missing values. Accession A1 with patient id P9 gives "Accession: A1, PatientId:
     * P9", and a missing patient prints null as the id.
     */
    public String toIdString() {
        WorklistPatient patient = getPatient();

        return "Accession: " + getAccessionNumber() + ", PatientId: " + (patient == null ? "null" : patient.getPatientId());
    }

    @Override
    public String toString() {
        // For example "WorklistOrder[Accession: A1, PatientId: P9]"; getSimpleName uses the
        // runtime class.
        return getClass().getSimpleName() + "[" + toIdString() + "]";
    }

    /**
     * Absent when no DictationRequestData is set. The type is fully qualified because the static
     * field of the same name obscures the class name in expression contexts such as this cast.
     */
    public Optional<com.syrobex.datamodels.worklist.DictationRequestData> getDictationRequestData() {
        return Optional.fromNullable((com.syrobex.datamodels.worklist.DictationRequestData)getProperty(DictationRequestData));
    }

    /**
     * Property keys for orders. The constructor is package-private, so only code in this package
     * can declare new order properties, as WorklistOrderExternalProperties does. getAll and
     * getByName look them up through NamedModelProperty, keyed by this class.
     */
    public static class OrderProperty extends NamedModelProperty {
        OrderProperty(Class<?> type, String name, String displayName) {
            super(type, name, displayName);
        }

        public static Collection<OrderProperty> getAll() {
            return NamedModelProperty.getAll(OrderProperty.class);
        }

        public static ModelProperty getByName(String name) {
            return NamedModelProperty.getByName(OrderProperty.class, name);
        }
    }
}
