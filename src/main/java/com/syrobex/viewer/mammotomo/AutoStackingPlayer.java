/*
 * Ties a cine model's play state to a play/pause button. A listener pushes each state change to
 * the button as an icon, and the constructor syncs the icon once at start. onToggle flips between
 * playing and stopped, and dispose detaches the listener again.
 */
package com.syrobex.viewer.mammotomo;

import MelvaVo.CinePlayState;
import MelvaVo.CineModel;
import MelvaVo.CineListener;
import MelvaVo.CineListenerFactory;

import com.syrobex.viewer.mammotomo.AutoStackingButtonModel.ButtonIcon;

import java.util.Objects;

public class AutoStackingPlayer implements AutoStackingHandle {
    private final CineModel viewer;
    private final CineListener listener;

    public AutoStackingPlayer(CineModel viewer, AutoStackingButtonModel button) {
        this.viewer = Objects.requireNonNull(viewer);
        Objects.requireNonNull(button);
        listener = createListener(button);
        // The listener is added before the initial sync, so any state change after this point also
        // reaches the button.
        viewer.addListener(listener);
        updateIcon(viewer.getPlayState(), button);
    }

    private static CineListener createListener(AutoStackingButtonModel button) {
        return CineListenerFactory.create(state -> updateIcon(state, button));
    }

    private static void updateIcon(CinePlayState state, AutoStackingButtonModel button) {
        button.setButtonIcon(iconFor(state));
    }

    private static ButtonIcon iconFor(CinePlayState state) {
        // While playing, the button offers pause; in any other state it offers play.
        return state == CinePlayState.PLAY
                ? ButtonIcon.PAUSE
                : ButtonIcon.PLAY;
    }

    public void onToggle() {
        toggleState();
    }

    private void toggleState() {
        // Any state other than PLAY, not only STOP, starts playback.
        CinePlayState state = (viewer.getPlayState() == CinePlayState.PLAY)
                ? CinePlayState.STOP
                : CinePlayState.PLAY;
        viewer.setPlayState(state);
    }

    @Override
    public void dispose() {
        // Removes the same listener instance created at construction, which is why that instance
        // is kept in a field.
        viewer.removeListener(listener);
    }
}
