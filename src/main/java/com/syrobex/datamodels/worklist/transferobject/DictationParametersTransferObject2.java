/*
 * Turns dictation parameters, including their request report class, into plain serializable fields
 * and back. Optional values are unwrapped to nullable fields, the reviewer map's Optional values
 * become nullable strings, and the code set becomes a list. readResolve starts a
 * DictationParametersBuilder with the addendum and linked flags, then applies the reviewer map,
 * report class and system type only when they are non-null, so missing parts keep the builder's
 * defaults. Diagnostic codes are the exception and are set on both paths, as present or as
 * explicitly absent.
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
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;

import java.util.Collection;
import java.util.Map;

/**
 * This is the second version of transfer object for {@link DictationParameters}.<br/>
 * It also transfers the {@link DictationRequestReportClass}.
 */
public class DictationParametersTransferObject2 {

    /**
     * Null when the source had no reviewer map. Inside a present map, a null value stands for an
     * absent reviewer at that signing level.
     */
    private Map<SigningLevel, String> mOverreadReviewers;
    private DictationRequestReportClass mDictationRequestReportClass;
    private Collection<DiagnosticCode> mDiagnosticCodes;
    private boolean mIsLinked;
    private boolean mIsAddendum;
    private DictationSystemEnum mDictationSystemType;

    @SuppressWarnings("unused")
    public DictationParametersTransferObject2() {
    }

    public DictationParametersTransferObject2(DictationParameters parameters) {
        mOverreadReviewers = buildReviewerMapToTransfer(parameters);
        // An absent report class is stored as null and then skipped in readResolve, so
        // withDictationRequestReportClass is never called for it.
        mDictationRequestReportClass = parameters.getDictationRequestReportClass().orNull();
        mDiagnosticCodes = getCodes(parameters.getDiagnosticCodes());
        mIsAddendum = parameters.isAddendum();
        mIsLinked = parameters.isLinked();
        mDictationSystemType = parameters.getDictationSystemType().orNull();
    }

    public DictationParameters readResolve() {
        DictationParametersBuilder builder = DictationParametersBuilder.builder().isAddendum(mIsAddendum)
                .isLinked(mIsLinked);
        // A present but empty map is still handed to the builder, so an empty reviewer map and no
        // map at all restore differently.
        if (mOverreadReviewers != null) {
            ImmutableMap.Builder<SigningLevel, Optional<String>> reviewerMapToTransfer = ImmutableMap.builder();
            for (Map.Entry<SigningLevel, String> entry : mOverreadReviewers.entrySet()) {
                // fromNullable restores an absent reviewer from a stored null: a level mapped to
                // null comes back mapped to Optional.absent() instead of being dropped.
                reviewerMapToTransfer.put(entry.getKey(), Optional.fromNullable(entry.getValue()));
            }
            builder.withOverreadReviewers(reviewerMapToTransfer.build());
        }
        if (mDictationRequestReportClass != null) {
            builder.withDictationRequestReportClass(mDictationRequestReportClass);
        }
        // Both branches call withDiagnosticCodes, so a missing code list is passed as an explicit
        // absent rather than left to the builder.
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
     * Returns null when there is no reviewer map. Otherwise returns a new HashMap in which each
     * entry's Optional reviewer is replaced by its value, or by null when absent.
     */
    private static Map<SigningLevel, String> buildReviewerMapToTransfer(DictationParameters parameters) {
        Optional<ImmutableMap<SigningLevel, Optional<String>>> rawReviewerMap = parameters.getOverreadReviewers();
        if (!rawReviewerMap.isPresent()) {
            return null;
        }
        Map<SigningLevel, String> reviewerMapToTransfer = Maps.newHashMap();
        for (Map.Entry<SigningLevel, Optional<String>> entry : rawReviewerMap.get().entrySet()) {
            reviewerMapToTransfer.put(entry.getKey(), entry.getValue().orNull());
        }
        return reviewerMapToTransfer;
    }

    /**
     * Returns null for absent codes, otherwise an ArrayList copy. readResolve copies it into an
     * ImmutableSet, so codes that are equal to one another collapse into one.
     */
    private static Collection<DiagnosticCode> getCodes(Optional<ImmutableSet<DiagnosticCode>> rawDiagnosticCodes) {
        if (!rawDiagnosticCodes.isPresent()) {
            return null;
        }
        return Lists.newArrayList(rawDiagnosticCodes.get());
    }

}
