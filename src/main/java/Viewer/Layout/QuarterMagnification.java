/*
 * Static helpers for a quarter-magnification toolbar action and for mouse-wheel navigation through
 * a layout sequence. Depending on a boolean preference, the action resets magnifier glasses either
 * on the selected series' current image or on every image view. A popup menu switches that
 * preference and relabels the action. The wheel side reads a per-modality navigation choice,
 * moving any value kept under the shared /LayoutSequence node into the modality node. When a
 * SequenceSource says the tool applies, it wraps an existing mouse handler so that the wheel moves
 * through priors or steps of the layout.
 */
package Viewer.Layout;

import MelvaVo.ButtonUtilities;
import MelvaVo.Icons;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.BaseActionHandler;
import Viewer.Layout.LayoutSequenceFrameExtender.LayoutSequenceMouseWheelNavigationEnum;
import Viewer.Layout.Strategy.LayoutStrategyDispatcher;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;
import Viewer.Preferences.SessionPreferences;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.magglass.MagGlassMouseHandler;
import com.syrobex.viewer.magglass.MagGlassFrameExtender;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.apache.commons.lang.StringUtils;

public class QuarterMagnification {
    private static final ImageIcon quarterMagIcon = Icons.getIcon("quarterMagLinked_24.png");
    /**
     * Labels and the icon are resolved once, when the class loads.
     */
    private static final String magnifyAllLabel =
        LayoutLocalization.getLocalizedString("LayoutSequenceFrameExtenderUtils.MagnifyAllImages.MenuItem.Label");
    private static final String magnifySelectedLabel =
        LayoutLocalization.getLocalizedString("LayoutSequenceFrameExtenderUtils.MagnifySelectedImage.MenuItem.Label");

    static void updateActionLabel(final PreferenceNodeInterface node, final Action action) {
        // Selected-series mode uses the feature's icon and all-images mode this class's icon; both
        // icon slots get the same image.
        if (isOnSelectedSeries(node)) {
            setActionProperties(action, magnifySelectedLabel, MammographyLayoutSequenceFeature.QUARTER_MAG_ICON,
                MammographyLayoutSequenceFeature.QUARTER_MAG_ICON);
        } else {
            setActionProperties(action, magnifyAllLabel, quarterMagIcon, quarterMagIcon);
        }
    }

    static Action createAction(final AbstractMainframe mainframe, final PreferenceNodeInterface node,
            final QuarterMagLayoutHandler handler) {
        // Glasses are reset before the layout handler advances its quarter-magnification step.
        final Action action = mainframe.createAction("QUARTER-MAG", new ActionHandler() {
            @Override
            public void handle(final ActionEvent event) {
                applyMagnification(mainframe, node);
                handler.advanceQuarterMag();
            }
        });
        action.setEnabled(false);
        return action;
    }

    private static void applyMagnification(final AbstractMainframe mainframe, final PreferenceNodeInterface node) {
        final ViewingArea area = mainframe.getViewingArea();
        // With no viewing area there is nothing to reset, and the caller still advances the layout
        // handler.
        if (area == null) {
            return;
        }

        // In selected-series mode only the current image of the selected series is reset, and
        // nothing is reset when no series is selected. Otherwise every image view of every series
        // view is reset.
        if (isOnSelectedSeries(node)) {
            final SeriesView seriesView = area.getSelectedSeriesView();
            if (seriesView != null) {
                MagGlassMouseHandler.resetMagGlass(seriesView.getCurrentImageView());
            }
        } else {
            for (final SeriesView seriesView : area.getSeriesViews()) {
                for (final ImageView view : seriesView.getImageViews()) {
                    MagGlassMouseHandler.resetMagGlass(view);
                }
            }
        }
    }

    static boolean isOnSelectedSeries(final PreferenceNodeInterface node) {
        // Defaults to false, so all-images mode applies until the popup menu stores true.
        return node.getBoolean("Quarter Magnification Tool On Selected Series", false);
    }

    private static void setOnSelectedSeries(final PreferenceNodeInterface node, final boolean value) {
        // The currently stored value is read and passed as the extra argument of putBoolean.
        node.putBoolean("Quarter Magnification Tool On Selected Series", value, isOnSelectedSeries(node));
    }

