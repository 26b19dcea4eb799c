/*
 * Builds PacsKey values that identify requested procedures by the accession number of their parent
 * order plus the procedure's own id. A Guava Function wraps the single-procedure extraction so
 * that it can be mapped over a collection.
 */
package com.syrobex.datamodels.worklist.util;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklistcommon.PacsKey;

import java.util.Collection;

public class WorklistRequestedProcedureUtils {

    /**
     * Transformer that extract the PACS key from the origin requested procedure.
     */
    public static final Function<WorklistRequestedProcedure, PacsKey> EXTRACT_PACS_KEY =
            new Function<WorklistRequestedProcedure, PacsKey>() {

                @Override
                public PacsKey apply(final WorklistRequestedProcedure input) {
                    return extractPacsKey(input);
                }
            };

    public static PacsKey extractPacsKey(final WorklistRequestedProcedure input) {
        // Because the owning order's accession number is combined with the procedure id,
        // procedures in different orders that share an id still get distinct keys;
        // getWorklistOrder must return an order.
        return new PacsKey(input.getWorklistOrder().getAccessionNumber(), input.getRequestedProcedureId());
    }

    /**
     * @param procedures
     *            the requested procedures
     * @return the list of pacs key
     */
    public static ImmutableList<PacsKey> extractPacsKeys(final Collection<WorklistRequestedProcedure> procedures) {
        // The resulting list follows the iteration order of the given collection.
        return CollectionUtilities.transformToImmutableList(procedures, EXTRACT_PACS_KEY);
    }
}
