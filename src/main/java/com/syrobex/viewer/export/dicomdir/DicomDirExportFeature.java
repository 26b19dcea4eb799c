/*
 * Plugs the DICOMDIR export and disc-burn actions into the viewer as a feature that needs no PACS.
 * Each session gets a DicomDirSessionState, which registers the two action descriptors. Each main
 * frame gets an extender built from the current menu flags and from that session state's
 * preferences.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportMessages;
import MelvaVo.Icons;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

public class DicomDirExportFeature extends Feature {

    private static final String BURN_MENU_TEXT = ExportMessages.getMessage("DicomDirExportFeature.BurMenuItem.Text");
    private static final String EXPORT_MENU_TEXT = ExportMessages.getMessage("DicomDirExportFeature.ExportMenuItem.Text");

    static final ActionDescriptor BURN_ACTION =
        new ActionDescriptor("BURN-STUDY-CD", BURN_MENU_TEXT, Icons.getIcon("cdr.png"), BURN_MENU_TEXT, 0, false);
    /**
     * Both descriptors are shared with DicomDirSessionState, which registers them in the file
     * category for every session.
     */
    static final ActionDescriptor EXPORT_ACTION =
        new ActionDescriptor("EXPORT-STUDIES", EXPORT_MENU_TEXT, Icons.getIcon("export-dir.png"), EXPORT_MENU_TEXT, 0, false);

    /**
     * Both flags start off and are copied into each extender when it is created, so enableBurnMenu
     * and enableExportMenu affect only frames extended after the call.
     */
    private boolean burnMenuEnabled = false;
    private boolean exportMenuEnabled = false;

    public DicomDirExportFeature() {
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public String getName() {
        return ExportMessages.getMessage("DicomDirExportFeature.ExportDicomBurn.Feature.Name");
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
        DicomDirSessionState ddss = mainFrame.getSession().getFeatureSessionState(DicomDirSessionState.class);
        // The extender reads its export options from the session state's preference node.
        return new DicomDirExportFrameExtender(mainFrame, burnMenuEnabled, exportMenuEnabled, ddss::getPreferences);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        return new DicomDirSessionState(session);
    }

    public void enableBurnMenu() {
        burnMenuEnabled = true;
    }

    public void enableExportMenu() {
        exportMenuEnabled = true;
    }
}
