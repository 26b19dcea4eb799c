/*
 * The small contract the stopper actor drives: show or hide, dispose, and set the remaining-time
 * text.
 */
package com.syrobex.viewer.screencapture.stopper;

public interface StopperView {

    void setVisible(boolean visible);

    void dispose();

    void setLabelText(String text);

}
