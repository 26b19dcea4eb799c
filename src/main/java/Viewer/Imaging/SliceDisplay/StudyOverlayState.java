/*
 * Reports whether a study overlay is enabled and which study it relates to; DEFAULT is a shared
 * disabled instance.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.StudyInfo.StudyRelation;

public interface StudyOverlayState
{
    StudyOverlayState DEFAULT = new DisabledStudyOverlayState();

    StudyRelation getStudyInfo();

    boolean isEnabled();
}
