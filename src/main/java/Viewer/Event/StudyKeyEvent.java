/*
 * Carries a Study beside a source of any type; the study is stored as given, without a null check.
 */
package Viewer.Event;

import Viewer.StudyInfo.Study;

import java.util.EventObject;

public class StudyKeyEvent extends EventObject {

    private final Study study;

    public StudyKeyEvent(final Object source, final Study study) {
        super(source);

        this.study = study;
    }

    public Study getStudy() {
        return study;
    }
}
