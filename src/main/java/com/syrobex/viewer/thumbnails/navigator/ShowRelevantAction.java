/*
 * Shared handler for the two filter actions; it turns the command of whichever was fired into the
 * model's show-relevant-studies-only flag.
 */
package com.syrobex.viewer.thumbnails.navigator;

import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

class ShowRelevantAction extends BaseActionHandler {
    final ThumbnailNavigatorView view;

    ShowRelevantAction(ThumbnailNavigatorView view) {
        this.view = view;
    }

    public void executeAction(ActionEvent actionEvent) {
        // The flag becomes true when the command is the show-relevant label and false for anything
        // else, such as the show-all action.
        view.getModel().setProperty(ThumbnailNavigatorModel.ShowRelevantStudiesOnly,
                ThumbnailNavigatorView.getShowRelevantText() == actionEvent.getActionCommand());
    }
}
