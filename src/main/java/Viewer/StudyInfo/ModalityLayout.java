/*
 * Declares view assignments over series, kept per logical modality and tied to chronology tags. It
 * offers lookup of a series by its modality chronology tag and a completeness test, and withSeries
 * returns a layout that includes a given series.
 */
package Viewer.StudyInfo;

import DataStructures.Pair;

import MelvaVo.ChronologyTag;
import MelvaVo.ModalityChronologyTag;

import Viewer.Util.LogicalModality;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * View assignments of series, kept per logical modality.
 */
public interface ModalityLayout {

    Optional<ViewAssignment> findAssignment(LogicalModality modality);

    ViewAssignment getDefaultAssignment();

    LogicalModality getModality();

    Set<Pair<LogicalModality, ViewAssignment>> getAllAssignments();

    Optional<Pair<LogicalModality, Set<ChronologyTag>>> findPairFor(Study series);

    List<ModalityChronologyTag> getSopClasses();

    Set<Study> getOpenSeries();

    Set<Study> getSeriesSet();

    Optional<Study> findSeriesByClass(ModalityChronologyTag sopChron);

    ModalityLayout withSeries(ModalityChronologyTag sopChron, Study series);

    boolean isComplete();

}
