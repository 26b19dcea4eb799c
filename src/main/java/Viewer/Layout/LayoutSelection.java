package Viewer.Layout;

import Viewer.StudyInfo.Study;

import java.util.List;

/**
 * A description of the results of a stack of studies selected for layout.
 */
public interface LayoutSelection {
    /**
     * Returns the currently selected study.
     */
    Study getCurrentStudy();

    /**
     * Return a list of studies that should be used to apply/create a layout.
     */
    List<Study> getStudies();

    String getLayoutName();
}
