/*
 * Lets playback code switch a button between its play and pause icons.
 */
package com.syrobex.viewer.mammotomo;

public interface AutoStackingButtonModel {

    enum ButtonIcon {
        PLAY,
        PAUSE
    }

    void setButtonIcon(ButtonIcon icon);
}
