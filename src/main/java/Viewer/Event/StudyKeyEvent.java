package Viewer.Event;

import Viewer.StudyInfo.Study2;

import java.util.EventObject;

public class StudyKeyEvent extends EventObject {

    private final Study2 study;

    /**
     * The study is not checked and may be null.
     */
    public StudyKeyEvent(final Object source, final Study2 study) {
        super(source);

        this.study = study;
    }

    public Study2 getStudy() {
        return study;
    }
}
