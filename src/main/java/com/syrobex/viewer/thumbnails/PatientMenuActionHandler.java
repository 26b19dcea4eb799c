/*
 * Handles a patient-menu action: it turns a StudyRecord into a SeriesSummary once, at
 * construction, and when the SELECT-THUMBNAIL-STUDY command fires it logs the choice and asks the
 * display listener to show that summary's thumbnails.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Handler.BaseActionHandler;
import Viewer.StudyInfo.StudyRecord;
import Viewer.Util.Log;

import java.awt.event.ActionEvent;

public class PatientMenuActionHandler
extends BaseActionHandler{

    private final ThumbnailDisplayListener displayer;
    private final SeriesSummary study;

    public PatientMenuActionHandler(ThumbnailDisplayListener displayer, StudyRecord studyInfo) {
        this.displayer = displayer;
        // The conversion happens once here, and every later action reuses the same summary.
        study = ThumbnailStudies.fromStudySummary(studyInfo);
    }

    @Override
    public void executeAction(ActionEvent event) {

        // Other commands are ignored, and a null action command throws NullPointerException at
        // equals.
        if (event.getActionCommand().equals("SELECT-THUMBNAIL-STUDY")) {
            Log.trace("User selected " + study.getLayout() + ", " + study + " from thumbnail patient menu");
            displayer.displayThumbnails(study);
        }
    }
}
