/*
 * Caches per-study summary info, where each entry is a pending task that resolves to an optional
 * StudyInfo built from a study search result. A single lookup goes through a Guava loading cache
 * whose loader runs a one-UID search. A batch lookup takes what is already cached, runs one search
 * for the rest, and stores a derived task for each of those UIDs, so the cache holds in-flight
 * tasks as well as finished ones. Entries expire two minutes after being written, and batch
 * results are merged into a set that leaves out failed tasks and studies that were not found.
 */
package com.syrobex.viewer.studytagging.model;

import DateUtilities.DateUtilities;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.Futures;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.jxbrowser.MessageType;
import com.syrobex.jxbrowser.RpcHandler;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;
import com.syrobex.viewer.studytagging.StudyTagUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

public class StudyInfoCacheImpl implements StudyInfoCache
{
    /**
     * Entries expire this long after they are put or loaded, so a cached failure or empty result
     * is looked up again on the first access after two minutes.
     */
    private static final long CACHE_LIFETIME_MILLISECS = TimeUnit.MINUTES.toMillis(2);

    private final Function<Set<String>, TaskController<StudyResults>> mSearchResultsFetcher;
    /**
     * Values are tasks rather than results, so a second request for a UID whose search is still
     * running shares the same task instead of searching again.
     */
    private final LoadingCache<String, TaskController<Optional<StudyInfo>>> mCache;

    public StudyInfoCacheImpl(Function<Set<String>, TaskController<StudyResults>> searchResultsFetcher)
    {
        mSearchResultsFetcher = Objects.requireNonNull(searchResultsFetcher);
        mCache = createCacheLoader(searchResultsFetcher);
    }

    @Override
    public TaskController<Optional<StudyInfo>> getStudyInfo(String studyInstanceUid)
    {
        try {
            // On a miss the loader runs loadStudyInfo; a loading failure is returned as a failed
            // task instead of being thrown to the caller.
            return mCache.get(studyInstanceUid);
        } catch (ExecutionException ex) {
            return TaskController.fail(ex);
        }
    }

    @RpcHandler(type = MessageType.Request, async = true)
    @Override
    public TaskController<Set<StudyInfo>> getStudyInfos(Collection<String> studyInstanceUids)
    {
        // Null UIDs are dropped, and duplicates collapse into the set, so each UID is looked up at
        // most once per call.
        Set<String> uids = new ArrayList<>(studyInstanceUids).stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        Map<String, TaskController<Optional<StudyInfo>>> cachedValues = mCache.getAllPresent(uids);

        // After this, uids holds only the misses; for example, a request for A, B and C with only
        // A cached leaves B and C to fetch in one search.
        uids.removeAll(cachedValues.keySet());

        ImmutableList.Builder<TaskController<Optional<StudyInfo>>> taskControllers = ImmutableList.builder();

        taskControllers.addAll(cachedValues.values());

        // Request everything that isn't cached
        if (!uids.isEmpty()) {
            DebugUtilities.printTrace("Querying the PACS for study infos for study instance uids: " + uids);

            // One search covers every missing UID, and each per-UID task below is derived from
            // this single task, so if the search fails, all of them fail.
            TaskController<StudyResults> loaded = mSearchResultsFetcher.apply(uids);

            for (String uid : uids) {
                // A UID missing from the results gives an empty Optional, which is cached just
                // like a found study.
                TaskController<Optional<StudyInfo>> studyInfoTask = loaded.mapResult(studyResult -> {
                    // Picks the study whose StudyInstanceUID equals this uid; if the search did
                    // not return it, study is null and the Optional is empty.
                    DataModel study = studyResult.getStudies().stream()
                            .filter(model -> uid.equals(model.getProperty(DicomAttribute.StudyInstanceUID)))
                            .findFirst().orElse(null);
                    return createOptionalStudyInfo(study);
                });
                // Stored before the search completes, so later single or batch lookups reuse this
                // task; any entry already present for the UID is replaced.
                mCache.put(uid, studyInfoTask);
                taskControllers.add(studyInfoTask);

            }
        }

        return merge(taskControllers.build());
    }

