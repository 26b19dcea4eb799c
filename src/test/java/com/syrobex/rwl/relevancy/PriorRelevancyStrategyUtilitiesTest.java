/*
 * Exercises computeOrderRelevancy. It maps each order's OrderId to whether that order counts as
 * relevant to the current order, given a PriorRelevancyOption and a predicate that tells which
 * orders are linked. All orders belong to patient MRN1 and differ only in accession, modality and
 * body parts. Each test runs several options over the same list and reads each verdict back
 * through the id that WorklistOrderUtils extracts.
 */
package com.syrobex.rwl.relevancy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PriorRelevancyStrategyUtilitiesTest {

    /**
     * The accession is also used as the requested procedure id, and the modality is set on the
     * procedure rather than on the order. Leaving out body parts gives an empty list, which makes
     * an unclassified order.
     */
    private static WorklistOrder order(String accession, String modality, String... bodyParts) {
        WorklistPatient patient = new WorklistPatient();
        patient.setProperty(WorklistPatient.PatientId, "MRN1");
        WorklistRequestedProcedure procedure = new WorklistRequestedProcedure();
        procedure.setProperty(WorklistRequestedProcedure.RequestedProcedureId, accession);
        procedure.setProperty(WorklistRequestedProcedure.NormalizedModality, modality);
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, accession);
        order.setProperty(WorklistOrder.Patient, patient);
        order.setProperty(WorklistOrder.BodyPartList, Arrays.asList(bodyParts));
        order.addRequestedProcedure(procedure);
        return order;
    }

    /**
     * Unboxing the map value into a boolean throws NullPointerException when the order is missing
     * from the map, so a dropped order fails loudly.
     */
    private static boolean relevant(Map<OrderId, Boolean> relevancy, WorklistOrder order) {
        return relevancy.get(WorklistOrderUtils.extractOrderId(order));
    }

    @Test
    void priorsOfTheSameBodyPartAreRelevantWhateverTheCase() {
        WorklistOrder current = order("A1", "CT", "Chest");
        WorklistOrder sameBodyPart = order("A2", "MR", "CHEST");
        WorklistOrder otherBodyPart = order("A3", "CT", "Knee");
        WorklistOrder unclassified = order("A4", "US");
        List<WorklistOrder> orders = Arrays.asList(current, sameBodyPart, otherBodyPart, unclassified);

        // Under BODY_PART_RELEVANT the current order A1 is relevant. A2 "CHEST" matches "Chest",
        // so the match ignores case. A3 "Knee" does not match. A4 has no body parts and is still
        // relevant.
        Map<OrderId, Boolean> relevancy = PriorRelevancyStrategyUtilities.computeOrderRelevancy(orders, current,
            PriorRelevancyOption.BODY_PART_RELEVANT, LinkedOrderPredicate.NEVER_LINKED);

        assertEquals(true, relevant(relevancy, current));
        assertEquals(true, relevant(relevancy, sameBodyPart));
        assertEquals(false, relevant(relevancy, otherBodyPart));
        assertEquals(true, relevant(relevancy, unclassified));

        // The predicate marks only A3 as linked, and that alone makes it relevant despite the body
        // part mismatch.
        Map<OrderId, Boolean> linked = PriorRelevancyStrategyUtilities.computeOrderRelevancy(orders, current,
            PriorRelevancyOption.BODY_PART_RELEVANT, id -> id.equals(WorklistOrderUtils.extractOrderId(otherBodyPart)));
        assertEquals(true, relevant(linked, otherBodyPart));
    }

    @Test
    void eachOptionChoosesItsOwnPriors() {
        WorklistOrder current = order("A1", "CT", "Chest");
        WorklistOrder sameModality = order("A2", "CT", "Knee");
        WorklistOrder sameBodyPart = order("A3", "MR", "Chest");
        List<WorklistOrder> orders = Arrays.asList(current, sameModality, sameBodyPart);

        // Under MODALITY_RELEVANT, A2 shares CT with the current order and is relevant, while A3
        // is MR and is not.
        Map<OrderId, Boolean> byModality = PriorRelevancyStrategyUtilities.computeOrderRelevancy(orders, current,
            PriorRelevancyOption.MODALITY_RELEVANT, LinkedOrderPredicate.NEVER_LINKED);
        assertEquals(true, relevant(byModality, sameModality));
        assertEquals(false, relevant(byModality, sameBodyPart));

        // Under BODYPART_AND_MODALITY_RELEVANT both criteria must hold. A2 has the modality but
        // not the body part, and A3 has the body part but not the modality, so only the current
        // order stays relevant.
        Map<OrderId, Boolean> both = PriorRelevancyStrategyUtilities.computeOrderRelevancy(orders, current,
            PriorRelevancyOption.BODYPART_AND_MODALITY_RELEVANT, LinkedOrderPredicate.NEVER_LINKED);
        assertEquals(false, relevant(both, sameModality));
        assertEquals(false, relevant(both, sameBodyPart));
        assertEquals(true, relevant(both, current));

        // Even when no prior is relevant, the current order itself always maps to true.
        Map<OrderId, Boolean> none = PriorRelevancyStrategyUtilities.computeOrderRelevancy(orders, current,
            PriorRelevancyOption.NONE_RELEVANT, LinkedOrderPredicate.NEVER_LINKED);
        assertEquals(false, relevant(none, sameModality));
        assertEquals(true, relevant(none, current));
    }
}
