/*
 * Event fired on a main frame after a super-series cell changes, with that frame as its source.
 */
package com.syrobex.viewer.superseries;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.util.EventObject;

public class SuperSeriesEvent extends EventObject {
    public SuperSeriesEvent(AbstractMainframe frame) {
        super(frame);
    }

    public AbstractMainframe getFrame() {
        return (AbstractMainframe)getSource();
    }
}
