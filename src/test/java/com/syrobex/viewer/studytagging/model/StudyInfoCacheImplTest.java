/*
 * Passes StudyInfoCacheImpl.merge one successful lookup and one that failed with an IOException,
 * and checks that the merged set holds only the found StudyInfo.
 */
package com.syrobex.viewer.studytagging.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableSet;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * The study infos of several UIDs are merged into one set.
 */
class StudyInfoCacheImplTest {

    @Test
    void aFailedLookupIsLeftOutOfTheMergedSet() throws Exception {
        StudyInfo found = new StudyInfo("Doe^Jane", "F", "040Y", null, "CT", "Chest", null, "P1", "ACC1", "1.2.3");
        // The failed task adds nothing and does not fail the merge; get yields the set built from
        // the successful results alone.
        assertEquals(ImmutableSet.of(found), StudyInfoCacheImpl.merge(Arrays.asList(
                TaskController.success(Optional.of(found)), TaskController.fail(new IOException("search failed")))).get());
    }
}
