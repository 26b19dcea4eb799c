/*
 * An immutable value that CustomPieMenuRenderer.dropTargetAt builds and its painting and
 * drop-point methods read back. It does not override equals, so the renderer's NO_DROP_TARGET
 * sentinel is matched by identity.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import GuiUtilities.Util.RadialMenu.PieMenuSlice;

/**
 * Where a dragged tool would land on a CustomPieMenu: the kind of drop and the slice, with its
 * index, that it refers to. An ADD target has no slice.
 */
public class DropTarget {

	private final CustomPieMenuRenderer.DropType dropType;
	/**
	 * -1 in NO_DROP_TARGET and 0 for ADD; otherwise the slice's position in the renderer's slice
	 * list.
	 */
	private final int index;
	private final PieMenuSlice slice;

	public DropTarget(CustomPieMenuRenderer.DropType dropType, int index, PieMenuSlice slice) {
		this.dropType = dropType;
		this.index = index;
		this.slice = slice;
	}

	public CustomPieMenuRenderer.DropType getDropType() {
		return dropType;
	}

	public int getIndex() {
		return index;
	}

	public PieMenuSlice getSlice() {
		return slice;
	}

}
