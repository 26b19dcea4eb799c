/*
 * Wires the magnifier into one viewing frame. The constructor registers a mouse handler (with a
 * right-click fallback) as an exclusive mouse mode under FEATURE_ID, builds a toggle action backed
 * by a CommandHandler, reads the "/Gui/Tools" preference node and adds an overlay provider to the
 * frame's viewing-area factory. That single toggle action is shared by the mouse-mode menus, the
 * stacking/window-level toolbar and the mouse-mode action group, so they all show one selected
 * state. isMagGlassSelected reads that state, and the overlay provider consults it on every
 * collection.
 */
package com.syrobex.viewer.magglass;

import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ImageListSource;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Handler.CommandHandler;
import Viewer.MouseHandler.FallbackResolver;
import Viewer.MouseHandler.MouseHandlerRegistry;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class MagGlassFrameExtender
    extends FrameExtender
{
    public static final String MAG_GLASS_KEY = "MagGlassKey";

    private static final int TOOLBAR_PRIORITY = 200;
    private final Action toggleAction;

    private final CommandHandler mouseHandler;

    /**
     * Package-private so MagGlassOverlayProvider can hand the same node to each MagnifierGlass it
     * creates, which lets all glasses share one stored size.
     */
    final PreferenceNodeInterface preferences;

    MagGlassFrameExtender(ViewingFrame frame)
    {
        super(frame.getSession());
        frame.addMouseHandler(MagGlassFeature.FEATURE_ID,
                              new MagGlassMouseHandler(frame),
                              MagGlassFeature.FEATURE_ID,
                              createRightClickHandler(frame),
                              MouseHandlerRegistry.STANDARD_EXCLUSIVE_ACTION);

        mouseHandler = new CommandHandler(frame, MagGlassFeature.FEATURE_ID);
        toggleAction = frame.createAction(MagGlassFeature.FEATURE_ID, mouseHandler);
        preferences = getSession().getUserPreferences().getNode("/Gui/Tools");

        // The overlay provider is registered with the same priority constant used for toolbar
        // ordering.
        frame.getViewingAreaFactory().addInstance(createOverlayProvider(), TOOLBAR_PRIORITY);
    }

    private static FallbackResolver createRightClickHandler(AbstractMainframe frame)
    {
        // Each time the fallback is resolved it builds a new right-click handler bound to this
        // frame and the level passed in.
        return optionalLevel -> new MagGlassMouseHandler.MagGlassRightClickHandler(frame, optionalLevel);
    }

    private ImageListSource createOverlayProvider()
    {
        return new MagGlassOverlayProvider(this);
    }

    final boolean isMagGlassSelected()
    {
        // A disabled action counts as not selected even if its selected flag is set, so
        // enableComponents(false) also hides every overlay. The selected value must be exactly
        // Boolean.TRUE.
        return toggleAction.isEnabled() && toggleAction.getValue(Action.SELECTED_KEY).equals(Boolean.TRUE);
    }

    @Override
    public boolean extendMenu(MenuType type, MinimalMenuInterface menu)
    {
        // Both the mouse-mode menu and its popup variant receive a check-box item; returning true
        // reports that the menu was extended.
        if (type == FeatureMenuType.MOUSE_MODE_MENU || type == FeatureMenuType.MOUSE_MODE_POPUP_MENU)
        {
            JCheckBoxMenuItem item = createCheckBoxMenuItem(toggleAction);
            menu.add(item);
            return true;
        }
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar)
    {
        if (category == ToolBarCategory.MOUSE_MODE_STACKING_WL)
        {
            JToggleButton toggleButton = createToggleButton(toggleAction);
            toolBar.add(toggleButton);
            return true;
        }

        return false;
    }

    @Override
    public boolean addToActionGroup(ActionGroupCategory category, ActionGroup actions)
    {
        if (category == ActionGroupCategory.MOUSE_MODE)
        {
            actions.add(toggleAction);
            return true;
        }

        return false;
    }

    /**
     * Enabling or disabling the shared action affects the menu item, the toolbar button, the
     * action-group entry and overlay visibility together.
     */
    @Override
    public void enableComponents(boolean enabled)
    {
        toggleAction.setEnabled(enabled);
    }

    /**
     * Only the first MagGlassOverlay on the view is examined. It counts only once it has painted
     * at least once (so its magnified view exists) and is still active.
     */
    public static boolean hasMagGlassForView(ImageView imageView)
    {
        List<MagGlassOverlay> overlays = imageView.getElementsOfType(MagGlassOverlay.class);
        if (!overlays.isEmpty())
        {
            MagGlassOverlay magGlassOverlay = overlays.get(0);
            return magGlassOverlay.getMagnifierGlass().getMagnifiedView() != null
                && magGlassOverlay.getMagnifierGlass().isActive();
        }
        else
        {
            return false;
        }
    }
}
