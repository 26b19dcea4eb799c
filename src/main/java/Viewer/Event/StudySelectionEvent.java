/*
 * The source itself is the series key; getStudy casts it back instead of holding a separate field.
 */
package Viewer.Event;

import Viewer.StudyInfo.SeriesKey;

import java.util.EventObject;

public class StudySelectionEvent extends EventObject {

    public StudySelectionEvent(final SeriesKey source) {
        super(source);
    }

    public SeriesKey getStudy() {
        return (SeriesKey)getSource();
    }
}
