package MelvaVo;

import Viewer.StudyInfo.Study2;

import java.util.EventObject;

public class StudyEvent extends EventObject {

    public StudyEvent(Study2 study) {
        // The study is the event source. EventObject rejects a null source.
        super(study);
    }

    public Study2 getStudy() {
        return (Study2) getSource();
    }
}
