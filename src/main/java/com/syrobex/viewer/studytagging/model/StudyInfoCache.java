package com.syrobex.viewer.studytagging.model;

import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

/**
 * A cache for {@link StudyInfo} objects.
 */
public interface StudyInfoCache {

    /**
     * Retrieves the StudyInfo with the given Study Instance UID, returning it fired within the TaskController if
     * successful.
     *
     * @param studyInstanceUid A SIUID that may be cached.
     * @return A TaskController that, when successful, fires an optional StudyInfo for the SIUID.
     */
    TaskController<Optional<StudyInfo>> getStudyInfo(String studyInstanceUid);

    /**
     * Retrieves all StudyInfo objects for the given study instance UIDs.
     *
     * @param studyInstanceUids Collection of study UIDs to search for
     * @return A TaskController that, when successful, fires a Set of the matching StudyInfo objects.
     */
    TaskController<Set<StudyInfo>> getStudyInfos(Collection<String> studyInstanceUids);

    /**
     * Purges the in-memory store.
     */
    void invalidateAll();

    /**
     * Creates the cache.
     *
     * @param loader Loads the study results for a set of study UIDs.
     * @return The StudyInfoCache.
     */
    static StudyInfoCache create(Function<Set<String>, TaskController<StudyResults>> loader) {
        // Each call builds a new, independent cache around the given loader. The loader takes a
        // set of Study Instance UIDs and yields a task producing their study results.
        return new StudyInfoCacheImpl(loader);
    }
}
