/*
 * Installs the 3D cursor into one viewing frame: a mouse handler, a command action and an overlay
 * provider. It also exposes the action in the mouse-mode menus, the mouse-mode toolbar and the
 * mouse-mode action group. The on-screen behaviour comes from the session attachments under
 * BEHAVIOR_KEY and falls back to one that never keeps the cursor.
 */
package com.syrobex.viewer.cursor3d;

import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ActionGroupCategory;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.CommandHandler;
import Viewer.MouseHandler.MouseHandlerRegistry;
import Viewer.Session.ViewSessionBase;
import Viewer.Util.ValueSource;

import javax.swing.Action;
import javax.swing.JToolBar;

public class CursorFrameExtender extends FrameExtender {
	/**
	 * Any value attached under this key must be a CursorScreenBehavior, or the cast in
	 * getOnScreenBehavior throws ClassCastException.
	 */
	public static final String BEHAVIOR_KEY = "CURSOR_3D_ON_SCREEN_BEHAVIOR";

	private static final CursorScreenBehavior DEFAULT_BEHAVIOR = imageView -> false;

	/**
	 * Priority passed to the viewing area factory together with the overlay provider.
	 */
	private static final int OVERLAY_PRIORITY = 100;

	private final CommandHandler cursorHandler;
	private final Action cursorAction;

	public CursorFrameExtender(ViewingFrame frame) {
		super(frame.getSession());

		// The mouse handler keeps the behaviour resolved now, while the overlay provider looks it
		// up again on every call. An attachment added later therefore reaches the overlays but not
		// release handling.
		CursorScreenBehavior behavior = getOnScreenBehavior(frame.getViewerSession());
		// The same "3D-CURSOR" id as the feature's action descriptor and the command action below,
		// which ties the mode, the shortcut and the action together.
		frame.addMouseHandler("3D-CURSOR", new Cursor3DMouseHandler(behavior),
				"STACK", "STACK",
				MouseHandlerRegistry.STANDARD_EXCLUSIVE_ACTION);

		cursorHandler = new CommandHandler(frame, "3D-CURSOR");
		cursorAction = frame.createAction("3D-CURSOR", cursorHandler);

		Cursor3DOverlayProvider overlayProvider = new Cursor3DOverlayProvider(
				() -> frame.getViewerSession().isThreeDCursorEnabled(),
				() -> getOnScreenBehavior(frame.getViewerSession()));
		frame.getViewingAreaFactory().addInstance(overlayProvider, OVERLAY_PRIORITY);
	}

	@Override
	public boolean extendMenu(MenuType menuType, final MinimalMenuInterface mmi) {
		// Only the mouse-mode menu and the mouse-mode context menu receive the entry; false tells
		// the caller that nothing was added.
		if (menuType != FeatureMenuType.MOUSE_MODE_MENU && menuType != FeatureMenuType.MOUSE_MODE_CONTEXT_MENU) {
			return false;
		}
		mmi.add(createMenuItem(cursorAction));
		return true;
	}

	@Override
	public boolean extendToolBar(final ToolBarCategory category, final JToolBar toolBar) {
		if (category == ToolBarCategory.MOUSE_MODE) {
			toolBar.add(createButton(cursorAction));
			return true;
		}
		return false;
	}

	@Override
	public boolean addToActionGroup(final ActionGroupCategory category, final ActionGroup actionGroup) {
		if (category == FrameExtender.ActionGroupCategory.MOUSE_MODE) {
			actionGroup.add(cursorAction);
			return true;
		}
		return false;
	}

	@Override
	public void enableComponents(boolean enableActive) {
		// Enabling or disabling the shared action affects its menu item, its toolbar button and
		// its action-group entry together.
		cursorAction.setEnabled(enableActive);
	}

	private static CursorScreenBehavior getOnScreenBehavior(ViewSessionBase viewerSession) {
		ValueSource value = viewerSession.getAttachments().get(BEHAVIOR_KEY);
		// A missing attachment falls back to the default. A present attachment whose value is null
		// would return null, and calling it later would fail.
		return value == null ? DEFAULT_BEHAVIOR : (CursorScreenBehavior) value.getValue();
	}

}
