/*
 * An event whose source is a Study; getStudy casts the source back.
 */
package MelvaVo;

import Viewer.StudyInfo.Study;

import java.util.EventObject;

public class StudyEvent extends EventObject {

    public StudyEvent(Study study) {
        super(study);
    }

    public Study getStudy() {
        return (Study) getSource();
    }
}
