/*
 * Event sourced from a slice stack, with no data of its own.
 */
package Viewer.Event;

import Viewer.Imaging.SliceDisplay.SliceStack;

import java.util.EventObject;

public class SliceDisplayEvent extends EventObject {

    public SliceDisplayEvent(final SliceStack source) {
        super(source);
    }

}
