/*
 * Defines a viewer feature that adds a DICOM import action. The descriptor is built once when the
 * class loads and is registered in the file category of each new session's action registry. Menu
 * extenders are made only for viewing frames. ACTION_ID is shared with DicomMenuExtender, which
 * looks up the action by that id.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.ActionCategories;
import MelvaVo.Icons;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

public class DicomFeature extends Feature {
    static final String ACTION_ID = "DicomImport";
    private static final String importLabel = DicomSearchLocalization.getLocalizedString("DicomFeature.Import.Label");
    private static final ActionDescriptor importAction;

    static {
        // The literal id must stay equal to ACTION_ID, because the extender creates its Action by
        // that constant.
        importAction = new ActionDescriptor("DicomImport", importLabel, Icons.getIcon("import-icon.png"), importLabel, 73, false);
    }

    @Override
    public String getName() {
        return DicomSearchLocalization.getLocalizedString("DicomFeature.DicomFeature.Feature.Name");
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(final AbstractMainFrame frame) {
        if (frame instanceof ViewingFrame) {
            return new DicomMenuExtender((ViewingFrame) frame);
        }
        // Other frame types get no extender.
        return null;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        // Registering per session puts the descriptor into the registry of each session that
        // DicomMenuExtender later uses.
        session.getActionRegistry().registerDescriptor(importAction, ActionCategories.file);
        return super.createFeatureSessionState(session);
    }


}
