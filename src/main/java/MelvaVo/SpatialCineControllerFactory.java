/*
 * Builds the synchronised cine control for a spatial stack: create makes a cine model for the
 * view, seeds its frame delay and speed from the session preferences, and registers a listener
 * that writes loop-mode and rate changes back to them. The returned control lays out playback
 * buttons, a speed slider set up by createSliderConfig, and loop/bounce toggles in one row.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Preferences.SessionPreferences;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.imaging.CineFrameRate;
import com.syrobex.lib.imaging.CineFrameRate.FrameRateSource;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SpatialCineControllerFactory implements CineControllerFactory {

	

	/**
	 * The speed slider spans -100 to 100, with a label only at each end.
	 */
	private static final int MIN_SPEED = -100;
	private static final int MAX_SPEED = 100;
	private static final int TICK_SPACING = 10;
	private static final int LABEL_SPACING = 8;
	/**
	 * Frames per second that a rate scale of 1 stands for; it is also the display rate handed to
	 * the speed panel.
	 */
	private static final double BASE_RATE = 4;

	@Override
	public SyncControl create(final ImageView view, SeriesHeader image, SessionPreferences prefs) {
		// Construct the controller.
		final CineModel controller = CineControllerBinder.createController(view, image, false, prefs);
		controller.setFrameDelay(prefs.getFrameDelay());
		// Preferences hold a multiple of BASE_RATE, so a stored scale of 2 becomes a speed of 8.
		controller.setSpeed(prefs.getRateScale() * BASE_RATE);
		controller.addListener(createSliderAdapter(prefs));

		return new AbstractSyncControl(controller) {

			@Override
			public JComponent createComponent() {
				JPanel playbackPanel = createPanel();

				

				GridBagBuilder gbb = new GridBagBuilder().setLocation(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0, 0).setInsets(1, 2, 1, 2)
						.setSize(1, 1);

				// Add playback ui.
				playbackPanel.add(CinePlaybackPanelFactory.createPanel(controller), gbb.setLocation(0, 0).getConstraints());
				playbackPanel.add(new SpacerPanel(20), gbb.setLocation(1, 0).setInsets(0, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL, 0.01, 0).getConstraints());

				// Add speed ui.
				playbackPanel.add(levelState.createPanel(controller, new CineFrameRate(BASE_RATE, FrameRateSource.DEFAULT), createSliderConfig()), gbb.setLocation(2, 0).setInsets(1, 1, 1, 1)
						.setFill(GridBagConstraints.HORIZONTAL, 0.9, 0).getConstraints());

				playbackPanel.add(new SpacerPanel(20), gbb.setLocation(3, 0).setInsets(0, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL, 0.01, 0).getConstraints());

				// Add modes ui.
				JPanel modePanel = PlaybackModePanelFactory.createPanel(controller);
				// An empty minimum size lets the layout shrink the mode buttons instead of
				// reserving their full width when space is short.
				modePanel.setMinimumSize(new Dimension());
				playbackPanel.add(modePanel, gbb.setLocation(4, 0).getConstraints());

				playbackPanel.add(createToggleButton());

				// Return playback panel.
				return wrapPanel(playbackPanel, view);
			}
		};
	}

	static SliderModelConfig createSliderConfig() {

		// setup labels for slider
		Map labelMap = new Hashtable();
		Integer labelKey = new Integer(MIN_SPEED);
		String slowSpeedName = CineLocalization.localize("SpatialCineControllerFactory.Slow.Slider.Label");
		labelMap.put(labelKey, slowSpeedName);
		labelKey = new Integer(MAX_SPEED);
		String fastSpeedName = CineLocalization.localize("SpatialCineControllerFactory.Fast.Slider.Label");
		labelMap.put(labelKey, fastSpeedName);


		// A fresh model runs 0 to 100 with value 0, so only the minimum really changes here and
		// the thumb starts at 0, the middle of the speed range.
		BoundedRangeModel model = new DefaultBoundedRangeModel();

		// slider will go from MIN_SPEED to MAX_SPEED
		model.setMaximum(MAX_SPEED);
		model.setMinimum(MIN_SPEED);

		// Not inverted, 200 wide, no minor ticks, major ticks every 10 and a step of 8.
		return new SliderModelConfig(model, labelMap, false, 200, 0, TICK_SPACING, LABEL_SPACING);
	}

	private static CineListener createSliderAdapter(final SessionPreferences prefs) {
		return new CineListenerAdapter() {

			@Override
			public void onModeChanged(CineLoopMode newMode) {
				prefs.setMode(newMode);
			}

			@Override
			public void setRate(double fps) {

				// Reverses the conversion in create: a rate of 8 fps is stored as a scale of 2.
				prefs.setRate(fps / BASE_RATE);
			}
		};
	}

	
}
