/*
 * Looks up how many images a ViewerSystem holds locally for worklist orders, keyed by accession
 * number. getImageCounts collects the orders' accession numbers, asks the viewer once for all of
 * them, and maps each order back to its count through a Transformer. A blank accession number or
 * an IOException from the viewer makes every order in the request report -1. getImageCount is a
 * one-order call through the same path.
 */
package com.syrobex.rwl.workflow.factories;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.worklist.integration.ViewerSystem;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Transformer;

class MelvaVoLocalImageCountProvider implements LocalImageCountProvider {

    private final ViewerSystem mViewerSystem;

    MelvaVoLocalImageCountProvider(ViewerSystem viewerSystem) {
        mViewerSystem = viewerSystem;
    }

    @Override
    public Map<WorklistOrder, Integer> getImageCounts(Set<WorklistOrder> worklistOrders) {
        try {
            Set<String> accessionNumbers = buildAccessionNumberSet(worklistOrders);
            Map<String, Integer> localImageCounts = mViewerSystem.getLocalImageCount(accessionNumbers);
            // Each input order gets an entry, including orders whose accession number the viewer's
            // reply left out.
            return extractImageCountMap(worklistOrders, buildExtractImageCount(localImageCounts));
        } catch (IllegalArgumentException iae) {
            DebugManager.getDefault().printException("Sent invalid arguments to local image count:", iae);
        } catch (IOException ex) {
            DebugManager.getDefault().printException("An error occured while retrieving local image count.", ex);
        }

        // Reached only after a caught exception, so one bad order marks the whole batch: given two
        // orders, one with a blank accession number, both map to -1.
        Map<WorklistOrder, Integer> retMap = new HashMap<>();
        for (WorklistOrder order : worklistOrders) {
            retMap.put(order, -1);
        }

        return retMap;
    }

    @Override
    public Integer getImageCount(WorklistOrder worklistOrder) {
        Map<WorklistOrder, Integer> localImageCounts = getImageCounts(Collections.singleton(worklistOrder));
        Integer orderImageCount = localImageCounts.get(worklistOrder);
        // Falls back to -1 if the returned map has no entry for the order.
        if (orderImageCount == null) {
            orderImageCount = -1;
        }

        return orderImageCount;
    }

    static Map<WorklistOrder, Integer> extractImageCountMap(Set<WorklistOrder> worklistOrders, Transformer imageCountTransformer) {
        Map<WorklistOrder, Integer> imageCountMap = new HashMap<>();
        for (WorklistOrder worklistOrder : worklistOrders) {
            imageCountMap.put(worklistOrder, (Integer) imageCountTransformer.transform(worklistOrder));
        }
        return imageCountMap;
    }

    /**
     * An accession number absent from the viewer's reply counts as 0 images, while -1 is passed
     * through; with a reply of {A=12}, orders with A and B map to 12 and 0.
     */
    static Transformer buildExtractImageCount(final Map<String, Integer> localImageCounts) {
        return new Transformer() {
            @Override public Object transform(Object workOrderObj) {
                try {
                    String accessionNumber = getAccessionNumber((WorklistOrder) workOrderObj);
                    Integer count = localImageCounts.get(accessionNumber);
                    if (count == null) {
                        return 0;
                    } else if (count == -1) {
                        return -1;
                    } else {
                        return count;
                    }
                } catch (IllegalArgumentException iae) {
                    DebugManager.getDefault().printException("Got a corrupted WorklistOrder " + workOrderObj, iae);
                }
                return -1;
            }
        };
    }

    static Set<String> buildAccessionNumberSet(Set<WorklistOrder> worklistOrders) throws IllegalArgumentException {

        // Orders that share an accession number collapse into one entry of the set sent to the
        // viewer.
        ImmutableSet.Builder<String> builder = ImmutableSet.builder();
        for (WorklistOrder order : worklistOrders) {
            builder.add(getAccessionNumber(order));
        }
        return builder.build();
    }

    static String getAccessionNumber(WorklistOrder order) {
        String accessionNumber = order.getAccessionNumber();
        // Blank accession numbers are rejected here, and that exception is what drives the all -1
        // fallback in getImageCounts.
        if (StringCheck.isStringBlank(accessionNumber)) {
            throw new IllegalArgumentException("Accession number " + accessionNumber + " is empty");
        }
        return accessionNumber;
    }
}
