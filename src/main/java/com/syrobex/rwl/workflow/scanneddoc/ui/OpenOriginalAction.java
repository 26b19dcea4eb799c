/*
 * Swing action behind the navigation panel's open-original button. When fired, it asks the
 * navigation model for the scanned file currently shown, logs the request and passes that file
 * with the prompt interface to the open-document task.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenOriginalAction extends AbstractAction {

    final PageViewerNavigationModel mPageViewerNavigationModel;
    final OpenDocumentTask mOpenDocumentTask;
    final UserPromptInterface mUserPromptInterface;

    OpenOriginalAction(PageViewerNavigationModel pageViewerNavigationModel, OpenDocumentTask openDocumentTask,
                              UserPromptInterface userPromptInterface) {
        super();
        mPageViewerNavigationModel = pageViewerNavigationModel;
        mOpenDocumentTask = openDocumentTask;
        mUserPromptInterface = userPromptInterface;
        // "Name" is the key of the Action.NAME constant, so the localized text becomes the label
        // of any button built from this action.
        putValue("Name", ScannedDocLocalization.getString("PageViewerNavigationPanel.OpenOriginal.Button.Name"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The file is read when the action fires, not when it is built, so the action opens
        // whatever file the model reports at click time.
        ScannedFileInfo scannedFileInfo = mPageViewerNavigationModel.getCurrentScannedFileInfo();
        DebugUtilities.printTrace("ScannedDoc: User requested to open raw document " + scannedFileInfo);
        mOpenDocumentTask.openDocument(scannedFileInfo, mUserPromptInterface);
    }
}
