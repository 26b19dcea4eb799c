/*
 * Adds mammography entries to a frame's layout menu, help menu and layout toolbar, and keeps frame
 * state in step with session events. The constructor builds the quarter-magnification handler
 * first, then the toggle action, drop-down action and popup menu from the same preference node,
 * and wires the handler's toggle callback to enable or disable both actions together. Two
 * listeners stay on the frame until it closes: one turns overlays off while a boolean flag is set
 * and restores them once cleared, the other reconverts the sequence protocol on orientation
 * changes. Static helpers find the extender on a frame for step capture and check the mammography
 * privilege.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ToolBarDropDownButton;
import MelvaVo.ToolBarActionDropDownButton;
import MelvaVo.ViewerSettings;

import Viewer.Event.BooleanFlagEvent;
import Viewer.Event.PreferenceChangedEvent;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea.OverlayState;
import Viewer.Handler.BaseActionHandler;
import Viewer.Handler.HelpHandler;
import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Preferences.PreferenceSettings;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyStepCapture;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.Optional;
import java.util.function.Predicate;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import Viewer.Feature.ToolBarCategory;

/**
 * Frame extender for mammography: quarter magnification actions, the user guide menu entry and reapplying the
 * sequence protocol when the anatomical orientation changes.
 */
public class MammographyLayoutSequenceFrameExtender extends FrameExtender {

	private final ViewingFrame frame;
	private final QuarterMagLayoutHandler controller;
	private final JPopupMenu quarterMagnificationMenu;
	private final Action quarterMagnificationAction;
	private final Action toggleAction;
	/**
	 * Kept as fields so the frame-closed callback can remove the same listener instances that were
	 * added.
	 */
	final EventListener overlayListener;
	private final Action guideAction;
	final EventListener orientationListener;
	private final PreferenceNodeInterface preferences;
	/**
	 * Last orientation seen; the orientation listener compares each new value against it and then
	 * stores the new one.
	 */
	AnatomicalOrientation orientation;

	/**
	 * Only BTO and GEN match; step capture uses the negation of this as its default filter.
	 */
	public static final Predicate<MammographyViewCode> supportedViewCodes = code -> {
		return ImmutableSet.of(MammographyViewCode.BTO, MammographyViewCode.GEN).contains(code);
	};

	public MammographyLayoutSequenceFrameExtender(ViewingFrame frame) {
		super(frame.getSession());
		this.frame = frame;
		preferences = QuarterMagnification.getSequencePreferences(getSession().getWindowManager());
		orientation = getSession().getAnatomicalOrientation();

		controller = new QuarterMagLayoutHandler(frame, preferences);
		toggleAction = QuarterMagnification.createAction(frame, preferences, getController());
		quarterMagnificationAction = ToolBarDropDownButton
				.createDropDownAction(LayoutLocalization.getLocalizedString("MammographyLayoutSequenceFrameExtender.QuarterMagnificationMode.DropDownAction.Tooltip"));
		// Starts disabled until the handler's toggle callback fires, which sets this and the
		// toggle action to the same state.
		quarterMagnificationAction.setEnabled(false);
		quarterMagnificationMenu = QuarterMagnification.createPopupMenu(getController(), toggleAction, frame, preferences);
		QuarterMagnification.updateActionLabel(preferences, toggleAction);
		controller.setListener(createEnabledListener());

		overlayListener = createOverlayListener(createOverlayAccess(frame));
		frame.addListener(BooleanFlagEvent.class, overlayListener);

		guideAction = createUserGuideAction((AbstractMainframe) frame);

		orientationListener = createOrientationListener(frame);
		frame.addListener(PreferenceChangedEvent.class, orientationListener);
		frame.addFrameClosedListener(new FrameClosedListener() {
			@Override
			public void frameClosed(ViewingFrame closedFrame) {
				closedFrame.removeListener(PreferenceChangedEvent.class, orientationListener);
				closedFrame.removeListener(BooleanFlagEvent.class, overlayListener);
			}
		});
	}

	private JButton createToolBarButton() {
		return new ToolBarActionDropDownButton(quarterMagnificationAction, quarterMagnificationMenu,
				getSession().getWindowManager());
	}

	/**
	 * Adds the toggle to the LAYOUT menu and the user guide to the HELP menu; returns false for
	 * any other menu.
	 */
	@Override
	public boolean extendMenu(MenuType menu, MinimalMenuInterface menuObject) {
		if (menu == FeatureMenuType.LAYOUT) {
			menuObject.add(createMenuItem(toggleAction));
			return true;
		} else if (menu == FeatureMenuType.HELP) {
			menuObject.add(createMenuItem(guideAction));
			return true;
		}
		return false;
	}

