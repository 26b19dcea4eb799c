package MelvaVo;

import Viewer.Event.StackingSessionEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SeekBarPanelFactory {

	/**
	 * frameCount sets the seek range to 0 through frameCount - 1; 30 frames give 0 to 29.
	 */
	public static JPanel createSeekBarPanel(final CineModel list, ImageView view, int frameCount) {
		// Create slider model for seeker ui.
		final BoundedRangeModel seekerModel = createRangeModel(frameCount);

		// Create slider ui.
		SeekBar spanningComponent = new SeekBar(seekerModel);
		// Also fires when the cine listener below moves the model, which echoes the index back
		// through setFrameIndex.
		spanningComponent.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Update image when the seeker is moved by the user.
				list.setFrameIndex(seekerModel.getValue());
			}
		});
		spanningComponent.setPreferredSize(new Dimension(200,25));
		// Receives the preferred height set above, 25.
		spanningComponent.setProgress(spanningComponent.getPreferredSize().height);
		spanningComponent.addMouseListener(createMouseListener(view));
		// Starts at the model's current frame, not at the range model's 0.
		spanningComponent.setValue(list.getFrameIndex());
		
		// Move slider when current image index changes.
		list.addListener(createSliderAdapter(seekerModel));
		
		// Build panel.
		JPanel seekPanel = new JPanel();
		seekPanel.setLayout(new CardLayout());
		seekPanel.setBackground(Color.BLACK);
		seekPanel.add(spanningComponent, "seekbar");
		return seekPanel;
	}

	/**
	 * Create mouse listener to provide image view stacking session signals.
	 * 
	 * 
	 * @param view
	 *            is the view being stacked.
	 * @return an instance of the mouse listener.
	 */
	private static MouseListener createMouseListener(final ImageView view) {
		// The mainframe is looked up once, when the listener is created.
		final AbstractMainframe queue = view.getMainframe();
		return new MouseAdapter() {

			/** Signal that stacking session is starting when mouse button pressed. */
			@Override
			public void mousePressed(MouseEvent e) {
				// Press and release bracket one stacking session for the view.
				queue.fireEvent(new StackingSessionEvent(view, true));
			}

			/** Signal that stacking session is ending when mouse button released. */
			@Override
			public void mouseReleased(MouseEvent e) {
				queue.fireEvent(new StackingSessionEvent(view, false));
			}
		};
	}

	private static CineListener createSliderAdapter(final BoundedRangeModel range) {
		return new CineListenerAdapter() {
			@Override
			public void setSliderValue(int value) {
				// If value is different than model adjust it.
				if (value != range.getValue()) {
					range.setValue(value);
				}
			}
		};
	}

	/**
	 * Create a model for the given slice length.
	 * 
	 * @param sliceCount
	 *            indicates how big the seeker is.
	 * @return a new seeker model matching given parameters.
	 */
	private static BoundedRangeModel createRangeModel(int sliceCount) {
		BoundedRangeModel model = new DefaultBoundedRangeModel();
		model = new DefaultBoundedRangeModel();
		model.setMinimum(0);
		// With frameCount 0 the maximum is -1. The range model then lowers its minimum and value
		// to -1 to keep minimum <= value <= maximum.
		model.setMaximum(sliceCount - 1);
		model.setValue(0);
		return model;
	}
}