    /**
     * successfulAsList waits for all tasks and puts null in place of a failed one rather than
     * failing the whole list; nulls and empty Optionals are then dropped. For example, tasks
     * resolving to [info A, empty, failure] give {A}.
     */
    public static TaskController<Set<StudyInfo>> merge(List<TaskController<Optional<StudyInfo>>> taskControllers)
    {
        return TaskController.toTaskController(Futures.successfulAsList(taskControllers))
                .mapResult(studyInfos -> studyInfos.stream()
                        .filter(Objects::nonNull)
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .collect(CollectorsUtils.toImmutableSet()));
    }

    public static Map<String, StudyInfo> toMap(Set<StudyInfo> studyInfos)
    {
        return studyInfos.stream()
                .collect(CollectorsUtils.toImmutableMap(StudyInfo::getStudyInstanceUid, Function.identity()));
    }

    @Override
    public void invalidateAll()
    {
        mCache.invalidateAll();
    }

    private static LoadingCache<String, TaskController<Optional<StudyInfo>>> createCacheLoader(Function<Set<String>,
                                 TaskController<StudyResults>> searchResultsFetcher)
    {
        return CacheBuilder.newBuilder().expireAfterWrite(CACHE_LIFETIME_MILLISECS, TimeUnit.MILLISECONDS)
                .build(new CacheLoader<String, TaskController<Optional<StudyInfo>>>()
                {
                    @Override
                    public TaskController<Optional<StudyInfo>> load(String uid)
                    {
                        return loadStudyInfo(searchResultsFetcher, uid);
                    }
                });
    }

    /**
     * Takes the first study in the results without checking its UID against uid; an empty result
     * gives an empty Optional.
     */
    static TaskController<Optional<StudyInfo>> loadStudyInfo(Function<Set<String>, TaskController<StudyResults>> searchResultsFetcher,
        String uid)
    {
        return searchResultsFetcher.apply(Sets.newHashSet(uid))
                .mapResult(StudyResults::getStudies)
                .mapResult(studies -> {
                    if (studies.isEmpty()) {
                        return Optional.empty();
                    }
                    return Optional.of(createStudyInfo(studies.iterator().next()));
                });
    }

    private static Optional<StudyInfo> createOptionalStudyInfo(DataModel study)
    {
        if (study == null) {
            return Optional.empty();
        }

        return Optional.of(createStudyInfo(study));
    }

    /**
     * Patient age is computed only when both the study date and the birth date are present;
     * otherwise it is the empty string.
     */
    private static StudyInfo createStudyInfo(DataModel<ModelProperty> study)
    {
        Date studyDate = study.getProperty(DicomAttribute.StudyDate);
        Date birthDate = study.getProperty(DicomAttribute.PatientBirthDate);

        String patientAge = "";
        if (studyDate != null && birthDate != null) {
            patientAge = DateUtilities.getDicomAge(birthDate, studyDate);
        }

        return new StudyInfo(StudyTagUtils.getFormattedName(study.getProperty(DicomAttribute.PatientName)),
                study.getProperty(DicomAttribute.PatientSex),
                patientAge,
                studyDate,
                getModality(study),
                study.getProperty(DicomAttribute.StudyDescription),
                birthDate,
                study.getProperty(DicomAttribute.PatientID),
                study.getProperty(DicomAttribute.AccessionNumber),
                study.getProperty(DicomAttribute.StudyInstanceUID));
    }

    /**
     * ModalitiesInStudy may be a list or a single value. For a list, the first entry is used, and
     * an empty list or a null first entry gives "". Any other value is cast to String, so a
     * missing property returns null.
     */
    private static String getModality(DataModel study)
    {
        Object modality = study.getProperty(DicomAttribute.ModalitiesInStudy);
        if (modality instanceof List<?>) {
            String mod = ((List<String>) modality).isEmpty() ? null : ((List<String>) modality).get(0);
            return (mod != null ? mod : "");
        } else {
            return (String) modality;
        }
    }

}
