package Viewer.Event;

import Viewer.StudyInfo.SeriesKey2;

import java.util.EventObject;

public class StudySelectionEvent extends EventObject {

    /**
     * The series key is the source; getStudy casts it back.
     */
    public StudySelectionEvent(final SeriesKey2 source) {
        super(source);
    }

    public SeriesKey2 getStudy() {
        return (SeriesKey2)getSource();
    }
}
