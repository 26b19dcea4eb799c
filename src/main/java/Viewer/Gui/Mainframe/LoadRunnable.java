/*
 * Runs on the event thread to build a view for the given request type. When a view comes back, it
 * is brought to the front and recorded as its session's secondary window. A null view changes
 * nothing.
 */
package Viewer.Gui.Mainframe;

import Viewer.Load.LoadRequestViewFactory;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

final class LoadRunnable implements Runnable {
    final LoadRequestViewFactory loader;
    final LoadRequestType requestType;

    LoadRunnable(final LoadRequestViewFactory loaderIn, final LoadRequestType requestTypeIn) {
        this.loader = loaderIn;
        this.requestType = requestTypeIn;
    }

    public void run() {
        final ViewingFrame view = loader.createView(requestType);

        if (view == null)
            return;

        view.bringToFront();
        view.getSession().getMainframeState().setSecondaryWindow(view);
    }
}
