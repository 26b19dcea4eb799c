/*
 * Contract for deciding, per modality, whether datasets are split into separate series by
 * modality, by secondary capture or by image size, and whether they are ordered chronologically;
 * implementations must define value equality.
 */
package com.syrobex.lib.dicomtools;

import com.google.common.collect.ImmutableSet;

/**
 * Policy for how datasets are split into series.
 *
 */

public interface SeriesSplittingPolicy {
    /**
     * Shared empty set for policies that split on nothing.
     */
    static final ImmutableSet<Modality> NO_MODALITIES = ImmutableSet.of();

    boolean isOrderDatasetsChronologically();

    boolean isSplitDatasets(Modality modality);

    boolean isSplitOnSecondaryCapture(Modality modality);

    boolean isSplitOnImageSize(Modality modality);

    ImmutableSet<Modality> getSplitOnModalities();

    ImmutableSet<Modality> getSplitOnSecondaryCaptureModalities();

    ImmutableSet<Modality> getSplitOnImageSizeModalities();

    @Override
    int hashCode();

    @Override
    boolean equals(Object obj);
}
