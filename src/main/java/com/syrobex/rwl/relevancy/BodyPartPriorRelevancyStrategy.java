/*
 * Decides whether a prior order is relevant to another by comparing body parts. A null comparison
 * order, a linked order, the same order id, or missing body-part data on either side all count as
 * relevant. Otherwise the two orders must share at least one body part, compared
 * case-insensitively by uppercasing. Body parts come from BodyPartExtractor on each call.
 */
package com.syrobex.rwl.relevancy;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.BodyPartExtractor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class BodyPartPriorRelevancyStrategy implements PriorRelevancyStrategy {

    @Override
    public boolean isRelevant(WorklistOrder order, WorklistOrder otherOrder, LinkedOrderPredicate linkedOrderPredicate) {
        // A null comparison order short-circuits to relevant before any order id is read.
        if (otherOrder == null) {
            return true;
        }

        if (linkedOrderPredicate.isLinkedOrder(WorklistOrderUtils.extractOrderId(order))) {
            return true;
        }

        // Example: body parts {"chest"} against {"CHEST", "ABDOMEN"} uppercase to a shared
        // "CHEST", so the orders are relevant; {"HEAD"} against {"KNEE"} share nothing and are
        // not.
        return (WorklistOrderUtils.extractOrderId(order).equals(WorklistOrderUtils.extractOrderId(otherOrder)))
                || (isStudyClassifierDataPresent(order) == false)
                || (isStudyClassifierDataPresent(otherOrder) == false)
                || isSameBodyPart(order, otherOrder);
    }

    private static boolean isSameBodyPart(WorklistOrder order, WorklistOrder otherOrder) {
        Set<String> otherBodyParts = new HashSet<String>();
        Set<String> bodyParts = new HashSet<String>();

        otherBodyParts.addAll(extractBodyPartListFromOrder(otherOrder));
        bodyParts.addAll(extractBodyPartListFromOrder(order));

        return (!CollectionUtils.intersection(bodyParts, otherBodyParts).isEmpty());
    }

    private static Collection<String> extractBodyPartListFromOrder(WorklistOrder order) {
        Collection<String> bodyParts = new ArrayList<String>();
        Collection<String> bodyPartsList = new BodyPartExtractor().extractBodyPartsList(order);
        for (String bodyPart : bodyPartsList) {
            bodyParts.add(bodyPart.toUpperCase());
        }
        return bodyParts;
    }

    private static boolean isStudyClassifierDataPresent(WorklistOrder order) {
        return !extractBodyPartListFromOrder(order).isEmpty();
    }
}