    public static JPopupMenu createPopupMenu(final QuarterMagLayoutHandler handler, final Action action,
            final ViewingFrame frame, final PreferenceNodeInterface node) {
        final JPopupMenu menu = new JPopupMenu(LayoutLocalization
            .getLocalizedString("LayoutSequenceFrameExtenderUtils.QuarterMagnificationMenu.PopupMenu.Title"));
        final ButtonGroup group = new ButtonGroup();
        final Action magnifyAllAction =
            createMenuAction(handler, action, false, magnifyAllLabel, quarterMagIcon, frame, node);
        final Action magnifySelectedAction = createMenuAction(handler, action, true, magnifySelectedLabel,
            MammographyLayoutSequenceFeature.QUARTER_MAG_ICON, frame, node);
        // The stored mode decides which radio item starts selected, and the ButtonGroup clears the
        // other when one is chosen.
        if (isOnSelectedSeries(node)) {
            magnifySelectedAction.putValue(Action.SELECTED_KEY, true);
        } else {
            magnifyAllAction.putValue(Action.SELECTED_KEY, true);
        }
        final JRadioButtonMenuItem magnifyAllItem = new JRadioButtonMenuItem(magnifyAllAction);
        final JRadioButtonMenuItem magnifySelectedItem = new JRadioButtonMenuItem(magnifySelectedAction);
        ButtonUtilities.resizeMenuItem(magnifyAllItem);
        ButtonUtilities.resizeMenuItem(magnifySelectedItem);
        group.add(magnifyAllItem);
        group.add(magnifySelectedItem);
        menu.add(magnifyAllItem);
        menu.add(magnifySelectedItem);
        return menu;
    }

    private static Action createMenuAction(final QuarterMagLayoutHandler handler, final Action action,
            final boolean selected, final String label, final ImageIcon icon, final ViewingFrame frame,
            final PreferenceNodeInterface node) {
        // Choosing an item copies its label and icons onto the shared toolbar action and refreshes
        // the toolbar so the new label shows. It then stores the mode and resets the layout
        // handler's quarter-magnification state.
        final BaseActionHandler listener = new BaseActionHandler() {
            @Override
            public void executeAction(final ActionEvent event) {
                // The event source must be an AbstractButton that carries an action, which holds
                // for the radio items built from these actions. The icons are read back from that
                // action rather than taken from the icon parameter.
                final Action sourceAction = ((AbstractButton)event.getSource()).getAction();
                setActionProperties(action, label, (ImageIcon)sourceAction.getValue(Action.SMALL_ICON),
                    (ImageIcon)sourceAction.getValue(Action.LARGE_ICON_KEY));
                frame.getToolbar().refresh();
                setOnSelectedSeries(node, selected);
                handler.resetQuarterMag();
            }
        };
        return ActionBuilder.createMenuItemAndToolBarAction("", label, label, icon, 0, null,
            false, listener);
    }

    static void setActionProperties(final Action action, final String label, final ImageIcon icon,
            final ImageIcon largeIcon) {
        action.putValue(Action.NAME, label);
        action.putValue(Action.SHORT_DESCRIPTION, label);
        action.putValue(Action.SMALL_ICON, icon);
        action.putValue(Action.LARGE_ICON_KEY, largeIcon);
    }

    static void saveWheelNavigation(final SessionPreferences prefs,
            final LayoutSequenceMouseWheelNavigationEnum navigation, final LogicalModality modality) {
        // The choice is stored as its name string. Resolving first moves any value still under the
        // /LayoutSequence node into the modality node before the write, and the resolved value is
        // passed as the extra argument.
        getModalityPreferences(prefs, modality).put("Navigate Through Sequence Protocol",
            navigation.getName(), resolveWheelNavigation(prefs, modality));
    }

    static PreferenceNodeInterface getModalityPreferences(final SessionPreferences prefs,
            final LogicalModality modality) {
        return prefs.forModality(modality).getPreferences();
    }

    static PreferenceNodeInterface getSequencePreferences(final SessionPreferences prefs) {
        return prefs.getNode("/LayoutSequence");
    }

    static LayoutSequenceMouseWheelNavigationEnum getWheelNavigation(final SessionPreferences prefs,
            final LogicalModality modality) {
        // For example, a stored string that matches no enum name makes fromString return null; a
        // warning is then logged and series navigation is returned.
        final String value = resolveWheelNavigation(prefs, modality);
        final LayoutSequenceMouseWheelNavigationEnum navigation =
            LayoutSequenceMouseWheelNavigationEnum.fromString(value);
        if (navigation != null) {
            return navigation;
        }

        DebugManager.getDefault()
            .printWarning("Unable to convert the mouse wheel action \"" + value
                + "\"  into an enum. Setting the enum to \""
                + LayoutSequenceMouseWheelNavigationEnum.SERIES_NAVIGATION.getName() + "\"");
        return LayoutSequenceMouseWheelNavigationEnum.SERIES_NAVIGATION;
    }

    static boolean hasSequence(final SequenceSource source) {
        final LayoutDefinition sequence = source.getSequence();
        // A missing layout definition counts as no sequence.
        return sequence == null ? false : sequence.isSequence();
    }

    static ImageViewMouseMotionHandler createPriorsHandler(final ImageViewMouseMotionHandler handler) {
        return new DelegatingMouseMotionHandler(handler) {
            @Override
            void navigate(final SeriesView seriesView, final LayoutStrategyDispatcher dispatcher, final boolean up) {
                // true (negative wheel rotation) maps to UP and false to DOWN.
                dispatcher.navigate(seriesView, up ? LayoutNavigation.UP : LayoutNavigation.DOWN);
            }
        };
    }

