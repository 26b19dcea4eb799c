/*
 * Adds image and movie export commands to a frame's File menu and carries them out. Quick export
 * reuses the settings stored in the feature session state and exports at once, unless the study
 * has changed or validation fails; in those cases it falls back to the dialog. Export-as always
 * opens the dialog, and a confirmed dialog leads to the same exportImages step. Each export
 * records the study and refreshes the quick export label in every frame of the session. On macOS
 * the movie menu item and the movie preference pane are left out.
 */
package com.syrobex.viewer.imageexport;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ImageExportWorker;
import MelvaVo.ImageUtils;
import MelvaVo.ScalableMenuItem;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.BaseActionHandler;
import Viewer.Preferences.PreferenceKeys;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.imageexport.movie.MovieExportPreferencePane;
import com.syrobex.viewer.imageexport.movie.MovieExporter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Adds simple image export menu items for current and cine images.
 */
public class ImageExportFrameExtender extends FrameExtender {
    /**
     * A format pattern filled with one argument, the name of the active export format.
     */
    private static final String exportLabelFormat = ImageExportStrings
            .localize("ImageExportFrameExtender.QuickExport.Label"); //$NON-NLS-1$

    final AbstractMainframe mainFrame;
    private final Action exportImagesAsAction;
    private final Action exportImagesAction;
    private final Action exportMovieAction;

    /**
     * The actions are created once per extender; enableComponents switches all three together.
     */
    public ImageExportFrameExtender(AbstractMainframe frame) {
        super(frame.getSession());
        this.mainFrame = frame;
        exportImagesAsAction = createExportImagesAsAction();
        exportImagesAction = createExportImagesAction();
        exportMovieAction = createExportMovieAction();
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface mmi) {
        // Only the File menu is extended; other menus get nothing and false.
        if (FeatureMenuType.FILE != menuType) {
            return false;
        }
        mmi.add(new ScalableMenuItem(exportImagesAsAction));
        mmi.add(new ScalableMenuItem(exportImagesAction));

        // On macOS, and in frames that are not a ViewingFrame, the two image items stay but the
        // movie item is skipped and false is returned. True means all three items were added.
        if (PlatformUtilities.isMacOSX()) {
            return false;
        }

        // only add movie menu item to main frame
        if (!(mainFrame instanceof ViewingFrame)) {
            return false;
        }

        mmi.add(new ScalableMenuItem(exportMovieAction));
        return true;
    }

    @Override
    public void enableComponents(boolean hasActiveDicomViewer) {
        exportImagesAction.setEnabled(hasActiveDicomViewer);
        exportImagesAsAction.setEnabled(hasActiveDicomViewer);
        exportMovieAction.setEnabled(hasActiveDicomViewer);
    }

    @Override
    public ImmutableList<PreferencePane> getTemplateEditorPreferencePanes(Category category,
                                                                          PreferenceNodeInterface pni) {
        // The movie preference pane is offered only in the general category and not on macOS. It
        // edits the template node passed in and gets the session's ffmpeg URL. Other cases fall
        // back to the superclass.
        if (category == PreferenceKeys.generalCategory && !PlatformUtilities.isMacOSX()) {
            return ImmutableList.<PreferencePane>of(new MovieExportPreferencePane(pni, mainFrame.getSession()
                    .getFfmpegUrl()));
        }
        return super.getTemplateEditorPreferencePanes(category, pni);
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        // On macOS there are no panes. Elsewhere the movie pane edits the window manager's
        // preference root.
        if (PlatformUtilities.isMacOSX()) {
            return ImmutableList.of();
        }

        return ImmutableList.of((PreferencePane) new MovieExportPreferencePane(getSession().getWindowManager()
                                                                                       .getPreferences(),
                                                                               mainFrame.getSession()
                                                                                       .getFfmpegUrl()));
    }

    /**
     * The state is looked up from the session on each call, so every extender in the session
     * shares the same settings.
     */
    final ImageExportSessionState getSessionState() {
        return getSession().getFeatureSessionState(ImageExportSessionState.class);
    }

