/*
 * Resolves the study presentation shown in one image view. It takes the study instance UID from
 * the view's dataset and looks it up in the shared presentation store, and it carries the
 * display-parameter constraints it was built with.
 */
package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints;

public class ImageViewPresentation {

    private final DisplayParametersConstraints constraints;
    private final PresentationViewingFrameController presentationStore;
    private final ImageView imageView;

    public ImageViewPresentation(PresentationViewingFrameController presentationStore,
            ImageView imageView,
            DisplayParametersConstraints constraints) {
        this.presentationStore = presentationStore;
        this.imageView = imageView;
        this.constraints = constraints;
    }

    public StudyPresentation getCurrentPresentation() {
        ImageDataset dataset = imageView.getDataset();
        // A view with no dataset has no study to look up, so null is returned before any series
        // header is read.
        if (dataset == null) {
            return null;
        }
        String studyInstanceUid = dataset.getSeriesHeader().getStudyInstanceUid();
        return presentationStore.getPresentation(studyInstanceUid);
    }

    public boolean hasActivePresentation() {
        StudyPresentation presentation = getCurrentPresentation();
        // Only a presentation that is found and flagged third-party counts as active.
        return presentation != null && presentation.isThirdParty();
    }

    public DisplayParametersConstraints getConstraints() {
        return constraints;
    }

}
