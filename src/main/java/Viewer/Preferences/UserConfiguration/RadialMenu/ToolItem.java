/*
 * Holder with final fields for a name, a CustomPieMenu status and a Point, set once in the
 * constructor and returned as stored by the getters. Nothing is checked for null, and the Point is
 * not copied, so callers share it.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import java.awt.Point;

/**
 * The answer to a tool dragged over a CustomPieMenu: the hint to show, whether the drop is
 * accepted, and where the hint goes.
 */
public class ToolItem {

	private final String name;
	private final CustomPieMenu.StatusType status;
	private final Point location;

	public ToolItem(String name, CustomPieMenu.StatusType status, Point location) {
		this.name = name;
		this.status = status;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public CustomPieMenu.StatusType getStatus() {
		return status;
	}

	public Point getLocation() {
		return location;
	}

}
