/*
 * Event sourced from an AbstractMainFrame; toString uses ToStringBuilder to print the class with
 * its source labelled Source.
 */
package Viewer.Event;

import java.util.EventObject;

import org.apache.commons.lang.builder.ToStringBuilder;

import Viewer.Gui.Mainframe.AbstractMainFrame;

public class SourceStringEvent extends EventObject {

    public SourceStringEvent(final AbstractMainFrame source) {
        super(source);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("Source", getSource()).toString();
    }
}
