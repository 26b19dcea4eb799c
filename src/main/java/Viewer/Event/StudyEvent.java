/*
 * Event from a ViewingFrame carrying a ModalityLayout, which is exposed through getStudyInfo.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.ModalityLayout;

import java.util.EventObject;

public class StudyEvent extends EventObject {

    private final ModalityLayout studyInfo;

    public StudyEvent(ViewingFrame source, ModalityLayout studyInfo) {
        super(source);
        this.studyInfo = studyInfo;
    }

    public ModalityLayout getStudyInfo() {
        return studyInfo;
    }
}
