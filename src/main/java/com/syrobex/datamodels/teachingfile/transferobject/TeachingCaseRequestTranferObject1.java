/*
 * Converts a TeachingCaseRequest into a holder whose series keys are plain strings, and converts
 * it back. The constructor copies each field from the source and replaces each
 * SeriesInstanceUidIms key with its getValue() string. readResolve builds a new request by
 * wrapping each string key in a new SeriesInstanceUidIms and collecting the entries into an
 * immutable map.
 */
package com.syrobex.datamodels.teachingfile.transferobject;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCaseRequest;
import com.syrobex.lib.dicomtools.uid.SeriesInstanceUidIms;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

public class TeachingCaseRequestTranferObject1 {

    private TeachingCase mTeachingCase;
    private Collection mTcToAssociate;
    private Collection mTcToDissociate;
    private Map<String, Integer> mDicomObjectCountPerNewSeries;
    private boolean mRequiresAnonymization;

    public TeachingCaseRequestTranferObject1() {
    }

    public TeachingCaseRequestTranferObject1(TeachingCaseRequest source) {
        mTeachingCase = source.getTeachingCase();
        mTcToAssociate = source.getTfCollectionsToAssociate();
        mTcToDissociate = source.getTfCollectionsToDissociate();
        // If two source keys give the same string, the merge function keeps the value met first in
        // the source map's entry order. Maps::newHashMap supplies a mutable HashMap as the target.
        mDicomObjectCountPerNewSeries = source.getExpectedDicomObjectCountBySeries().entrySet().stream()
                .collect(Collectors.toMap(entry -> entry.getKey().getValue(),
                        Map.Entry::getValue,
                        (prev, current) -> prev,
                        Maps::newHashMap));
        mRequiresAnonymization = source.isRequiresAnonymization();
    }

    /**
     * Needs mDicomObjectCountPerNewSeries to be set: on an object made with the no-argument
     * constructor and never filled, the field is null and this call throws NullPointerException.
     */
    public TeachingCaseRequest readResolve() {
        return new TeachingCaseRequest(mTeachingCase,
                mTcToAssociate,
                mTcToDissociate,
                mDicomObjectCountPerNewSeries.entrySet().stream().collect(CollectorsUtils.toImmutableMap(entry -> new SeriesInstanceUidIms(entry.getKey()),
                        Map.Entry::getValue)),
                mRequiresAnonymization);
    }
}
