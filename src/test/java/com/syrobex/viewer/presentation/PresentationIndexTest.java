/*
 * Adds two presentation states that both refer to one image, the newer first, to a
 * PresentationIndex. It checks that the older one is still kept because it alone refers to a
 * second image. The private Presentation class implements PresentationState with only a SOP UID, a
 * date and a fixed image list, and returns null, zero or nothing for the rest.
 */
package com.syrobex.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Imaging.SliceDisplay.SliceStack;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints.DisplayParametersConstraintsBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Each image keeps the newest of the presentations that refer to it.
 */
class PresentationIndexTest {

    @Test
    void anOlderPresentationKeepsTheImagesOnlyItRefersTo() {
        Presentation newer = new Presentation("pr-1", 2000L, "img-1");
        // img-1 goes to the newer presentation (2000 ms over 1000 ms), but img-2 is referenced
        // only by this older one, so it must survive for img-2 to keep a presentation.
        Presentation older = new Presentation("pr-2", 1000L, "img-1", "img-2");
        PresentationIndex index = new PresentationIndex();
        index.addPresentation(newer);
        index.addPresentation(older);
        // The comparison is between sets, so order is ignored; Presentation keeps Object's
        // identity equality, so the very same instances must come back.
        assertEquals(ImmutableSet.of(newer, older), index.getAllPresentations());
    }

    private static final class Presentation implements PresentationState {
        private final String sopUid;
        private final Date date;
        private final List<String> images;

        /**
         * time is milliseconds since the epoch wrapped in a Date; the image UIDs become a
         * fixed-size list.
         */
        Presentation(String sopUid, long time, String... images) {
            this.sopUid = sopUid;
            this.date = new Date(time);
            this.images = Arrays.asList(images);
        }

        @Override
        public String getSeriesInstanceUid() {
            return null;
        }

        @Override
        public String getSopInstanceUid() {
            return sopUid;
        }

        @Override
        public List<String> getReferencedUids() {
            // Every instance refers to the single series "series-1", and getReferencedUidsFor
            // returns the image list for any series UID passed.
            return Collections.singletonList("series-1");
        }

        @Override
        public List<String> getReferencedUidsFor(String seriesInstanceUid) {
            return images;
        }

        @Override
        public Date getDate() {
            return date;
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public int getNumber() {
            return 0;
        }

        @Override
        public void apply(SliceStack dataset, Set<StudyPresentation.PresentationItem> itemsToShow,
                Optional<DisplayParametersConstraintsBuilder> constraintsBuilder) {
        }

        @Override
        public DicomObject getDicomObject() {
            return null;
        }
    }
}
