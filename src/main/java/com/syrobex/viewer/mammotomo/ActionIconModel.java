/*
 * Switches the play/pause picture on a Swing Action to match the requested button state. Each
 * setButtonIcon call looks the state up in a shared two-entry icon map and writes the result into
 * the action, so every button bound to that action follows.
 */
package com.syrobex.viewer.mammotomo;

import MelvaVo.Icons;

import com.google.common.collect.ImmutableMap;

import java.util.Objects;

import javax.swing.Action;
import javax.swing.Icon;

public class ActionIconModel implements AutoStackingButtonModel {
    private static final Icon PLAY_ICON = Icons.getIcon("autostackplay.png");
    private static final Icon PAUSE_ICON = Icons.getIcon("autostackpause.png");
    private static ImmutableMap<ButtonIcon, Icon> iconsByState = ImmutableMap.of(
            ButtonIcon.PLAY, PLAY_ICON,
            ButtonIcon.PAUSE, PAUSE_ICON);
    private final Action action;

    public ActionIconModel(Action action) {
        this.action = Objects.requireNonNull(action);
    }

    @Override
    public void setButtonIcon(ButtonIcon state) {
        // Swing buttons prefer LARGE_ICON_KEY over SMALL_ICON. A state missing from the map stores
        // null and clears the icon.
        action.putValue(Action.LARGE_ICON_KEY, iconsByState.get(state));
    }
}
