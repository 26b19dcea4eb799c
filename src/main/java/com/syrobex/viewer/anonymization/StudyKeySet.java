/*
 * Immutable set of StudyKey values that lets both the search pane and the viewer describe the
 * studies they want anonymized. The two factory methods convert either search-result StudyRecords
 * or viewer Study objects. getStudyUids projects the keys to their raw UID strings.
 */
package com.syrobex.viewer.anonymization;

import MelvaVo.StudyRecord;

import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableSet;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.Set;

public class StudyKeySet {

    private final ImmutableSet<StudyKey> studies;

    private StudyKeySet(ImmutableSet<StudyKey> studies) {
        this.studies = studies;
    }

    public static StudyKeySet fromSearchResults(Set<StudyRecord> studies) {
        return new StudyKeySet(
            studies.stream()
                .map(StudyKey::new)
                .collect(CollectorsUtils.toImmutableSet()));
    }

    public static StudyKeySet fromStudyInfos(Set<Study> studies) {
        return new StudyKeySet(
                studies.stream()
                    .map(StudyKey::new)
                    .collect(CollectorsUtils.toImmutableSet()));
    }

    public ImmutableSet<StudyKey> getStudies() {
        return studies;
    }

    /**
     * Study keys with the same UID produce one string, because the result is a set.
     */
    public ImmutableSet<String> getStudyUids() {
        return studies.stream()
            .map(s -> s.studyUid.getValue())
            .collect(CollectorsUtils.toImmutableSet());
    }

    public boolean isEmpty() {
        return studies.isEmpty();
    }
}
