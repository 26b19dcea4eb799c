package Viewer.StudyInfo;

import MelvaVo.ChronologyTag;

import java.util.List;
import java.util.Set;

/**
 * Links chronology tags to the Study2 objects assigned to them, with one primary series and any
 * secondary ones.
 */
public interface ViewAssignment {

    List<ChronologyTag> getInstances();

    Study2 findSeriesFor(ChronologyTag chronologyTag);

    Set<ChronologyTag> getInstancesOf(Study2 series);

    /**
     * Get the primary series associated to this assignment.
     */
    Study2 getPrimarySeries();

    /**
     * Get the list of series in this view assignment.
     */
    List<Study2> getSeriesList();

    /**
     * Get the secondary series in this view assignment.
     */
    List<Study2> getSecondarySeries();

    ViewAssignment withAssignment(ChronologyTag sopInstances, Study2 series);
    
    ViewAssignment merge(ViewAssignment other);
}
