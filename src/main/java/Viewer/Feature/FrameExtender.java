/*
 * Base class for the per-frame extension that a Feature builds. Each hook receives one piece of a
 * frame, such as a menu, a toolbar, a panel, a view or a tabbed pane, and may add to it. The
 * defaults do nothing, return false, or return null, empty collections or an empty result, so a
 * subclass overrides only the hooks it needs. FrameExtenderRegistry calls each hook on every
 * extender in turn and treats a true return from a boolean hook as "this extender added
 * something". Static helpers build the scalable menu items and toolbar buttons that extenders add.
 */
package Viewer.Feature;

import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;
import GuiUtilities.Util.RadialMenu.PieMenuItem;

import MelvaVo.BaseMenuBar;
import MelvaVo.KeyBinder;
import MelvaVo.ScalableCheckBoxMenuItem;
import MelvaVo.ScalableMenuItem;
import MelvaVo.ScalableRadioButtonMenuItem;
import MelvaVo.ToolBarDropDownButton;
import MelvaVo.LinkModeState;
import MelvaVo.ToolbarToggleButton;
import MelvaVo.ViewerSettings;

import Viewer.Gui.Statusbar.StatusBarActions;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Preferences.PreferenceSettings;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.SimpleClosingMetadataResult;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.viewer.plugins.Plugin;
import com.syrobex.viewer.thumbnails.ThumbnailDataSource;
import com.syrobex.viewer.thumbnails.ThumbnailActionListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public abstract class FrameExtender {

    /**
     * The kinds of frame that features extend. Only VIEWER and EXTENSION_WINDOW are viewing frames.
     */
    public enum FrameType {
        VIEWER,
        SEARCH,
        EXTENSION_WINDOW,
        TEACHING_FILE_VIEWER,
        TEACHING_CASE_EDITOR,
        KEY_IMAGE_COMPOSER,
        PRINT_COMPOSER,
        PROTOCOL_MANAGER,
        SR_VIEWER;

        /**
         * True only for VIEWER and EXTENSION_WINDOW; every other frame type returns false.
         */
        public boolean isViewingFrame() {
            return this == VIEWER || this == EXTENSION_WINDOW;
        }
    }

    /**
     * The tabbed panes that extendTabbedPane offers to extenders.
     */
    public enum TabbedPaneContext {
        SEARCH_FRAME,
        HEADER_INFO_DIALOG;
    }

    /**
     * The action groups that addToActionGroup offers to extenders.
     */
    public enum ActionGroupCategory {
        MOUSE_MODE;
    }

    /**
     * Assigned only in the constructor and read through getSession.
     */
    private ViewerSession mViewerSession;

    public FrameExtender(ViewerSession session) {
        mViewerSession = session;
    }

    public ViewerSession getSession() {
        return mViewerSession;
    }

    public void extendMenuBar(BaseMenuBar menubar) {
        // default implementation does nothing
    }

    public boolean extendMenu(MenuType menu, MinimalMenuInterface menuToExtend) {
        // Return true only when items were added. FrameExtenderRegistry then appends a separator
        // after this extender's items if its caller asked for one.
        return false;
    }

    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        // A true return marks the toolbar as extended, and the registry reports true if any
        // extender returned true.
        return false;
    }
    public List<JComponent> getThumbnailAreaExtensions(ThumbnailDataSource source, ThumbnailActionListener listener) {
        // Returns a new empty list on each call; the registry flattens every extender's list into
        // one result.
        return Lists.newArrayList();
    }

    public void extendStudyDescriptionPanel(JComponent panel, Study study) {
        // default implementation does nothing
    }

    public void extendStudyDescriptionSidePanelForStatusOnCreate(JComponent panel, String sopUid, Dimension size) {
    }

    public void extendStudyDescriptionSidePanelForStatusOnClose(JComponent panel, String sopUid) {
    }

    /**
     * False means this extender added nothing to the extension panel, and the registry combines
     * these results with OR.
     */
    public boolean extendStudyDescriptionExtensionPanelOnCreate(String sopUid, JComponent panel, ScaleFactor scaleFactor,
            Color color) {
        return false;
    }

    public void extendStudyDescriptionExtensionPanelOnClose(JComponent panel, String sopUid) {
    }

    public void extendViewingArea(ViewingArea area) {
        // default implementation does nothing
    }

    public void extendSeriesView(SeriesView seriesView) {
        // default implementation does nothing
    }

    public void extendImageView(ImageView imageView) {
        // default implementation does nothing
    }

    public void extendTabbedPane(TabbedPaneContext context, JTabbedPane tabbedPane) {
        // default implementation does nothing
    }

    public boolean addToActionGroup(ActionGroupCategory category, ActionGroup actionGroup) {
        // Return true when actions were added to the group; the registry reports true if any
        // extender did.
        return false;
    }

    public void registerKeyListener(KeyBinder keyBinder) {
        // default implementation does nothing
    }

    public void registerMouseListener(MouseListenerRegistration registration, Component component) {
        // default implementation does nothing
    }
    
    /**
     * The default yields an empty immutable list.
     */
    @Deprecated
    public ImmutableList<PreferencePane> getPreferencePanes() {
        return ImmutableList.of();
    }

    public ImmutableList<PreferencePane> getTemplateEditorPreferencePanes(Category category,
            PreferenceNodeInterface preferences) {
        return ImmutableList.of();
    }

    public AbstractPreferencePane getModalityPreferenceTab(PreferenceSettings preferenceSettings,
            ViewerSettings viewerSettings) {
        // The default returns null, not an empty pane, when there is no modality tab.
        return null;
    }

    public void enableComponents(boolean enabled) {
        // default implementation does nothing
    }

    public ClosingMetadataResult confirmClosing(ClosingIntention intention) {
        // The default returns the shared EMPTY result.
        return SimpleClosingMetadataResult.EMPTY;
    }

    public List<SeriesLoadListener> getReportViewerInterfaceList() {
        return Collections.emptyList();
    }

    /**
     * These factories only wrap the action in the viewer's scalable component types and keep no
     * reference to what they create.
     */
    public static ScalableMenuItem createMenuItem(Action action) {
        return new ScalableMenuItem(action);
    }

    public static ScalableRadioButtonMenuItem createRadioMenuItem(Action action) {
        return new ScalableRadioButtonMenuItem(action);
    }

    public static ScalableCheckBoxMenuItem createCheckBoxMenuItem(Action action) {
        return new ScalableCheckBoxMenuItem(action);
    }

    public static ToolBarDropDownButton createButton(Action action) {
        return new ToolBarDropDownButton(action);
    }

    public static ToolbarToggleButton createToggleButton(Action action) {
        return new ToolbarToggleButton(action);
    }

    public static PieMenuItem createPieMenuItem(Action action) {
        return new PieMenuItem(action);
    }

    public static void updateToolBarAction(Action targetAction, Action sourceAction, LinkModeState toolBar) {
        // A null source leaves the target untouched and also skips the icon refresh.
        if (sourceAction == null) {
            return;
        }

        // Properties flow from sourceAction onto targetAction. The icon-size refresh runs only
        // after that copy, and only when a toolbar is given.
        ActionBuilder.copyActionProperties(sourceAction, targetAction);
        if (toolBar != null) {
            toolBar.updateIconSizes();
        }
    }

    public boolean extendStatusBar(StatusBarActions statusbar) {
        return false;
    }

    public Set<Plugin> getPlugins() {
        // Returns a new empty set on each call; the registry merges every extender's set into one.
        return new HashSet<>();
    }
}
