/*
 * Static helpers that gather a workflow id's primary and linked accession numbers, either as a set
 * or as a list. A third helper tests whether two ids share the same accession numbers and patient.
 * The set form keeps first-seen order and drops repeats. The list form keeps every entry in order,
 * primary number first.
 */
package com.syrobex.datamodels.worklist;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

public class UniversalWorkflowItemIdUtils {

    /**
     * Guava builders reject null elements, so a null accession number, primary or linked, throws
     * NullPointerException here and in the list variant.
     */
    public static ImmutableSet<String> extractAllAccessionNumbers(UniversalWorkflowItemId workflowId) {
        return ImmutableSet.<String>builder().add(workflowId.getAccessionNumber())
                .addAll(workflowId.getLinkedAcccessionNumbers()).build();
    }

    public static ImmutableList<String> extractAllAccessionNumbersAsList(UniversalWorkflowItemId workflowId) {
        return ImmutableList.<String>builder().add(workflowId.getAccessionNumber())
                .addAll(workflowId.getLinkedAcccessionNumbers()).build();
    }

    /**
     * The first id's fields are dereferenced directly, so a null accession number or patient id on
     * id1 throws NullPointerException.
     */
    public static boolean isSamePatientAndOrders(UniversalWorkflowItemId id1, UniversalWorkflowItemId id2) {
        return id1.getAccessionNumber().equals(id2.getAccessionNumber())
                && id1.getLinkedAcccessionNumbers().equals(id2.getLinkedAcccessionNumbers())
                && id1.getPatientId().equals(id2.getPatientId());
    }
}
