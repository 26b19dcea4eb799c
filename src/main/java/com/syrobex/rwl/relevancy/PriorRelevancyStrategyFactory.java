/*
 * Maps each relevancy option to a strategy, built as a lambda from three pieces: the
 * same-or-linked check, equality of one normalized procedure property, and
 * BodyPartPriorRelevancyStrategy. Every option except ALL_RELEVANT and the body-part cases
 * combines its property test with isSameOrLinked.
 */
package com.syrobex.rwl.relevancy;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;
import com.syrobex.rwl.util.WorklistOrderUtils;

/**
 * Builds the strategy that matches a {@link PriorRelevancyOption}. Whatever the option, an order
 * is relevant to itself and a linked order is relevant.
 */
public final class PriorRelevancyStrategyFactory {

    private PriorRelevancyStrategyFactory() {
    }

    public static PriorRelevancyStrategy createPriorRelevancyStrategy(PriorRelevancyOption option) {
        // A new body-part strategy is built on every call; it serves the body-part option and the
        // combined option.
        final BodyPartPriorRelevancyStrategy bodyPart = new BodyPartPriorRelevancyStrategy();
        switch (option) {
        case BODYPART_AND_MODALITY_RELEVANT:
            // Here the same-or-linked shortcut only replaces the modality test; the body-part
            // strategy must also accept the pair, so a linked order with another body part can be
            // judged not relevant.
            return (order, otherOrder, linked) -> bodyPart.isRelevant(order, otherOrder, linked)
                && (isSameOrLinked(order, otherOrder, linked) || PriorRelevancyStrategyUtilities
                    .isSameProcedureProperty(order, otherOrder, WorklistRequestedProcedure.NormalizedModality));
        case MODALITY_RELEVANT:
            return (order, otherOrder, linked) -> isSameOrLinked(order, otherOrder, linked)
                || PriorRelevancyStrategyUtilities.isSameProcedureProperty(order, otherOrder,
                    WorklistRequestedProcedure.NormalizedModality);
        case PROCEDURE_CODE_RELEVANT:
            return (order, otherOrder, linked) -> isSameOrLinked(order, otherOrder, linked)
                || PriorRelevancyStrategyUtilities.isSameProcedureProperty(order, otherOrder,
                    WorklistRequestedProcedure.NormalizedProcedureCode);
        case ALL_RELEVANT:
            return (order, otherOrder, linked) -> true;
        case NONE_RELEVANT:
            // Even the option for no relevant orders keeps the order itself, linked orders and a
            // null otherOrder relevant.
            return PriorRelevancyStrategyFactory::isSameOrLinked;
        case BODY_PART_RELEVANT:
        // BODY_PART_RELEVANT and any other option use the body-part strategy; a null option throws
        // NullPointerException at the switch.
        default:
            return bodyPart;
        }
    }

    private static boolean isSameOrLinked(WorklistOrder order, WorklistOrder otherOrder,
            LinkedOrderPredicate linkedOrderPredicate) {
        // The null test comes first so the id of a null otherOrder is never extracted. The link
        // test looks only at order's id, not at otherOrder.
        return otherOrder == null
            || linkedOrderPredicate.isLinkedOrder(WorklistOrderUtils.extractOrderId(order))
            || WorklistOrderUtils.extractOrderId(order).equals(WorklistOrderUtils.extractOrderId(otherOrder));
    }
}
