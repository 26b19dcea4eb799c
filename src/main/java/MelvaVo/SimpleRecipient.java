/*
 * Plain recipient built by BroadcastDialog.createRecipient, with a fixed name and category, a
 * selection flag that can change, and green as every instance's color. Without an equals override,
 * two instances are equal only when they are the same object.
 */
package MelvaVo;

import java.awt.Color;

final class SimpleRecipient implements Recipient {
	private boolean selected;
	final boolean initiallySelected;
	final String name;
	final String category;
	
	SimpleRecipient(boolean isSelected, String name, String type) {
		this.initiallySelected = isSelected;
		this.name = name;
		this.category = type;

		selected = isSelected;
	}

	@Override
	public Color getColor() {
		return Color.GREEN;
	}

	@Override
	public void setSelected(boolean isSelected) {
		selected = isSelected;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public String getUserId() {
		return category;
	}
}
