/*
 * Single-method hook that grants a dataset's study access; ThreeDMedicalFeature calls it before
 * launching.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;

@FunctionalInterface
public interface AccessGranter {
    void grantAccessToStudy(ImageDataset imageDataset, ThreeDMedicalSessionState sessionState, ViewerSession session);
}
