/*
 * An immutable pair of an image view and a cursor position, whose toString shows the view's image
 * index and the position. The point is stored by reference, so later changes to it show through.
 */
package Viewer.Gui.ViewingArea;

import java.awt.geom.Point2D;

import org.apache.commons.lang.builder.ToStringBuilder;

class ViewCursor {
	private final ImageView view;
	private final Point2D cursorPosition;

	ViewCursor(ImageView view, Point2D cursorPosition) {
		this.view = view;
		this.cursorPosition = cursorPosition;
	}

	final ImageView getView() {
		return view;
	}

	final Point2D getCursorPosition() {
		return cursorPosition;
	}

	@Override public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		// toString needs a non-null view, because it calls getImageIndex on it.
		builder.append("ImageView", getView().getImageIndex());
		builder.append("CursorScreen", getCursorPosition());
		return builder.toString();
	}
}
