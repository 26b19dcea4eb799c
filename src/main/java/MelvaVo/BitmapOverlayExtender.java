/*
 * Adds a checkable bitmap-overlay action to the view menu and its popup, and publishes the
 * action's selected state in the viewer session under "BitmapOverlayEnabledKey". Invoking the
 * action releases the views of the frame's current viewing area. Every SliceDisplayEvent sets the
 * action back to selected. The action starts selected but disabled until enableComponents(true) is
 * called.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Event.SliceDisplayEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureMenuType;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.BaseActionHandler;
import Viewer.Util.ValueSource;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;

public class BitmapOverlayExtender extends FrameExtender {

    /**
     * Shared by every menu item created from it; its SELECTED_KEY value is the overlay flag that
     * the session value source reads.
     */
    final Action overlayAction;
    final AbstractMainframe mainframe;

    private final EventListener selectionListener;

    public BitmapOverlayExtender(AbstractMainframe mainframe) {
        super(mainframe.getSession());
        this.mainframe = mainframe;
        overlayAction = createOverlayAction();
        selectionListener = createSelectionListener();
        mainframe.addListener(SliceDisplayEvent.class, selectionListener);
        // The value source reads the action on each getValue call, so later toggles are seen
        // without re-registering.
        mainframe.getViewerSession().putAttachment("BitmapOverlayEnabledKey", createValueProvider());
    }

    private EventListener createSelectionListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                // Any slice display event switches the overlay back on, whatever was chosen
                // before.
                overlayAction.putValue(Action.SELECTED_KEY, true);
            }
        };
    }

    private Action createOverlayAction() {
        Action action = mainframe.createAction("BITMAP_OVERLAY", createActionHandler());
        action.putValue(Action.SELECTED_KEY, true);
        action.setEnabled(false);
        return action;
    }

    private BaseActionHandler createActionHandler() {
        return new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent e) {
                // The handler does not change SELECTED_KEY itself; it only releases the current
                // area's views, and refreshArea ignores a null area.
                refreshArea(mainframe.getViewingArea());
            }
        };
    }

    private ValueSource createValueProvider() {
        return new ValueSource() {
            @Override
            public Object getValue() {
                return overlayAction.getValue(Action.SELECTED_KEY);
            }

            @Override
            public boolean isValueAvailable() {
                return true;
            }
        };
    }

    static void refreshArea(ViewingArea area) {
        if (area == null) {
            return;
        }
        area.releaseViews();
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
        // Reports true only for the view menu and view popup menu, after adding the checkbox item;
        // any other menu type is left untouched.
        if (menuType == FeatureMenuType.VIEW_MENU || menuType == FeatureMenuType.VIEW_POPUP_MENU) {
            menu.add(createCheckBoxMenuItem(overlayAction));
            return true;
        }
        return false;
    }

    @Override
    public void enableComponents(boolean enabled) {
        overlayAction.setEnabled(enabled);
    }
}
