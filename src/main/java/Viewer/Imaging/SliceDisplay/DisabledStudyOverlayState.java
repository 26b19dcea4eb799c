/*
 * Study overlay state that is always disabled and reports the current study as its relation.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.StudyInfo.StudyRelation;

final class DisabledStudyOverlayState implements StudyOverlayState
{
    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    public StudyRelation getStudyInfo()
    {
        return StudyRelation.CURRENT;
    }
}
