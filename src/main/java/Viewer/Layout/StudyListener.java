/*
 * Notified when series are added or removed, and reports a series' position.
 */
package Viewer.Layout;

import Viewer.StudyInfo.Series;

public interface StudyListener {

    void onStudyAdded(Series study);
    void onStudyRemoved(Series study);
    int getStudyPosition(Series study);

}
