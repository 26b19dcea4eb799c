package Viewer.Layout;

import Viewer.StudyInfo.Series2;

/**
 * Told when series are added or removed; also reports a series' position.
 */
public interface StudyListener {

    void onStudyAdded(Series2 study);
    void onStudyRemoved(Series2 study);
    int getStudyPosition(Series2 study);

}