    static ImageViewMouseMotionHandler createStepsHandler(final ImageViewMouseMotionHandler handler) {
        return new DelegatingMouseMotionHandler(handler) {
            @Override
            void navigate(final SeriesView seriesView, final LayoutStrategyDispatcher dispatcher, final boolean back) {
                // true (negative wheel rotation) maps to LEFT and false to RIGHT.
                dispatcher.navigate(seriesView, back ? LayoutNavigation.LEFT : LayoutNavigation.RIGHT);
            }
        };
    }

    static ImageViewMouseMotionHandler createWheelHandler(final SequenceSource source,
            final ImageViewMouseMotionHandler handler, final SessionPreferences prefs) {
        // Returns null when the tool does not apply. Through wrapHandler it also returns null when
        // the stored choice is series or single-series navigation, so callers must handle null.
        if (!isQuarterMagApplicable(source)) {
            return null;
        }

        // isQuarterMagApplicable has already confirmed that a sequence exists, so getSequence is
        // not null here.
        return wrapHandler(handler,
            getWheelNavigation(prefs, source.getSequence().getLogicalModality()));
    }

    static boolean isQuarterMagApplicable(final SequenceSource source) {
        if (source == null || !hasSequence(source)) {
            return false;
        }
        // Outside series mode only mammography sequences qualify; in series mode the view must be
        // navigable, whatever the modality.
        if (!source.isSeriesMode()) {
            return source.getSequence().getLogicalModality() == LogicalModality.MAMMOGRAPHY;
        } else {
            return source.isMagGlassActive();
        }
    }

    static JPopupMenu createWheelMenu(final SequenceSource source, final SessionPreferences prefs) {
        if (!isQuarterMagApplicable(source)) {
            return null;
        }

        return new MiddleMousePopupMenu(prefs, source.getSequence().getLogicalModality());
    }

    /**
     * Views that have a magnifier glass of their own get no source, which makes createWheelHandler
     * and createWheelMenu return null for them.
     */
    static SequenceSource createContext(final ImageView view) {
        if (view == null) {
            return null;
        }
        if (MagGlassFrameExtender.hasMagGlassForView(view)) {
            return null;
        }

        // Each method queries the view on every call, so its answer follows the view's current
        // state rather than a snapshot.
        return new SequenceSource() {
            @Override
            public boolean isSeriesMode() {
                return view.getSliceDisplay().hasValidImage();
            }

            @Override
            public LayoutDefinition getSequence() {
                final AbstractMainframe mainframe = view.getMainframe();
                // Other frame types yield no sequence, and hasSequence then reports false.
                if (!(mainframe instanceof ViewingFrame)) {
                    return null;
                } else {
                    return ((ViewingFrame)mainframe).getLayoutManager().getProtocol();
                }
            }

            @Override
            public boolean isMagGlassActive() {
                return ImageNavigator.isNavigable(view);
            }
        };
    }

    static ImageViewMouseMotionHandler wrapHandler(final ImageViewMouseMotionHandler handler,
            final LayoutSequenceMouseWheelNavigationEnum navigation) {
        // Only priors and steps produce a wrapping handler; series navigation, single-series
        // navigation and any other value give null.
        switch (navigation) {
        case PRIORS_NAVIGATION:
            return createPriorsHandler(handler);
        case STEPS_NAVIGATION:
            return createStepsHandler(handler);
        case SERIES_NAVIGATION:
            // fall through
        default:
            return null;
        }
    }

    private static String resolveWheelNavigation(final SessionPreferences prefs, final LogicalModality modality) {
        final PreferenceNodeInterface sequenceNode = getSequencePreferences(prefs);
        final String legacy = sequenceNode.get("Navigate Through Sequence Protocol", null);
        final PreferenceNodeInterface modalityNode = getModalityPreferences(prefs, modality);
        // X-ray defaults to series navigation and every other modality to steps.
        final LayoutSequenceMouseWheelNavigationEnum defaultNavigation =
            modality == LogicalModality.XRAY ? LayoutSequenceMouseWheelNavigationEnum.SERIES_NAVIGATION
                : LayoutSequenceMouseWheelNavigationEnum.STEPS_NAVIGATION;
        // A non-blank value under the shared /LayoutSequence node is migrated. It overwrites the
        // modality node's entry, with the previous entry (blank normalised to empty) as the extra
        // argument. The shared key is then removed, so later calls skip this branch.
        if (!StringUtils.isBlank(legacy)) {
            final String current = modalityNode.get("Navigate Through Sequence Protocol", defaultNavigation.getName());
            modalityNode.put("Navigate Through Sequence Protocol", legacy,
                StringUtils.isBlank(current) ? "" : current);
            sequenceNode.remove("Navigate Through Sequence Protocol");
        }
        // Example: with no shared value and nothing stored for mammography, this returns the steps
        // name; for X-ray it returns the series name.
        return modalityNode.get("Navigate Through Sequence Protocol", defaultNavigation.getName());
    }
}
