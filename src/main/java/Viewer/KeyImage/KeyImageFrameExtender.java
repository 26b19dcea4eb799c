/*
 * Adds key image controls to a viewing frame. The constructor picks a composer view: extension
 * windows get an anonymous view that looks up, when needed, the composer view of their owner
 * frame's extender, and other frames get a DefaultKeyImageComposerView bound to the session's
 * KeyImageFeature. Both actions share one handler and are placed into menus and the editors
 * toolbar, and enabling the frame switches both on or off. Closing metadata comes from whichever
 * composer view was chosen.
 */
package Viewer.KeyImage;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ExtensionWindowFrame;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.SimpleClosingMetadataResult;

import javax.swing.Action;
import javax.swing.JToolBar;

public class KeyImageFrameExtender extends FrameExtender {

    private final KeyImageComposerView keyImageManager;
    private final Action addKeyImageAction;
    private final Action keyImageFrameAction;

    public KeyImageFrameExtender(ViewingFrame frame, KeyImageCreationFeature feature) {
        super(frame.getSession());

        // Extension windows do not build a composer of their own; they hand off to the owner
        // frame's composer view.
        if (frame.getFrameType().equals(FrameType.EXTENSION_WINDOW)) {
            this.keyImageManager = createExtensionHandler(frame);
        } else {
            // The feature session returned for the creation feature is cast to KeyImageFeature, so
            // any other type fails here with a ClassCastException.
            this.keyImageManager = new DefaultKeyImageComposerView(frame, (KeyImageFeature) getSession().getFeatureSession(feature));
        }

        KeyImageActionHandler handler = new KeyImageActionHandler(this);
        this.addKeyImageAction = frame.createAction("ADD-KEY-IMAGE",
                handler);
        this.keyImageFrameAction = frame.createAction("KEY-IMAGE-FRAME",
                handler);
    }

    private static AbstractKeyImageComposerView createExtensionHandler(ViewingFrame
                                                                                            frame) {
        return new AbstractKeyImageComposerView(frame) {
            @Override
            protected KeyImageComposerView createComposerView() {

                // When the frame's workflow item id is not a valid order item, no composer view is
                // produced and null is returned.
                if (!ClosingOrderUtilities.isOrderItemValid(getViewingFrame().getFrameState().getWorkflowItemId())) {
                    return null;
                }

                // The owner frame is reached by casting the data filter supplier to
                // ExtensionWindowFrame, and that frame's extender supplies the composer view.
                return KeyImageFrameExtender.getExtender(((ExtensionWindowFrame) getViewingFrame().createDataFilterSupplier())
                        .getOwnerFrame());
            }
        };
    }

    /**
     * Finds the KeyImageFrameExtender attached to the given frame and returns its composer view;
     * extension windows reach their owner's view through this.
     */
    static KeyImageComposerView getExtender(ViewingFrame frame) {
        return frame.getFrameExtender(KeyImageFrameExtender.class).getController();
    }

    @Override
    public ClosingMetadataResult confirmClosing(ClosingIntention intention) {
        return new SimpleClosingMetadataResult(keyImageManager.getClosingMetadata());
    }

    @Override
    public void enableComponents(boolean enabled) {
        addKeyImageAction.setEnabled(enabled);
        keyImageFrameAction.setEnabled(enabled);
    }

    protected KeyImageComposerView getController() {
        return keyImageManager;
    }

    @Override
    public boolean extendMenu(MenuType type, MinimalMenuInterface mmi) {
        // The window menu gets the frame action, and the tools, image context and series context
        // menus get the add action; any other menu type is left unchanged and reports false.
        if (type == FeatureMenuType.WINDOW_MENU) {
            mmi.add(this.createMenuItem(keyImageFrameAction));
            return true;
        } else if (type == FeatureMenuType.TOOLS_MENU) {
            mmi.add(this.createMenuItem(addKeyImageAction));
            return true;
        } else if (type == FeatureMenuType.IMAGE_CONTEXT_MENU) {
            mmi.add(this.createMenuItem(addKeyImageAction));
            return true;
        } else if (type == FeatureMenuType.SERIES_CONTEXT_MENU) {
            mmi.add(this.createMenuItem(addKeyImageAction));
            return true;
        }
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar bar) {
        // Only the editors toolbar is extended: both buttons, then a separator.
        if (category == ToolBarCategory.EDITORS) {
            bar.add(this.createButton(addKeyImageAction));
            bar.add(this.createButton(keyImageFrameAction));
            bar.addSeparator();
            return true;
        }

        return false;
    }
}
