/*
 * A chat recipient that can be selected, with a display name, a user id and a color.
 */
package MelvaVo;

import java.awt.Color;

public interface Recipient
{

	String getDisplayName();

	boolean isSelected();

	void setSelected(boolean selected);

	String getUserId();

	Color getColor();
}
