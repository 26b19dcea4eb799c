/*
 * Indexes mammography view infos in two ways: by study instance UID, which keeps every view info
 * of a study in insertion order, and by persistent image id, which keeps one view info per image.
 * addNewStudies derives the infos from studies. Each study's series sets come from the
 * SeriesCollectionProvider, each series becomes a SimpleMammographyViewInfo, and only the views
 * that TomosynthesisUtils accepts as supported are kept before addViewInfos fills both indexes.
 * The two maps are plain unsynchronized collections that only grow, since nothing here removes
 * entries.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import MelvaVo.SeriesCollectionProvider;
import MelvaVo.SeriesImageList;

import Viewer.StudyInfo.Study;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.series.PersistentImageId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class MammographyViewInfoCache {

    /**
     * A study key may hold repeated entries, because ArrayListMultimap keeps duplicate values.
     * Infos without a study UID never appear here.
     */
    private final Multimap<String, MammographyViewInfo> mViewInfosByStudyUid = ArrayListMultimap.create();
    /**
     * A later info with the same image id replaces the earlier one here, while the study index
     * keeps both.
     */
    private final Map<PersistentImageId, MammographyViewInfo> mViewInfoByPersistentImageId = Maps.newHashMap();

    private void addViewInfos(Collection<MammographyViewInfo> viewInfos) {
        for (MammographyViewInfo viewInfo : viewInfos) {
            // Infos lacking a study UID skip the study index but are still reachable by image id
            // below.
            if (viewInfo.getStudyInstanceUid().isPresent()) {
                mViewInfosByStudyUid.put(viewInfo.getStudyInstanceUid().get(), viewInfo);
            }
            mViewInfoByPersistentImageId.put(viewInfo.getPersistentImageId(), viewInfo);
        }
    }

    public Collection<String> getCachedStudies() {
        // keys() repeats a UID once per cached info, so copying into a set leaves each study once,
        // in no particular order.
        return Sets.newHashSet(mViewInfosByStudyUid.keys());
    }

    /**
     * Add mammography study data available from a collection of Study objects. Note: This method will not replace any
     * previous data for any study UID.
     */
    public void addNewStudies(Collection<Study> studies, SeriesCollectionProvider collectionProvider) {
        addViewInfos(buildMammoViewInfos(studies, collectionProvider));
    }

    private static ArrayList<MammographyViewInfo> buildMammoViewInfos(Collection<Study> studies,
            SeriesCollectionProvider collectionProvider) {
        // Each study is expanded into the view infos of its series sets, the per-study collections
        // are flattened into one list, and the supported-view predicate decides what stays.
        return CollectionUtilities.filter(CollectionUtilities
            .flatten(CollectionUtilities.collect(studies, viewInfoProvidersTransform(collectionProvider))),
                filterBadViewCodePredicate());
    }

    @VisibleForTesting
    public static MammographyViewInfoCache create(Collection<MammographyViewInfo> viewInfos) {
        MammographyViewInfoCache cache = new MammographyViewInfoCache();
        cache.addViewInfos(viewInfos);
        return cache;
    }

    /**
     * @param studyInstanceUid the study UID to look up
     * @return List of the view infos cached for the study
     */
    public Collection<MammographyViewInfo> getViewInfosByStudyUid(String studyInstanceUid) {
        // Returns a copy, so callers cannot change the index. An uncached UID yields an empty
        // list.
        return Lists.newArrayList(mViewInfosByStudyUid.get(studyInstanceUid));
    }

    public Optional<MammographyViewInfo> getViewInfoByPersistentImageId(PersistentImageId persistentImageId) {
        // Absent when no info was cached for the id.
        return Optional.fromNullable(mViewInfoByPersistentImageId.get(persistentImageId));
    }

    private static Function<Study, Collection<MammographyViewInfo>> viewInfoProvidersTransform(
            final SeriesCollectionProvider inspectorCache) {
        return new Function<Study, Collection<MammographyViewInfo>>() {

            @Override
            public Collection<MammographyViewInfo> apply(Study input) {
                return CollectionUtilities
                    .collect(inspectorCache.getSeriesSetsForStudy(input), viewInfoTransform());
            }
        };
    }

    static Function<SeriesImageList, MammographyViewInfo> viewInfoTransform() {
        return new Function<SeriesImageList, MammographyViewInfo>() {
            @Override
            public MammographyViewInfo apply(SeriesImageList input) {
                return new SimpleMammographyViewInfo(input);
            }
        };
    }

    private static Predicate<MammographyViewInfo> filterBadViewCodePredicate() {
        return new Predicate<MammographyViewInfo>() {

            @Override
            public boolean apply(final MammographyViewInfo input) {
                // Views this check rejects are dropped in addNewStudies and never reach either
                // index.
                return Viewer.Layout.TomosynthesisUtils.isSupportedView(input);
            }
        };
    }

}
