/*
 * Handles a study-menu action: it turns a Study into a SeriesSummary once, at construction, and
 * when the SELECT-THUMBNAIL-STUDY command fires it logs the choice and asks the display listener
 * to show that summary's thumbnails.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Handler.BaseActionHandler;
import Viewer.StudyInfo.Study;
import Viewer.Util.Log;

import java.awt.event.ActionEvent;

public class StudyMenuActionHandler
    extends BaseActionHandler{

    private final ThumbnailDisplayListener displayer;
    private final SeriesSummary study;

    public StudyMenuActionHandler(ThumbnailDisplayListener displayer, Study studyInfo) {
        this.displayer = displayer;
        // The summary is built once here and reused for every action.
        study = ThumbnailStudies.fromStudyInfo(studyInfo);
    }

    @Override
    public void executeAction(ActionEvent event) {

        // Other commands do nothing, and a null action command throws NullPointerException at
        // equals.
        if (event.getActionCommand().equals("SELECT-THUMBNAIL-STUDY")) {
            Log.trace("User selected " + study.getLayout() + ", " + study + " from thumbnail patient menu");
            displayer.displayThumbnails(study);
        }
    }
}
