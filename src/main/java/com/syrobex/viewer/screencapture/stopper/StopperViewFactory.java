/*
 * Builds one stopper view from an event bus; StopperFrame supplies the Swing implementation.
 */
package com.syrobex.viewer.screencapture.stopper;

import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

public interface StopperViewFactory {

    StopperView createView(EventBus eventBus);

}
