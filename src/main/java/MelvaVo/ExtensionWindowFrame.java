/*
 * Hosts the extension window's ViewingFrame for an ExtensionWindowController. It takes its
 * prior-study and image-availability providers from the owning viewer. Closing the window hides it
 * instead of destroying it, the close-all action is left inert, and on opening it restores the
 * saved bounds and tracks later changes to them.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameHost;
import Viewer.Handler.ActionStateHandler;
import Viewer.Handler.CloseWindowHandler;
import Viewer.Handler.WindowHandler;
import Viewer.Session.ViewerWindowState;

public final class ExtensionWindowFrame extends ViewerFrameHost {
    private final ViewingFrame ownerFrame;
    final ExtensionWindowController controller;

    ExtensionWindowFrame(ExtensionWindowController controller, ViewingFrame ownerFrame, ViewerWindowState session) {
        super(session, ownerFrame.createDataFilterSupplier().getRelevantPriorProvider(),
                ownerFrame.createDataFilterSupplier().getImageAvailabilityProvider());
        this.controller = controller;
        this.ownerFrame = ownerFrame;
    }

    @Override
    public ViewingFrame getFrame() {
        // This reads the controller's current frame, so it is null before creation and after the
        // extension's item has been opened and the frame torn down.
        return controller.extensionFrame;
    }

    public ViewingFrame getOwnerFrame() {
        return ownerFrame;
    }

    @Override
    protected WindowHandler createViewHandler(final ViewingFrame viewer) {
        return new CloseWindowHandler(viewer) {
            @Override
            public void showWindow(ViewingFrame frame) {
                // Closing the window hides the frame and clears the requested-visible flag, and
                // the frame is kept for reuse.
                controller.showExtensionFrame(false);
                controller.setVisible(false);
            }
        };
    }

    @Override
    protected ActionStateHandler createInteractionHandler(ViewingFrame viewer) {
        return new ActionStateHandler(viewer, "CLOSE-ALL") {
            @Override
            public ScalableMenuItem createItem() {
                // With no menu item and enable changes ignored, close-all does nothing in this
                // window.
                return null;
            }

            @Override
            public void setEnabled(boolean b) {
                // no-op
            }
        };
    }

    @Override
    public boolean shouldOpenFrame(ViewingFrame frame) {
        ExtensionWindowController.registerBoundsListener(frame);
        // The bounds listener is registered before the bounds are restored, and the result is the
        // saved maximized flag.
        return ExtensionWindowController.restoreFrameBounds(frame.getSession().getWindowManager().getPreferences(), frame);
    }
}
