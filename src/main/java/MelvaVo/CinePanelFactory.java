/*
 * Builds the cine playback bar for an image view. create sets up a looping CineModel whose speed
 * comes from the series header's frame rate for the current image, with 30.0 passed as the
 * fallback. It then returns a sync control that lays out play/pause, a seek bar, a speed panel and
 * a toggle button in one GridBag row, separated by spacers. createComponent reuses the controller
 * and the frame count captured in create, so every component it builds drives the same model.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Preferences.SessionPreferences;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.imaging.CineFrameRate;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.GridBagConstraints;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class CinePanelFactory implements CineControllerFactory {

	/**
	 * Speed slider indices run from -4 to 4 in steps of 1, which gives nine positions.
	 */
	private static final int minSpeedIndex = -4;
	private static final int maxSpeedIndex = 4;
	private static final int indexStep = 1;
	private static final int majorTickSpacing = 4;
	private static final double defaultFrameRate = 30.0;

	@Override
	public SyncControl create(ImageView view, SeriesHeader header, SessionPreferences viewerPreferences) {

		CineModel controller = CineControllerBinder.createController(view, header, true, viewerPreferences);
		controller.setLoopMode(CineLoopMode.LOOP);

		CineFrameRate frameRate =
				SeriesHeaderUtils.getCineFrameRate(header, view.getCurrentImageId(), defaultFrameRate);
		DebugUtilities.printTrace("Cine frame rate for series " + header.getSeriesInstanceUid() + " : " + frameRate);

		controller.setSpeed(frameRate.getValue());

		// This is read once here, and createComponent reuses the value whenever it runs later.
		final int numberOfFrames = SeriesHeaderUtils.getNumberOfFrames(header, view.getCurrentImageId());

		return new AbstractSyncControl(controller) {

			@Override
			public JComponent createComponent() {
				JPanel west = createPanel();
				// One builder is mutated across all the adds, so a setting carries over to later
				// cells until it is changed. For example, column 5 inherits zero insets and
				// horizontal fill with weight 0.01 from column 4.
				GridBagBuilder constraints =
						new GridBagBuilder().setLocation(0, 0).setAnchor(GridBagConstraints.WEST)
								.setFill(GridBagConstraints.NONE, 0, 0).setInsets(1, 2, 1, 2).setSize(1, 1);

				west.add(PlayPausePanel.createPlayPausePanel(controller), constraints.setLocation(0, 0).getConstraints());
				west.add(SeekBarPanelFactory.createSeekBarPanel(controller, view, numberOfFrames),
						constraints.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 0.5, 0).getConstraints());
				west.add(new SpacerPanel(20), constraints.setLocation(2, 0).setInsets(0, 0, 0, 0)
						.setFill(GridBagConstraints.HORIZONTAL, 0.01, 0).getConstraints());

				west.add(levelState.createPanel(controller, frameRate, createSpeedSlider()),
						constraints.setLocation(3, 0).setInsets(1, 1, 1, 1)
								.setFill(GridBagConstraints.HORIZONTAL, 0.5, 0).getConstraints());
				west.add(new SpacerPanel(10), constraints.setLocation(4, 0).setInsets(0, 0, 0, 0)
						.setFill(GridBagConstraints.HORIZONTAL, 0.01, 0).getConstraints());
				west.add(createToggleButton(), constraints.setLocation(5, 0).getConstraints());

				return AbstractSyncControl.wrapPanel(west, view);
			}
		};

	}

	/**
	 * Labels indices -4, -2, 2 and 4 as a quarter, half, 2x and 4x; HTML is used so the fraction
	 * entities render. The model keeps its default value of 0, the middle of the range.
	 */
	static SliderModelConfig createSpeedSlider() {
		Map speedLabels = new HashMap();
		speedLabels.put(new Integer(minSpeedIndex), "<html>&frac14;x</html>");
		speedLabels.put(new Integer(minSpeedIndex + 2), "<html>&frac12;x</html>");
		speedLabels.put(new Integer(maxSpeedIndex - 2), "2x");
		speedLabels.put(new Integer(maxSpeedIndex), "4x");

		BoundedRangeModel speedModel = new DefaultBoundedRangeModel();
		speedModel.setMaximum(maxSpeedIndex);
		speedModel.setMinimum(minSpeedIndex);
		return new SliderModelConfig(speedModel, speedLabels, true, 2, indexStep, indexStep, 4.0);
	}

}
