/*
 * Base for recipients that carry a fixed name, category and color, plus a selection flag that can
 * change; subclasses add accept for a BroadcastIQ. Equality and hashing look only at name and
 * category, so two recipients with the same pair are equal whatever their color or selection.
 */
package MelvaVo;

import java.awt.Color;

public abstract class AbstractRecipient implements Recipient {
	private final String name;
	private final String category;	// e.g. "Group", "Specialty"
	private final Color color;
	private boolean selected;

	public AbstractRecipient(String category, String name, Color color) {
		this.category = category;
		this.name = name;
		this.color = color;
		selected = false;
	}

	public abstract void accept(BroadcastIQ indicator);
	
	@Override
	public Color getColor() {
		return color;
	}
	
	@Override
	public String getDisplayName() {
		return name;
	}
	
	/**
	 * Returns the category, not the name; RecipientMultiTable groups recipients by this value.
	 */
	@Override
	public String getUserId() {
		return category;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}
	
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * Uses the same two fields as equals and skips the selection flag, so toggling selection never
	 * moves a recipient inside a hash set.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((category == null) ? 0 : category.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AbstractRecipient other = (AbstractRecipient) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (category == null) {
			if (other.category != null)
				return false;
		} else if (!category.equals(other.category))
			return false;
		return true;
	}
}
