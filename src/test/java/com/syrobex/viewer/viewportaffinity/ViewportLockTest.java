/*
 * Checks viewport affinity using a preference node built over an empty in-memory map, with locking
 * and affinity both switched on. A controller reads those preferences, and a listener records
 * every affinity state change it reports. A generated CT series represents a viewport showing a
 * study, and a message dataset represents an empty viewport. The test asserts which study UIDs
 * each one accepts before and after affinity is switched off.
 */
package com.syrobex.viewer.viewportaffinity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Imaging.Dataset.MessageDataset;
import Viewer.Imaging.Dataset.GeneratedSeries;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Preferences.ViewerPreferences;

import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.io.File;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Viewports locked by the user's preferences take series of their own study only, an empty
 * viewport takes any, and unlocking (the lock icon's click) lets every study in and tells the
 * listeners.
 */
class ViewportLockTest {

    @TempDir
    File directory;

    @Test
    void lockedViewportsTakeTheirOwnStudyOnlyUntilUnlocked() throws Exception {
        PreferenceNodeInterface node = GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<>());
        ViewerPreferences.setViewportLockingEnabled(node, true);
        ViewerPreferences.setViewportAffinityEnabled(node, true);
        ViewportAffinityController controller = new ViewportAffinityController(node);
        // Only affinityStateChanged records anything; bypass changes are ignored, so the list
        // holds only the reported enabled flags.
        List<Boolean> states = new ArrayList<>();
        controller.addViewportAffinityListener(new ViewportAffinityListener() {
            @Override
            public void affinityBypassedChanged(boolean bypassed) {
            }

            @Override
            public void affinityStateChanged(boolean enabled) {
                states.add(enabled);
            }
        });
        // Writes a small CT series into the temporary directory; its study UID is
        // GeneratedSeries.STUDY_UID, which the first check below matches.
        ImageDataset shown = GeneratedSeries.read(directory, "CT", 1, 2, 2, 1.0,
                new double[] { 1, 0, 0, 0, 1, 0 }, new double[][] { { 0, 0, 0 } }, new int[1][4]);

        assertTrue(controller.isViewportAffinityEnabled());
        assertTrue(controller.verifyViewportAffinity(GeneratedSeries.STUDY_UID, shown, false));
        assertFalse(controller.verifyViewportAffinity("1.2.3.4", shown, false));
        // A dataset that holds only a message accepts a series from any study, even with affinity
        // on.
        assertTrue(controller.verifyViewportAffinity("1.2.3.4", new MessageDataset("No image", null), false));

        // Switching affinity off must notify the listener exactly once, with false, and must let
        // the foreign study in.
        controller.setViewportAffinityEnabled(false);
        assertTrue(controller.verifyViewportAffinity("1.2.3.4", shown, false));
        assertEquals(List.of(false), states);
    }
}
