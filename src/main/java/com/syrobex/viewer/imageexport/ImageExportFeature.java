/*
 * Declares the image export feature to the viewer: its name, that it needs no PACS, and factories
 * for the per-frame extender and the per-session state. The action ids and descriptors here are
 * shared. The session state registers the descriptors when it is created, and the frame extender
 * builds its actions from the same id constants, so both refer to the same registry entries.
 */
package com.syrobex.viewer.imageexport;

import MelvaVo.Icons;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Structures conceptual image export feature. The feature is to enable quick image and movie export function based on
 * the state of a currently viewed series. User can export captured movies.
 */
public class ImageExportFeature extends Feature {
    private static final String featureName = "Image Export";

    static final String exportMovieActionId = "EXPORT-MOVIE";
    static final String exportImagesAsActionId = "EXPORT-IMAGES-AS";
    static final String exportImagesActionId = "EXPORT-IMAGES";

    /**
     * One icon is shared by all three descriptors.
     */
    private static final ImageIcon exportIcon = Icons.getIcon("export-16.png");

    private static final String quickExportLabel = ImageExportStrings
            .localize("ImageExportFeature.QuickExport.Label"); //$NON-NLS-1$
    private static final String exportImagesLabel = ImageExportStrings
            .localize("ImageExportFeature.ExportImages.Label"); //$NON-NLS-1$
    private static final String exportMoviesLabel = ImageExportStrings
            .localize("ImageExportFeature.ExportMovies.Label"); //$NON-NLS-1$

    /**
     * Quick export is Ctrl+E and export-as is Ctrl+Shift+E; movie export has no shortcut. On the
     * action itself, the frame extender replaces the quick export label with one that names the
     * current format.
     */
    static final ActionDescriptor exportImagesDescriptor = new ActionDescriptor(exportImagesActionId, quickExportLabel,
            exportIcon, quickExportLabel, 0, false, ShortcutKeysSequence.create(
                    KeyEvent.VK_CONTROL, KeyEvent.VK_E));
    static final ActionDescriptor exportImagesAsDescriptor = new ActionDescriptor(exportImagesAsActionId,
            exportImagesLabel, exportIcon, exportImagesLabel, 0, false,
            ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_E));
    static final ActionDescriptor exportMovieDescriptor = new ActionDescriptor(exportMovieActionId,
            exportMoviesLabel, exportIcon, exportMoviesLabel, 0, false);

    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    /**
     * Frames that are not an AbstractMainframe get no extender, since the extender needs that type
     * for createAction and the viewing area.
     */
    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame) {
        if (!(frame instanceof AbstractMainframe)) {
            return null;
        }
        return new ImageExportFrameExtender((AbstractMainframe) frame);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new ImageExportSessionState(session);
    }
}
