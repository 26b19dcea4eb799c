/*
 * Session callback that, once a viewer session arrives, queues a LoadRunnable on the AWT event
 * thread. The request type is fixed at construction from the initialisation parameters. The load
 * target is created anew from each session passed in.
 */
package Viewer.Gui.Mainframe;

import Viewer.Load.LoadRequestViewFactory;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.EventQueue;

public class LoadRequestDispatcher implements SessionCallback {
    private final LoadRequestType requestType;

    public LoadRequestDispatcher(InitialisationParameters params) {
        this.requestType = LoadTargets.requestTypeFor(params);
    }

    @Override
    public void onSession(final ViewerSession viewerSession) {
        EventQueue.invokeLater(createLoadTask(LoadTargets.createLoadTarget(viewerSession), requestType));
    }

    private static Runnable createLoadTask(final LoadRequestViewFactory loader, final LoadRequestType requestType) {

        return new LoadRunnable(loader, requestType);
    }
}
