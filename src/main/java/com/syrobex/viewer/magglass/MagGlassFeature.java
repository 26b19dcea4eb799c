/*
 * Registers the magnification glass as a viewer feature that needs no PACS. When a session's
 * feature state is created, it registers the toggle action descriptor (label, icon, tooltip, G
 * shortcut) under the manipulation category. For each viewer frame or extension window it then
 * builds a MagGlassFrameExtender, which wires the tool into that frame. Both the descriptor and
 * the extender use FEATURE_ID, which ties the registered action to the frame's mouse handler and
 * toggle action.
 */
package com.syrobex.viewer.magglass;

import MelvaVo.IconLoader;
import MelvaVo.Icons;
import MelvaVo.ActionCategories;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class MagGlassFeature
    extends Feature
{
    public static final String FEATURE_ID = "MAG-GLASS";

    /**
     * The descriptor's id is FEATURE_ID, the same key the frame extender passes to addMouseHandler
     * and createAction, so the shortcut and the frame's toggle resolve to one action.
     */
    private static final ActionDescriptor ACTION_DESCRIPTOR = new ActionDescriptor(
        FEATURE_ID,
        MagGlassLocalization.localize("MagGlassFeature.MagnificationGlass.Action.Label"),
        Icons.getIcon("magGlass.png"),
        MagGlassLocalization.localize("MagGlassFeature.MagnificationGlass.Action.Tooltip"),
        0,
        false,
        ShortcutKeysSequence.create(KeyEvent.VK_G),
        true);


    private static final String FEATURE_NAME =
        MagGlassLocalization.localize("MagGlassFeature.MagnificationGlass.Feature.Name");

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame)
    {
        // only viewer and extension frames
        if ((frame instanceof ViewingFrame && frame.getFrameType() == FrameExtender.FrameType.VIEWER)
            || frame.getFrameType() == FrameExtender.FrameType.EXTENSION_WINDOW)
        {
            return new MagGlassFrameExtender((ViewingFrame)frame);
        }
        return null;
    }

    @Override
    public String getName()
    {
        return FEATURE_NAME;
    }

    @Override
    public boolean requiresPacs()
    {
        return false;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException
    {
        // Registration happens once for each session, before the base class builds the state, so
        // the action is known before frames ask for it.
        session.getActionRegistry().registerDescriptor(ACTION_DESCRIPTOR, ActionCategories.manipulation);
        return super.createFeatureSessionState(session);
    }
}
