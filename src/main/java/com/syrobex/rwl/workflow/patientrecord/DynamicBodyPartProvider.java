/*
 * Collects body-part names from worklist orders into one growing set and exposes it as a read-only
 * view for BodyPartProvider. Names are only added, never removed, so the set holds every non-blank
 * name seen across all updates.
 */
package com.syrobex.rwl.workflow.patientrecord;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.BodyPartProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DynamicBodyPartProvider implements BodyPartProvider {

    private final Set<String> mAllKnownBodyParts = new HashSet<String>();

    @Override
    public Set<String> getBodyPartList() {
        // The view wraps the live set, so later updates show through it, but callers cannot modify
        // it.
        return Collections.unmodifiableSet(mAllKnownBodyParts);
    }

    public void updateAllKnownBodyParts(List<WorklistOrder> orders) {
        // The orders list itself must not be null. Duplicates collapse: lists of Chest, Chest and
        // Head add two entries.
        for (WorklistOrder worklistOrder : orders) {
            @SuppressWarnings("unchecked")
            Collection<String> bodyParts = (Collection<String>) worklistOrder.getProperty(WorklistOrder.BodyPartList);
            if (bodyParts != null && !bodyParts.isEmpty()) {
                for (String bodyPart : bodyParts) {
                    if (StringCheck.isStringBlank(bodyPart)) {
                        continue;
                    }
                    this.mAllKnownBodyParts.add(bodyPart);
                }
            }
        }
    }

}
