package GuiUtilities.Util;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

/**
 * Enhanced button group. Same as ButtonGroup but wraps access to Vector
 * to be Collection safe and stores and uses the selected AbstractButton
 * instead of using ButtonModel setSelected.
 */
public class EnhancedButtonGroup extends ButtonGroup {

	/**
	 * Cached selection. It is null when nothing has been selected through this group or when the
	 * selected button was removed.
	 */
	private AbstractButton selectedButton;

	/**
	 * Creates a new enhanced button group.
	 */
	public EnhancedButtonGroup() {

	}

	/**
	 * Creates a new enhanced button group and adds buttons to it.
	 *
	 * @param   buttons   AbstractButton to add to the group
	 */
	public EnhancedButtonGroup(AbstractButton[] buttons) {
		this.add(buttons);
	}

	/**
	 * Adds an AbstractButton to the target button group.
	 * 
	 * @param   button   AbstractButton to add to the group
	 */
	@Override
	public void add(AbstractButton button) {
		//Passes null safe..
		if (button == null || buttons.contains(button)) {
			//Don't re add to the group.
			return;
		}

		// If the button is already selected, ButtonGroup makes it the selection only when none
		// exists and otherwise deselects it, so the check below decides whether to cache it.
		super.add(button);

		//If current button model is the one being selected..
		if (getSelection() == button.getModel()) {
			this.selectedButton = button;
		}
	}

	/**
	 * Adds AbstractButtons to the target button group. <br />
	 * This implementation does nothing if buttons is null.
	 * 
	 * @param   buttons   AbstractButtons to add to the group
	 */
	public void add(AbstractButton[] buttons) {
		if (buttons == null) {
			return;
		}
		for (int i = 0; i < buttons.length; i++) {
			this.add(buttons[i]);
		}
	}

	/**
	 * Removes an abstract button from the target button group. <br />
	 * This implementation does nothing if button is null.
	 * 
	 * @param   button   AbstractButton to remove from the group
	 */
	@Override
	public void remove(AbstractButton button) {
		if (button == null)
			return;

		// Cleared before removal so getSelected never returns a button outside the group.
		if (this.selectedButton == button) {
			this.selectedButton = null;
		}
		super.remove(button);
	}

	/**
	 * Removes AbstractButtons from the target button group. <br />
	 * This implementation does nothing if buttons are null.
	 * 
	 * @param buttons AbstractButtons to remove from the group.
	 */
	public void remove(AbstractButton[] buttons) {
		if (buttons == null) {
			return;
		}
		for (int i = 0; i < buttons.length; i++) {
			this.remove(buttons[i]);
		}
	}

	/**
	 * Removes all the AbstractButtons from the target button group.
	 */
	public void removeAll() {
		this.remove(this.buttons.toArray(new AbstractButton[this.buttons.size()]));
		this.buttons.removeAllElements();
	}

	/**
	 * Selects or deselects the given button.
	 *
	 * @param   button         the AbstractButton
	 * @param	selected       the <code>true<code> or <code>false<code>
	 * @see ButtonGroup#setSelected(ButtonModel,boolean)
	 */
	public void setSelected(AbstractButton button, boolean selected) {
		if (button == null) return;

		this.setSelected(button.getModel(), selected);
	}

	/**
	 * Superclass override.
	 *
	 * @param	m		the <code>ButtonModel</code>
	 * @param	b		the <code>true<code> or <code>false<code>
	 * @see ButtonGroup#setSelected(ButtonModel,boolean)
	 */
	@Override
	public void setSelected(ButtonModel m, boolean b) {
		// Only models owned by a button in this group are used. For any other model getButton
		// returns null and the call does nothing.
		AbstractButton button = this.getButton(m);
		if (this.buttons.contains(button)) {
			// ButtonGroup ignores a false value, so deselecting leaves both its selection and
			// selectedButton unchanged.
			super.setSelected(m, b);

			//If current button model is the one being selected..
			if (getSelection() == button.getModel()) {
				this.selectedButton = button;
			}
		}
	}

	/**
	 * Finds the AbstractButton that owns the ButtonModel
	 * 
	 * @param	m	The <code>ButtonModel</code>
	 * @return <code>AbstractButton</code> or <code>null</code>
	 */
	public AbstractButton getButton(ButtonModel m) {
		AbstractButton button;
		// Compares models by identity and returns the first match.
		for (Iterator e = this.buttons.iterator(); e.hasNext(); ) {
			button = (AbstractButton) e.next();
			if (button.getModel() == m) {
				return button;
			}
		}
		return null;
	}

	/**
	 * Returns the selected AbstractButton
	 * 
	 * @return the selected AbstractButton 
	 */
	public AbstractButton getSelected() {
		if (this.selectedButton != null && getSelection() != this.selectedButton.getModel()) {
			this.selectedButton = null;
		}
		return this.selectedButton;
	}

	/**
	 * Returns true if the AbstractButton is selected.
	 *
	 * @param button the AbstractButton
	 * @return true if the AbstractButton is selected
	 */
	public boolean isSelected(AbstractButton button) {
		// Compares with the cached button, not with the model's selected state.
		return button == this.getSelected();
	}

	/**
	 * Returns the AbstractButtons in this group.
	 * 
	 * @return unmodifiable list of the buttons
	 */
	public List<AbstractButton> getButtons() {
		// A read-only view of the group's live vector, so it reflects later adds and removes.
		return Collections.unmodifiableList(this.buttons);
	}

	/**
	 * Returns true if the group contains the AbstractButton.
	 * 
	 * @param   button   button whose membership in the group is being tested
	 * @return  true if the group contains the AbstractButton
	 */
	public boolean contains(AbstractButton button) {
		return this.buttons.contains(button);
	}
}
