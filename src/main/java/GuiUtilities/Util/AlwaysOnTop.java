/*
 * Keeps a static, synchronized registry of frames made always on top. It lets code that opens
 * dialogs find such a frame, either to own a modal dialog so it shows above the frame, or to
 * iconize the frames first.
 */
package GuiUtilities.Util;

import java.awt.Frame;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps track of the frames put always on top. Dialogs and choosers opened meanwhile must either
 * be owned by such a frame or have it iconized, or they would open hidden behind it.
 */
public class AlwaysOnTop {

  /**
   * Insertion ordered, so getAlwaysOnTopFrame returns the earliest registered frame that
   * qualifies.
   */
  private static final Set<Frame> ALWAYS_ON_TOP_FRAMES = new LinkedHashSet<Frame>();

  private AlwaysOnTop() {
  }

  public static synchronized void setAlwaysOnTop(Frame frame, boolean alwaysOnTop) {
    // The flag is set on the frame even when it was not registered; switching it off also drops
    // the frame from the registry.
    frame.setAlwaysOnTop(alwaysOnTop);
    if (alwaysOnTop) {
      ALWAYS_ON_TOP_FRAMES.add(frame);
    } else {
      ALWAYS_ON_TOP_FRAMES.remove(frame);
    }
  }

  /**
   * A showing frame that is always on top, or null when there is none.
   */
  public static synchronized Frame getAlwaysOnTopFrame() {
    for (Frame frame : ALWAYS_ON_TOP_FRAMES) {
      // Both checks are needed, since a registered frame may have been hidden, or its flag cleared
      // elsewhere, since it was registered.
      if (frame.isShowing() && frame.isAlwaysOnTop()) {
        return frame;
      }
    }
    return null;
  }

  /**
   * A modal dialog is owned by the always-on-top frame when there is one, so that it shows above
   * it; otherwise by the given parent.
   */
  public static Frame getParentForDialog(Frame parent, boolean modal) {
    // Non-modal dialogs always keep the given parent.
    Frame alwaysOnTopFrame = modal ? getAlwaysOnTopFrame() : null;
    return alwaysOnTopFrame != null ? alwaysOnTopFrame : parent;
  }

  public static synchronized void iconizeAlwaysOnTopFrames() {
    for (Frame frame : ALWAYS_ON_TOP_FRAMES) {
      if (frame.isShowing() && frame.isAlwaysOnTop()) {
        // ORing in ICONIFIED keeps the other state bits, such as maximized, for when the frame is
        // restored.
        frame.setExtendedState(frame.getExtendedState() | Frame.ICONIFIED);
      }
    }
  }
}
