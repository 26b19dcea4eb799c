/*
 * Moves dictation parameters through serialization as plain fields. The overread reviewer map with
 * Optional values becomes a map with nullable values, the diagnostic code set becomes a list, and
 * an absent dictation system type becomes null. readResolve feeds these through
 * DictationParametersBuilder: it sets the addendum and linked flags first, then the reviewer map
 * and system type only when they are non-null. Diagnostic codes are set on every path, either
 * present or explicitly absent.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.DictationParameters;
import com.syrobex.datamodels.worklist.DictationParametersBuilder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;

import java.util.Collection;
import java.util.Map;

public class DictationParametersTransferObject1 {

    private Map<SigningLevel, String> mReviewers;
    private Collection<DiagnosticCode> mDiagnosticCodes;
    private boolean mIsLinked;
    private boolean mIsAddendum;
    private DictationSystemEnum mDictationSystemType;

    @SuppressWarnings("unused")
    public DictationParametersTransferObject1() {
    }

    public DictationParametersTransferObject1(DictationParameters parameters) {
        mReviewers = buildReviewerMapToTransfer(parameters);
        mDiagnosticCodes = getCodes(parameters.getDiagnosticCodes());
        mIsAddendum = parameters.isAddendum();
        mIsLinked = parameters.isLinked();
        mDictationSystemType = parameters.getDictationSystemType().orNull();
    }

    public DictationParameters readResolve() {
        DictationParametersBuilder builder = DictationParametersBuilder.builder().isAddendum(mIsAddendum)
                .isLinked(mIsLinked);
        // Null here means the source had no reviewer map at all. An empty map is still passed to
        // the builder, so having no map and having an empty map stay distinct.
        if (mReviewers != null) {
            ImmutableMap.Builder<SigningLevel, Optional<String>> reviewerMapToTransfer = ImmutableMap.builder();
            for (Map.Entry<SigningLevel, String> entry : mReviewers.entrySet()) {
                // A null value came from an absent reviewer and becomes absent again. For example,
                // a level mapped to "x" and another mapped to null come back as Optional.of("x")
                // and Optional.absent(), not as a dropped entry.
                reviewerMapToTransfer.put(entry.getKey(), Optional.fromNullable(entry.getValue()));
            }
            builder.withOverreadReviewers(reviewerMapToTransfer.build());
        }
        // Both branches call withDiagnosticCodes, so when no codes were sent the builder gets an
        // explicit absent instead of relying on its own default.
        if (mDiagnosticCodes != null) {
            builder.withDiagnosticCodes(Optional.of(ImmutableSet.copyOf(mDiagnosticCodes)));
        } else {
            builder.withDiagnosticCodes(Optional.<ImmutableSet<DiagnosticCode>>absent());
        }
        if (mDictationSystemType != null) {
            builder.withDictationSystemType(mDictationSystemType);
        }
        return builder.build();
    }

    /**
     * Returns null when the parameters carry no reviewer map. Otherwise returns a new HashMap in
     * which each signing level keeps its key and its Optional reviewer is replaced by the value or
     * null.
     */
    private static Map<SigningLevel, String> buildReviewerMapToTransfer(DictationParameters parameters) {
        Optional<ImmutableMap<SigningLevel, Optional<String>>> rawReviewerMap = parameters.getOverreadReviewers();
        if (!rawReviewerMap.isPresent()) {
            return null;
        }
        Map<SigningLevel, String> reviewerMapToTransfer = Maps.newHashMap();
        for (Map.Entry<SigningLevel, Optional<String>> entry : rawReviewerMap.get().entrySet()) {
            // orNull keeps the level in the map even when its reviewer is absent, so the set of
            // levels is preserved alongside which of them had a reviewer.
            reviewerMapToTransfer.put(entry.getKey(), entry.getValue().orNull());
        }
        return reviewerMapToTransfer;
    }

    /**
     * Returns null for absent codes, otherwise an ArrayList copy of the set. readResolve copies it
     * back into an ImmutableSet, which collapses any codes that are equal to one another.
     */
    private static Collection<DiagnosticCode> getCodes(Optional<ImmutableSet<DiagnosticCode>> rawDiagnosticCodes) {
        if (!rawDiagnosticCodes.isPresent()) {
            return null;
        }
        return Lists.newArrayList(rawDiagnosticCodes.get());
    }

}
