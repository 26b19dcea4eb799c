package Viewer.StudyInfo;

import MelvaVo.ChronologyTag;

import java.util.List;
import java.util.Set;

/**
 * Links chronology tags to the Study objects assigned to them, with one primary series and any
 * secondary ones.
 */
public interface ViewAssignment {

    List<ChronologyTag> getInstances();

    Study findSeriesFor(ChronologyTag chronologyTag);

    Set<ChronologyTag> getInstancesOf(Study series);

    /**
     * Get the primary series associated to this assignment.
     */
    Study getPrimarySeries();

    /**
     * Get the list of series in this view assignment.
     */
    List<Study> getSeriesList();

    /**
     * Get the secondary series in this view assignment.
     */
    List<Study> getSecondarySeries();

    ViewAssignment withAssignment(ChronologyTag sopInstances, Study series);
    
    ViewAssignment merge(ViewAssignment other);
}
