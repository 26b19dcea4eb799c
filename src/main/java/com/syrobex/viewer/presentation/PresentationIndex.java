/*
 * Indexes presentation states by the series they reference and then by each referenced image SOP
 * UID, keeping one presentation per image. addPresentation fills the index and settles clashes by
 * date. findPresentation returns the presentation for the first listed image that has one.
 * getLabel and getManufacturer read from the presentation with the lowest number.
 */
package com.syrobex.viewer.presentation;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An index for {@link PresentationState} instances. Allows to obtain the latest {@link PresentationState} that refers a particular image in
 * a series. This index is not thread safe.
 */
public final class PresentationIndex {

    /**
     * Outer key is the referenced series instance UID; the inner map goes from referenced SOP
     * instance UID to the presentation kept for that image.
     */
    private final Map<String, Map<String, PresentationState>> bySeriesUid = Maps.newHashMap();
    /**
     * Holds the SOP UIDs of discarded duplicates, so each gets one warning; clear does not empty
     * it, so warnings stay suppressed after a reset.
     */
    private final Set<String> warnedSopUids = Sets.newHashSet();

    public void addPresentation(PresentationState presentation) {

        // A presentation that references several series is entered under each of them and may
        // appear in several inner maps.
        for (String seriesUid : presentation.getReferencedUids()) {

            Map<String, PresentationState> key = bySeriesUid.get(seriesUid);
            if (key == null) {
                key = new HashMap<String, PresentationState>();
                bySeriesUid.put(seriesUid, key);
            }
            indexPresentation(key, presentation, seriesUid);
        }
    }

    /**
     * The SeriesHeader's series instance UID selects the inner map. Each ImageId is translated
     * through that header to a SOP UID, and the first match in list order wins; null if nothing
     * matches.
     */
    public PresentationState findPresentation(SeriesHeader study, List<ImageId> sopInstanceIds) {

        String studyUid = study.getSeriesInstanceUid();
        if (!bySeriesUid.containsKey(studyUid)) {
            return null;
        }

        for (ImageId sop : sopInstanceIds) {
            PresentationState applied = lookup(studyUid, study.getImageSopInstanceUid(sop));
            if (applied != null) {
                return applied;
            }
        }
        return null;
    }

    public ImmutableSet<PresentationState> getAllPresentations() {

        // A set, because one presentation is stored once per image it references.
        ImmutableSet.Builder<PresentationState> builder = ImmutableSet.builder();
        for (Map<String, PresentationState> presentationsForSeries : bySeriesUid.values()) {
            builder.addAll(presentationsForSeries.values());
        }
        return builder.build();
    }

    public void clear() {
        bySeriesUid.clear();
    }

    public String getLabel() {
        Optional<PresentationState> latest = findLatest();
        if (!latest.isPresent()) {
            return "";
        }
        return latest.get().getSeriesInstanceUid();
    }

    public String getManufacturer() {
        Optional<PresentationState> latest = findLatest();
        if (!latest.isPresent()) {
            return "";
        }
        return latest.get().getDescription();
    }

    private Optional<PresentationState> findLatest() {

        ImmutableList<PresentationState> presentations = collectAll();
        if (presentations.isEmpty()) {
            return Optional.absent();
        }
        // sorted by ascending number; the first one is returned
        List<PresentationState> sortedCopy = Ordering.from(getPriorityComparator()).sortedCopy(presentations);

        return Optional.of(sortedCopy.get(0));
    }

    private ImmutableList<PresentationState> collectAll() {

        // Unlike getAllPresentations this keeps repeats, one per indexed image, which does not
        // change the minimum found by the sort.
        ImmutableList.Builder<PresentationState> builder = ImmutableList.builder();
        for (Map<String, PresentationState> presentationsForSeries : bySeriesUid.values()) {
            builder.addAll(presentationsForSeries.values());
        }
        return builder.build();
    }

    private static Comparator<PresentationState> getPriorityComparator() {

        return new Comparator<PresentationState>() {

            @Override
            public int compare(final PresentationState first, final PresentationState second) {
                // Boxed comparison gives the same ascending order as Integer.compare, so a
                // presentation whose number could not be read (0) comes first.
                Integer val1 = new Integer(first.getNumber());
                Integer val2 = new Integer(second.getNumber());
                return val1.compareTo(val2);
            }
        };
    }

    private PresentationState lookup(String studyUid, String sopUid) {

        Map<String, PresentationState> presentationBySopUid = bySeriesUid.get(studyUid);
        if (presentationBySopUid == null) {
            return null;
        }
        return presentationBySopUid.get(sopUid);
    }

    /**
     * For each referenced SOP UID, a clash keeps the existing entry when isNewer(existing,
     * incoming) is true, meaning the existing entry has no date or a later one. Otherwise the
     * incoming one replaces it. Equal dates therefore favour the incoming presentation.
     */
    private void indexPresentation(Map<String, PresentationState> sopIndex, PresentationState toIndex, String seriesInstanceUi) {
        for (String sopUid : toIndex.getReferencedUidsFor(seriesInstanceUi)) {
            if (sopIndex.containsKey(sopUid)) {
                PresentationState existingPresentation = sopIndex.get(sopUid);
                PresentationState duplicate = existingPresentation;
                PresentationState toIndexToUse = toIndex;
                if (isNewer(existingPresentation, toIndex)) {
                    duplicate = toIndex;
                    toIndexToUse = existingPresentation;
                }
                // The warning is keyed on the discarded presentation's own SOP UID, so one
                // duplicate clashing on many images logs once.
                if (!warnedSopUids.contains(duplicate.getSopInstanceUid())) {
                    warnedSopUids.add(duplicate.getSopInstanceUid());
                    DebugUtilities.printWarning("Duplicate presentation SOP instances for referenced SOP instance " + sopUid + " keeping the most recent one.");
                }

                sopIndex.put(sopUid, toIndexToUse);
                continue;
            }

            sopIndex.put(sopUid, toIndex);
        }
    }

    /**
     * A missing date on toCheck counts as newer, even when reference is also undated; a dated
     * toCheck beats an undated reference only through the second branch returning false.
     */
    private static boolean isNewer(PresentationState toCheck, PresentationState reference) {
        Date toCheckDate = toCheck.getDate();
        Date referenceDate = reference.getDate();

        if (toCheckDate == null) {
            return true;
        } else if (referenceDate == null) {
            return false;
        } else {
            return toCheckDate.after(referenceDate);
        }
    }
}
