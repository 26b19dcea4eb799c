/*
 * Action behind the missing-images button and link. It collects a missing-image record for each
 * series of the owner's study that findAvailability reports. It then shows those records in a
 * warning dialog built from the main frame's session, its study info and the frame itself. Because
 * the records go into an ImmutableSet, a record equal to one already collected is kept only once.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Gui.Mainframe.MissingImageRecord;
import Viewer.Gui.Mainframe.MissingImagesWarningDialog;
import Viewer.StudyInfo.Series;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class SeeMoreAction extends AbstractAction {
    final StudyDescriptionPanel owner;

    SeeMoreAction(StudyDescriptionPanel owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ImmutableSet<MissingImageRecord> studyWarnings = findAvailableSeries(owner.study.getStudies(), this.owner.seriesAvailability);
        MissingImagesWarningDialog warningDialog = new MissingImagesWarningDialog(
            this.owner.mainFrame.getSession(),
            this.owner.mainFrame.getViewerSession().getStudyInfo(),
            this.owner.mainFrame);
        warningDialog.showWarning(studyWarnings, false);
    }

    private ImmutableSet<MissingImageRecord> findAvailableSeries(
            List<Series> seriesCollection, ImmutableList<SeriesAvailabilityEntry> entries) {
        ImmutableSet.Builder<MissingImageRecord> studyWarnings = ImmutableSet.builder();
        // A series adds a record only when findAvailability returns one. A study with no series
        // yields an empty set, and the dialog is still shown.
        for (Series series : seriesCollection) {
            Optional<MissingImageRecord> record = StudyDescriptionPanel.findAvailability(entries, series);
            if (record.isPresent()) {
                studyWarnings.add(record.get());
            }
        }
        return studyWarnings.build();
    }
}