    private Action createExportImagesAsAction() {
        BaseActionHandler handler = new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent event) {
                openExportDialog();
            }
        };
        return mainFrame.createAction(ImageExportFeature.exportImagesAsActionId, handler);
    }

    /**
     * Uses the settings of the active output type. For example, with display active and a JPEG
     * format, the pattern is filled with "JPEG".
     */
    private String buildExportLabel() {
        ImageExportSettings<ImageExportFormat> settings =
                getSessionState().getOutputType() == ImageExportOutputType.DISPLAY ? getSessionState()
                        .getDisplaySettings() : getSessionState().getPrintSettings();

        return String.format(exportLabelFormat, settings.getFormat().name());
    }

    /**
     * The name and tooltip are set from the stored settings when the action is created. Later
     * exports refresh only the name, through updateExportLabels.
     */
    private Action createExportImagesAction() {
        BaseActionHandler handler = new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent event) {
                quickExport();
            }
        };

        Action action = mainFrame.createAction(ImageExportFeature.exportImagesActionId, handler);
        action.putValue(Action.NAME, buildExportLabel());
        action.putValue(Action.SHORT_DESCRIPTION, buildExportLabel());
        return action;
    }

    /**
     * For an empty series, it only shows an information box. Otherwise it shows the modal dialog,
     * which blocks until Export or Cancel disposes it.
     */
    final void openExportDialog() {
        if (mainFrame.getViewingArea().getSelectedSeriesView().getDataset().isEmpty()) {
            MultiMonitorOptionDialog.showConfirmDialog(mainFrame,
                                                       ImageExportStrings
                                                               .localize("ImageExportFrameExtender.NonEmptySeries.ConfirmationDialog.Message"),
                                                       ImageExportStrings
                                                               .localize("ImageExportFrameExtender.NonEmptySeries.ConfirmationDialog.Title"),
                                                       JOptionPane.DEFAULT_OPTION,
                                                       JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        ImageExportDialog dialog = new ImageExportDialog(mainFrame, getSessionState());
        dialog.setVisible(true);
        // By this point, ok has already saved the chosen settings and output type into the session
        // state that exportImages reads.
        if (dialog.isConfirmed()) {
            exportImages();
        }
    }

    private ImageExportSettings<ImageExportFormat> getActiveSettings() {
        return getSessionState().getOutputType() == ImageExportOutputType.DISPLAY ? getSessionState()
                .getDisplaySettings() : getSessionState().getPrintSettings();
    }

    /**
     * The stored study UID starts as null, and getStudyInstanceUid never returns null, so the
     * first quick export in a session always opens the dialog. When validateExport fails, its own
     * error message appears before the dialog opens.
     */
    final void quickExport() {
        ImageExportSettings<ImageExportFormat> settings = getActiveSettings();

        // Open dialog when export settings are invalid or study has changed.
        SeriesView seriesView = mainFrame.getViewingArea().getSelectedSeriesView();

        if (seriesView.getSeriesInfo() == null
                || seriesView.getSeriesInfo().getStudy() == null
                || !getStudyInstanceUid(seriesView).equals(getSessionState().getStudyInstanceUid())
                || !ImageExportDialog.validateExport(mainFrame, settings)) {
            openExportDialog();
            return;
        }

        exportImages();
    }

    /**
     * Returns an empty string when the series info, study or UID is missing, so callers can call
     * equals on the result.
     */
    private static String getStudyInstanceUid(SeriesView seriesView) {
        if (seriesView.getSeriesInfo() != null && seriesView.getSeriesInfo().getStudy() != null
                && seriesView.getSeriesInfo().getStudy().getStudyInstanceUid() != null) {
            return seriesView.getSeriesInfo().getStudy().getStudyInstanceUid();
        }
        return ""; //$NON-NLS-1$
    }

    private void exportImages() {
        ImageView view = mainFrame.getViewingArea().getSelectedSeriesView().getCurrentImageView();
        ImageExportSettings<ImageExportFormat> settings = getActiveSettings();
        ImageExportOutputType outputType = getSessionState().getOutputType();

        Log.trace("====[ " + outputType.getLabel() + " to " + settings.getFormat() + " format ]====");

        // A single image export uses the current selection index for both ends. A movie covers
        // every sorted image; for example, 40 images give first 0 and last 39.
        int first = view.getImageSelection().getIndex();
        int last = first;
        if (settings.isMovie()) {
            first = 0;
            last = view.getSliceState().getSortedImages().size() - 1;
        }

        // The label is refreshed and the study is recorded before the job is built, so the next
        // quick export on the same study skips the dialog.
        updateExportLabels(buildExportLabel());
        getSessionState().setStudyInstanceUid(getStudyInstanceUid(view.getViewingArea()));

        Log.trace("Export image data [study instance uid: " + getSessionState().getStudyInstanceUid() + ", size: "
                                + settings.getDimension() + ", first: " + first + ", last: " + last + ", directory: "
                                + settings.getOutputFile() + ", filename prefix: " + settings.getFilenamePrefix()
                                + "]");

        // When isOverwrite is set (the value stored under "Use Native Size"), the physical size of
        // the current image is used instead of the size computed from the settings.
        Dimension referenceSize = ImageUtils.getPhysicalSize(view.getSliceDisplay().getImageParameters());
        // Print output is rendered at 300 by 300 per inch; display output has no print size.
        ImagePrintSize imagePrintSize =
                outputType != ImageExportOutputType.DISPLAY
                        ? new ImagePrintSize(ImagePrintSize.ResolutionUnit.INCH, 300, 300) : null;

        FixedSizeImageExport exportJob =
                new FixedSizeImageExport(mainFrame, settings.isOverwrite() ? referenceSize : settings.getDimension(),
                                         !settings.isSingleFrame(), first, last, settings.getOutputFile(),
                                         settings.getFilenamePrefix(), settings.getFormat(), imagePrintSize);
        new ImageExportWorker(mainFrame, exportJob).start();
    }

    /**
     * Goes through every main frame window of the session and skips frames that have no image
     * export extender; only the action name is updated.
     */
    private void updateExportLabels(String label) {
        for (ViewingFrame frame : getSession().getMainframeWindows()) {
            ImageExportFrameExtender frameExtender = frame.getFrameExtender(ImageExportFrameExtender.class);
            if (frameExtender != null) {
                frameExtender.exportImagesAction.putValue(Action.NAME, label);
            }
        }
    }

    /**
     * Each invocation builds a new MovieExporter on the shared session state.
     */
    private Action createExportMovieAction() {
        BaseActionHandler exportMovieHandler = new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent event) {
                new MovieExporter(mainFrame, getSessionState()).exportMovie();
            }
        };
        return mainFrame.createAction(ImageExportFeature.exportMovieActionId, exportMovieHandler);
    }
}
