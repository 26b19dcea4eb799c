/*
 * Action for the DICOM search pane. When triggered, it finds the pane that contains the event
 * source and collects the IntelePACS studies among the selected master items. It then hands them
 * to the request handler as a StudyKeySet. Unlike the viewer action, it is enabled from
 * construction and never recomputes its state.
 */
package com.syrobex.viewer.anonymization;

import MelvaVo.EventSourceFrames;
import MelvaVo.StudyRecord;

import com.google.common.collect.Sets;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.viewer.dicomsearch.DicomSearchPane;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.Set;

import javax.swing.Action;

import Viewer.Handler.BaseActionHandler;

class DicomSearchAnonymizationAction implements CachedAction {

    private final Action action;

    public DicomSearchAnonymizationAction(AnonymizationRequestHandler handler) {
        action = ActionBuilder.createAction(AnonymizationFeature.actionDescriptor, ShortcutKeysSequence.create(), createHandler(handler));
        action.setEnabled(true);
    }

    @Override
    public Action getAction() {
        return action;
    }

    private static BaseActionHandler createHandler(AnonymizationRequestHandler handler) {
        // The selection is read at execution time, not when the action is built, so each click
        // sees the current search results.
        BaseActionHandler anonymizationActionHandler = new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent actionEvent) {
                Set<StudyRecord> selectedStudies = findSelectedStudies(actionEvent);
                handler.handleAnonymizationRequest(StudyKeySet.fromSearchResults(selectedStudies));
            }
        };
        return anonymizationActionHandler;
    }

    static Set<StudyRecord> findSelectedStudies(EventObject eventObject) {
        DicomSearchPane dicomSearchPane = EventSourceFrames.findAncestor(eventObject, DicomSearchPane.class);
        // When the event did not come from inside a DicomSearchPane, the result is an empty set.
        // The handler is still called, with an empty StudyKeySet.
        if (dicomSearchPane == null) {
            return Sets.newHashSet();
        }
        return AnonymizationUtils.collectStudies(dicomSearchPane.getSelectedMasterItems().getAllModels());
    }
}