	/**
	 * Only the LAYOUT category gets items, a plain toggle button plus a drop-down button tied to
	 * the quarter-magnification popup; each call builds a new drop-down button.
	 */
	@Override
	public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
		if (category != ToolBarCategory.LAYOUT) {
			return false;
		}
		toolBar.add(createButton(toggleAction));
		toolBar.add(createToolBarButton());
		return true;
	}

	/**
	 * A pane comes back only when mammography is enabled in the settings and the viewer settings'
	 * modality is mammography; otherwise null.
	 */
	@Override
	public AbstractPreferencePane getModalityPreferenceTab(PreferenceSettings settings,
			ViewerSettings viewerSettings) {
		if (!settings.isMammographyEnabled()) {
			return null;
		}
		if (viewerSettings.getModality() == LogicalModality.MAMMOGRAPHY) {
			return new SequenceProtocolPreferencePane(getSession(), settings,
					LayoutSequenceFrameExtender.getProtocolExplorerAction(frame));
		}
		return null;
	}

	/**
	 * Each time the action fires, the user guide document is opened through HelpHandler under the
	 * localized menu label.
	 */
	private static Action createUserGuideAction(final AbstractMainframe mainframe) {
		return mainframe.createAction("MAMMOGRAPHY-USER-GUIDE", new BaseActionHandler() {
			@Override
			public void executeAction(ActionEvent e) {
				HelpHandler.openDocument(mainframe, "Mammography_Viewer_User_Guide.pdf",
						LayoutLocalization.getLocalizedString("MammographyLayoutSequenceFrameExtender.MammoUserGuide.MenuItem.Label"));
			}
		});
	}

	public static void captureStep(ViewingFrame frame) {
		// Does nothing when the frame has no extender of this type.
		findExtender(frame).ifPresent(MammographyLayoutSequenceFrameExtender::doCaptureStep);
	}

	private static void doCaptureStep(MammographyLayoutSequenceFrameExtender self) {
		MammographyStepCapture.capture(self.frame, getStepCaptureFilter(self.getSession()));
	}

	private static Predicate<MammographyViewCode> getStepCaptureFilter(ViewerSession session) {
		// A session setting under this key may supply its own predicate; when it is empty the
		// default accepts every view code except BTO and GEN. The unchecked casts assume the
		// setting is an Optional holding a Predicate of MammographyViewCode.
		return (Predicate<MammographyViewCode>) ((Optional) session
				.getSetting((Object) "StepCaptureSupportedModifiersPredicate")).orElse(supportedViewCodes.negate());
	}

	private static Optional<MammographyLayoutSequenceFrameExtender> findExtender(ViewingFrame frame) {
		return Optional.ofNullable(frame.getFrameExtender(MammographyLayoutSequenceFrameExtender.class));
	}

	public static boolean isEnabledFor(ViewingFrame frame) {
		return isEnabled(frame.getSession());
	}

	public static boolean isEnabled(ViewerSession session) {
		return hasPrivilege(session, PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES);
	}

	private static boolean hasPrivilege(ViewerSession session, Privilege privilege) {
		// True only when the user's privilege list contains this exact privilege.
		return session.getUser().getPrivileges().getPrivilegeList().contains(privilege);
	}

	private QuarterMagLayoutHandler getController() {
		return controller;
	}

	private void setActionsEnabled(boolean actionEnabled) {
		toggleAction.setEnabled(actionEnabled);
		quarterMagnificationAction.setEnabled(actionEnabled);
	}

	private ToggleListener createEnabledListener() {
		return new ToggleListener() {
			@Override
			public void stateChanged(boolean state) {
				setActionsEnabled(state);
			}
		};
	}

	/**
	 * The handle is bound to one frame and isForFrame compares by identity, so the overlay
	 * listener ignores flag events from other frames.
	 */
	static OverlayStateHandle createOverlayAccess(final ViewingFrame frame) {
		return new OverlayStateHandle() {
			@Override
			public OverlayState getOverlayState() {
				return frame.getViewingArea().getOverlayState();
			}

			@Override
			public void setOverlayState(OverlayState state) {
				frame.getViewingArea().setOverlayState(state);
			}

			@Override
			public boolean isForFrame(ViewingFrame changedFrame) {
				return frame == changedFrame;
			}
		};
	}

	static EventListener createOverlayListener(final OverlayStateHandle handle) {
		// cacheCount is clamped to 0..2 so the state saved at the first set survives nesting; e.g.
		// set, set, clear, clear turns overlays OFF on the first set, keeps them off at count 1,
		// and restores the saved state on the second clear. Three sets cap the count at 2, so two
		// clears restore.
		return new EventListener() {

			private OverlayState cachedState = null;
			private int cacheCount = 0;

			@Override
			public void eventReceived(EventObject event) {
				if (!(event instanceof BooleanFlagEvent)) {
					return;
				}
				BooleanFlagEvent flagEvent = (BooleanFlagEvent) event;
				if (!handle.isForFrame(flagEvent.getView())) {
					return;
				}
				// If an event reports both set and cleared, the set branch runs before the clear
				// branch.
				if (flagEvent.isFlag()) {
					// Only the first set of a sequence saves the state, so later sets do not
					// overwrite it with OFF.
					if (cachedState == null && cacheCount == 0) {
						cachedState = handle.getOverlayState();
						DebugManager.getDefault().printDebug("Caching overlay state: " + cachedState);
					}
					handle.setOverlayState(OverlayState.OFF);
					cacheCount++;
					cacheCount = Math.min(2, cacheCount);
				}
				if (flagEvent.isCleared()) {
					cacheCount--;
					cacheCount = Math.max(cacheCount, 0);
					if (cachedState != null && cacheCount == 0) {
						handle.setOverlayState(cachedState);
						DebugManager.getDefault().printDebug("Restoring overlay state to " + cachedState);
						cachedState = null;
					}
				}
			}
		};
	}

	private EventListener createOrientationListener(ViewingFrame frame) {
		return new EventListener() {
			@Override
			public void eventReceived(EventObject event) {
				// Every PreferenceChangedEvent reaches this check; nothing happens unless the
				// session orientation differs from the one stored.
				AnatomicalOrientation newOrientation = frame.getSession().getAnatomicalOrientation();
				if (orientation == newOrientation) {
					return;
				}

				StudyLayoutManager layoutManager = frame.getLayoutManager();
				// Conversion runs only for a mammography protocol, but the stored orientation is
				// updated either way, so a later event does not replay an old change.
				if (layoutManager.getProtocol().getLogicalModality() == LogicalModality.MAMMOGRAPHY) {
					DebugUtilities.printTrace("Reapply SequenceProtocol as Mammography Anatomical Orientation changed from "
							+ orientation + " to " + newOrientation);
					layoutManager.convertSequenceProtocol();
				}
				orientation = newOrientation;
			}
		};
	}
}
