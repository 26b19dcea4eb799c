package Viewer.Layout;

import Viewer.StudyInfo.Study2;

import java.util.List;

/**
 * A description of the results of a stack of studies selected for layout.
 */
public interface LayoutSelection {
    /**
     * Returns the currently selected study.
     */
    Study2 getCurrentStudy();

    /**
     * Return a list of studies that should be used to apply/create a layout.
     */
    List<Study2> getStudies();

    String getLayoutName();
}
