/*
 * Hides a session's windows while it is locked, shows a lock window in their place, and restores
 * the windows when the lock is released. hiddenWindows records which windows to bring back and is
 * absent when nothing is recorded. The state checks make hiding twice without a restore, or
 * restoring with nothing recorded, fail with IllegalStateException. setLockWindow must be called
 * before showLockWindow, hideLockWindow or releaseLock.
 */
package Viewer.Session;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.launcher.LauncherController;

import Viewer.Gui.Mainframe.DevelopmentDisclaimerDialog;
import Viewer.Util.Log;

import java.awt.Window;
import java.util.ArrayList;

public class SessionLockController {
  private final ViewerSession session;
  private final WindowRegistry frameRegistry;

  private LauncherController lockWindow;

  private Optional<ImmutableList<Window>> hiddenWindows = Optional.absent();

  public SessionLockController(ViewerSession aSession, WindowRegistry aFrameRegistry) {
    session = aSession;
    frameRegistry = aFrameRegistry;
  }

  public void setLockWindow(LauncherController aLockWindow) {
    lockWindow = aLockWindow;
    // If the session is already locked when the lock window arrives, the frames are hidden and the
    // lock window shown at once.
    if (isSessionLocked()) {
      hideAllFrames();
      showLockWindow();
    }
  }

  public void releaseLock() {
    lockWindow.close();
    lockWindow = null;
    // Frames are restored only if the session still reports being locked; restoring must run on
    // the event dispatch thread.
    if (isSessionLocked()) {
      restoreHiddenFrames();
      DevelopmentDisclaimerDialog.showDisclaimer(session.getMainframeState().getPrimaryWindow());
    }
  }

  public void lockFrames(ImmutableList<Window> aListOfOpenWindows) {
    // When the locking manager says frames should stay visible, the lock window is not shown and
    // no window is recorded.
    if (!canHideFrames()) {
      return;
    }
    showLockWindow();
    if (aListOfOpenWindows.isEmpty()) {
      return;
    }
    Preconditions.checkState(canHideFrames());
    Preconditions.checkState(!hiddenWindows.isPresent());
    // Only records the given windows for a later restore; they are not hidden here.
    hiddenWindows = Optional.of(aListOfOpenWindows);
  }

  private void restoreHiddenFrames() {
    EventQueueUtilities.ensureEventDispatcherThread();
    Preconditions.checkState(hiddenWindows.isPresent());
    ImmutableList<Window> activeWindows = WindowActivator.getSortedVisibleWindows(new ArrayList<>(frameRegistry.getAllWindows()));
    WindowActivator.bringToFront(hiddenWindows.get(), activeWindows);
    hiddenWindows = Optional.absent();
  }

  void hideAllFrames() {
    Log.trace("Hiding all frames for session: " + session);
    Preconditions.checkState(!hiddenWindows.isPresent());
    // Snapshot of the visible registered windows in WindowActivator's order, taken before they are
    // hidden so that restoreHiddenFrames brings the same set back.
    hiddenWindows = Optional.of(WindowActivator.getSortedVisibleWindows(new ArrayList<>(frameRegistry.getAllWindows())));
    for (Window frameToHide : hiddenWindows.get()) {
      frameToHide.setVisible(false);
    }
  }

  public void showLockWindow() {
    Log.trace("Showing lock window for session: " + session);

    lockWindow.show();
  }

  public void hideLockWindow() {
    Log.trace("Hiding lock window for session: " + session);

    lockWindow.hide();
  }

  private boolean canHideFrames() {
    return session.getLockingManager().shouldHideFrames();
  }

  private boolean isSessionLocked() {
    return session.isLocked();
  }
}
