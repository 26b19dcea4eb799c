/*
 * Value type pairing a mouse button number with a click or click-drag behavior, used as the key of
 * shortcut maps. Fixed constants cover left, middle and right clicks and drags, plus no-button and
 * unknown clicks. equals and hashCode use both fields, so a freshly built instance matches the
 * constant with the same pair.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import com.google.common.base.Function;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.event.MouseEvent;

public class MouseButton {
	public static final MouseButton LEFT_DRAG = new MouseButton(MouseEvent.BUTTON1, ActionDescriptor.ClickBehavior.CLICK_DRAG);
	public static final MouseButton LEFT_CLICK = new MouseButton(MouseEvent.BUTTON1, ActionDescriptor.ClickBehavior.CLICK);
	public static final MouseButton MIDDLE_DRAG = new MouseButton(MouseEvent.BUTTON2, ActionDescriptor.ClickBehavior.CLICK_DRAG);
	public static final MouseButton MIDDLE_CLICK = new MouseButton(MouseEvent.BUTTON2, ActionDescriptor.ClickBehavior.CLICK);
	public static final MouseButton RIGHT_DRAG = new MouseButton(MouseEvent.BUTTON3, ActionDescriptor.ClickBehavior.CLICK_DRAG);
	public static final MouseButton RIGHT_CLICK = new MouseButton(MouseEvent.BUTTON3, ActionDescriptor.ClickBehavior.CLICK);
	public static final MouseButton NO_BUTTON_CLICK = new MouseButton(MouseEvent.NOBUTTON, ActionDescriptor.ClickBehavior.CLICK);

	// Button number -1 marks a button that is not known.
	public static final MouseButton UNKNOWN_BUTTON_CLICK = new MouseButton(-1, ActionDescriptor.ClickBehavior.CLICK);

	/**
	 * Guava function that returns its argument unchanged, for callers that need a MouseButton
	 * mapping.
	 */
	public static final Function<MouseButton, MouseButton> IDENTITY = MouseButton::identity;

	/**
	 * Holds the button number given to the constructor, which getButton returns; clickType holds
	 * the behavior.
	 */
	private final int clickBehavior;
	private final ActionDescriptor.ClickBehavior clickType;

	public MouseButton(int button, ActionDescriptor.ClickBehavior clickType) {
		this.clickBehavior = button;
		this.clickType = clickType;
	}

	public int getButton() {
		return clickBehavior;
	}

	public ActionDescriptor.ClickBehavior getClickBehavior() {
		return clickType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + clickBehavior;
		result = prime * result + ((clickType == null) ? 0 : clickType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MouseButton other = (MouseButton)obj;
		if (clickBehavior != other.clickBehavior) {
			return false;
		}
		// Click behaviors are compared by reference, so they match only when they are the same
		// instance.
		if (clickType != other.clickType) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The text comes from MouseShortcutKeys.describeButton, so it also appears in
		// MouseShortcut.toString output.
		return MouseShortcutKeys.describeButton(this);
	}

	private static MouseButton identity(MouseButton input) {
		return input;
	}
}
