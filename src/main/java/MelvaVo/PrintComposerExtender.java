/*
 * Adds DICOM print actions to a viewing frame: printing the current image or the whole selected
 * series to the print composer, showing the composer, and editing printer settings. The four
 * actions are created once in the constructor and shared by the menu and the toolbar; their
 * handlers call back into the package-level methods here. The composer frame and its state are
 * looked up from the session's feature each time they are needed. Images go to the composer only
 * from a selected series with a dataset that is not animated.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.DicomPrint.Composer.PrintComposerFrame;
import Viewer.DicomPrint.Composer.PrintComposerFrameState;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

import javax.swing.Action;
import javax.swing.JToolBar;

public class PrintComposerExtender extends FrameExtender {

    private final ViewingFrame mainFrame;
    private final DicomPrintFeature composerKey;

    private Action printToFilmAction;
    private Action showComposerAction;
    private Action printSeriesAction;
    private Action printerSettingsAction;

    public PrintComposerExtender(ViewingFrame mainFrame, DicomPrintFeature composerKey)
    {
        super(mainFrame.getSession());
        this.mainFrame = mainFrame;
        this.composerKey = composerKey;
        // Must run before extendMenu, extendToolBar or enableComponents, which all use these
        // fields.
        createActions();
    }

    @Override
    public boolean extendMenu(MenuType menuClass, MinimalMenuInterface menu)
    {
        // Other menu types are left untouched, and false tells the caller nothing was added.
        if (menuClass != FeatureMenuType.MENU_TYPE_3) {
            return false;
        }
        // Print items come first, then the composer and printer items, each group followed by a
        // separator.
        menu.add(new ScalableMenuItem(printToFilmAction));
        menu.add(new ScalableMenuItem(printSeriesAction));
        menu.addSeparator();
        menu.add(new ScalableMenuItem(showComposerAction));
        menu.add(new ScalableMenuItem(printerSettingsAction));
        menu.addSeparator();
        return true;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar)
    {
        // Only the editors toolbar gets a button, and it holds print-to-film alone.
        if (category != ToolBarCategory.EDITORS) {
            return false;
        }
        toolBar.add(new ToolBarDropDownButton(printToFilmAction));
        return true;
    }

    @Override
    public void enableComponents(boolean enabled)
    {
        // Only the two print actions follow the enabled state; showing the composer and printer
        // settings stay usable.
        printToFilmAction.setEnabled(enabled);
        printSeriesAction.setEnabled(enabled);
    }

    private void createActions()
    {
        // Each action key is paired with a handler that gets this extender, and the handlers call
        // back into the final methods below.
        printToFilmAction = mainFrame.createAction("PRINT-TO-FILM", new ShowSessionAction(this));
        showComposerAction = mainFrame.createAction("SHOW-PRINT-COMPOSER", new DescriptorActionHandler(this));
        printSeriesAction = mainFrame.createAction("PRINT-SERIES", new PrintSeriesAction(this));
        printerSettingsAction = mainFrame.createAction("PRINTER-SETTINGS", new PrinterSettingsAction(this));
    }

    final void closeComposer()
    {
        // Shows the composer (the Show Print Composer action, and after a series is added to it).
        getComposerFrame().show();
    }

    final void printCurrentView()
    {
        ImageView view = getCurrentView();
        // Nothing is sent when the selected series is empty or animated.
        if (view == null) {
            return;
        }
        // The view flashes so the user sees which image went to the composer.
        view.flashHighlight();
        getComposerState().onImageViewUpdated(view);
    }

    final void printSeries()
    {
        ImageView view = getCurrentView();
        if (view == null) {
            return;
        }
        SeriesView series = view.getViewingArea();
        // The whole series view goes to the composer, not just the current image.
        getComposerState().onSeriesViewUpdated(series);
    }

    final void refreshComposer()
    {
        getComposerState().editPrinter();
    }

    private PrintComposerFrameState getComposerState()
    {
        return getComposerFrame().getComposerState();
    }

    private ImageView getCurrentView()
    {
        SeriesView series = mainFrame.getViewingArea().getSelectedSeriesView();
        // Empty and animated datasets both give null, so every caller must check for it.
        if (series.getDataset().isEmpty() || series.getDataset().isAnimated()) {
            return null;
        }
        return series.getCurrentImageView();
    }

    private DicomPrintSessionState getComposerFeature()
    {
        // Both casts assume the feature registered under composerKey is a DicomPrintSessionState with
        // a PrintComposerFrame; anything else throws ClassCastException.
        return (DicomPrintSessionState) mainFrame.getSession().getFeatureSession(composerKey);
    }

    private PrintComposerFrame getComposerFrame()
    {
        // The frame is fetched from the session feature on every call rather than cached.
        return (PrintComposerFrame) getComposerFeature().getBoundsTarget();
    }

}
