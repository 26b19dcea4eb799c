/*
 * Carries a ModalityLayout value from a viewing frame; the getter named getStudyInfo returns that
 * layout as given.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.ModalityLayout;

import java.util.EventObject;

public class StudyInfoEvent extends EventObject {
    private final ModalityLayout studyInfo;

    public StudyInfoEvent(final ViewingFrame source, final ModalityLayout studyInfo) {
        super(source);
        this.studyInfo = studyInfo;
    }

    public ModalityLayout getStudyInfo() {
        return studyInfo;
    }

}
