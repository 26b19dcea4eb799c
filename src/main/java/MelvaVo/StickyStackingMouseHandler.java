/*
 * Maps the pointer's vertical position onto the image view's slice slider to pick a slice. A press
 * away from the current slice moves the real cursor to the current slice's slider height, which
 * gives dragging a known start. A drag scrolls the view to the slice computed for the drag's start
 * point. Cursor moves go through a robot, which falls back to a no-op robot when a real one cannot
 * be created.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities.BaseRobot;
import GuiUtilities.Util.GuiUtilities.SwingRobot;

import Viewer.Gui.ViewingArea.ImageNavigator;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SliceSliderPanel;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Optional;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

class StickyStackingMouseHandler extends ImageViewMouseMotionHandler
{
	private BaseRobot robot;
	
	public StickyStackingMouseHandler()
	{
		robot = createRobot();
	}
	
	/**
	 * SwingRobot's constructor can throw AWTException. The warning is logged, and the no-op robot
	 * keeps the handler usable without cursor moves.
	 */
	static BaseRobot createRobot()
	{
		try
		{
			return new SwingRobot();
		}
		catch (AWTException e)
		{
			DebugUtilities.printWarning("Failed to create robot for moving cursor - buttonless stacking may not function properly ");
			return new NoOpRobot();
		}
	}
	
	private void moveCursorTo(ImageView imageView, Point pointInImageView)
	{
		// A copy is converted because convertPointToScreen changes the point it is given.
		Point locationInScreen = new Point(pointInImageView);
        SwingUtilities.convertPointToScreen(locationInScreen, imageView);
		robot.mouseMove(locationInScreen.x, locationInScreen.y);
	}
	
	@Override
	public void onPress(ImageView imageView, Point2D pressedPt)
	{
		Optional<SliceSliderPanel> sliceSliderPanelOpt = imageView.getScroller();
		// A view without a slice slider is ignored by both press and drag.
		if (!sliceSliderPanelOpt.isPresent()) return;
		
		int newSliceIndex = computeIndex(imageView, pressedPt, sliceSliderPanelOpt.get());
		int oldSliceIndex = imageView.getImageSelection().getIndex();
		if (newSliceIndex != oldSliceIndex)
		{
			SliceSliderPanel sliceSliderPanel = sliceSliderPanelOpt.get();
			
			// First we move the cursor to the position where the slider is, to make the slider move and also make sure that
			// we have a consistent starting point for the dragging.
			
			// What we're doing is computing the (new) position [of the slider] in the slider coordinate system using a simple
			// ratio/proportion problem, and then transposing that position into the coordinate system of the image view.
			int y = (int) Math.round(sliceSliderPanel.getLocation().getY() + 
								oldSliceIndex * sliceSliderPanel.getSize().getHeight() / imageView.getSliceState().getSortedImages().size());
			int x = (int) pressedPt.getX();
			// Example: a slider at y=100 that is 400 pixels high, with 50 slices and current index
			// 10, gives 100 + 10 * 400 / 50 = 180. The cursor goes to (pressed x, 180).
			moveCursorTo(imageView, new Point(x, y));
		}
	}

	@Override
	public void onRelease(ImageView imageView, Point2D releasedPt)
	{
	}

	@Override
	public void onDrag(ImageView imageView, Point2D startPoint, Point2D endPoint)
	{
		Optional<SliceSliderPanel> sliceSliderPanelOpt = imageView.getScroller();
		if (!sliceSliderPanelOpt.isPresent()) return;
		
		int newSliceIndex = computeIndex(imageView, startPoint, sliceSliderPanelOpt.get());
		ImageNavigator.scrollToIndex(imageView, newSliceIndex, ImageNavigator.Originator.USER);
		
	}
	
	/**
	 * Scales y within the slider by the slice count. Example: with the slider at y=100, 400 pixels
	 * high and 50 slices, y=300 gives round(200 * 50 / 400) = 25. y=50 gives -6 and clamps to 0,
	 * and y=600 gives 63 and clamps to 49. With no slices the result is 0.
	 */
	private int computeIndex(ImageView imageView, Point2D draggedPt, SliceSliderPanel sliceSliderPanel)
	{
		double y = draggedPt.getY();
		double sliderY = sliceSliderPanel.getLocation().getY();
		double sliderHeight = sliceSliderPanel.getSize().getHeight();
		int sliceCount = imageView.getSliceState().getSortedImages().size();
		int newSliceIndex = (int) Math.round((y - sliderY) * sliceCount / sliderHeight);
		// Clamp the slice index to the range [0, sliceCount).
		return Math.max(0, Math.min(sliceCount - 1, newSliceIndex));
	}

	@Override
	public Cursor getCursor()
	{
		return ViewerCursors.BUTTONLESS_STACKING_CURSOR;
	}

	@Override
	public ImageIcon getIcon()
	{
		return null;
	}

}
