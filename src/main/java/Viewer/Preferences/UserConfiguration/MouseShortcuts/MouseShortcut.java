/*
 * Binds one MouseButton to an action descriptor. Action id, icon and cursor are read straight from
 * the descriptor. The match methods test the button's number or its click behavior. Equality and
 * hashing use both fields, and either field may be null.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.Cursor;

import javax.swing.ImageIcon;

public class MouseShortcut {
	private final MouseButton mouseButton;
	private final ActionDescriptor actionDescriptor;

	public MouseShortcut(MouseButton mouseButton, ActionDescriptor actionDescriptor) {
		this.mouseButton = mouseButton;
		this.actionDescriptor = actionDescriptor;
	}

	public String getActionId() {
		return actionDescriptor.getActionId();
	}

	public MouseButton getMouseButton() {
		return mouseButton;
	}

	public Optional<ImageIcon> getIcon() {
		return actionDescriptor.getIcon();
	}

	public Optional<Cursor> getCursor() {
		return actionDescriptor.getCursor();
	}

	/**
	 * Compares by reference; for example, a LEFT_DRAG shortcut matches CLICK_DRAG but not CLICK.
	 */
	public boolean matchesClickBehavior(ActionDescriptor.ClickBehavior clickBehavior) {
		return mouseButton.getClickBehavior() == clickBehavior;
	}

	/**
	 * Matches on the button number alone, so LEFT_CLICK and LEFT_DRAG both match
	 * MouseEvent.BUTTON1.
	 */
	public boolean matchesButton(int button) {
		return mouseButton.getButton() == button;
	}

	@Override
	@SuppressWarnings("nls")
	public String toString() {
		// Button text comes from MouseButton.toString; the descriptor is printed with its own
		// toString.
		return new StringBuilder()
			.append("[MouseButton=")
			.append(mouseButton)
			.append(", ActionDescriptor=")
			.append(actionDescriptor)
			.append("]")
			.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((actionDescriptor == null) ? 0 : actionDescriptor.hashCode());
		result = prime * result + ((mouseButton == null) ? 0 : mouseButton.hashCode());
		return result;
	}

	/**
	 * Two shortcuts are equal when each field is equal or null on both sides; the descriptor is
	 * compared with its own equals.
	 */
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
		MouseShortcut other = (MouseShortcut)obj;
		if (actionDescriptor == null) {
			if (other.actionDescriptor != null) {
				return false;
			}
		} else if (!actionDescriptor.equals(other.actionDescriptor)) {
			return false;
		}

		if (mouseButton == null) {
			if (other.mouseButton != null) {
				return false;
			}
		} else if (!mouseButton.equals(other.mouseButton)) {
			return false;
		}
		return true;
	}

}
