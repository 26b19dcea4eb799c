/*
 * Event sourced from a SeriesInUseRegistry, with no data of its own.
 */
package Viewer.Event;

import MelvaVo.SeriesInUseRegistry;

import java.util.EventObject;

public class InteleEvent extends EventObject {
    public InteleEvent(final SeriesInUseRegistry source) {
        super(source);
    }
}
