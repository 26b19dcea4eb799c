/*
 * Builds the playback speed controls for the transcription audio panel: a bold label that shows
 * the current factor and opens a popup holding a slider when it is pressed. The SpeedFactorModel
 * holds the speed as a float factor, while the slider works on integers scaled by 1000. Two piped
 * observables keep them in step, one in each direction. A shared timestamp between the popup's
 * hide listener and the label's press handler stops a press that lands just after the popup hides
 * from reopening it. Mouse wheel events anywhere in the popup are forwarded to the slider.
 */
package com.syrobex.twl.workflow.transcription;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedJSlider;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.audio.ui.SpeedFactorModel;
import com.syrobex.lib.desktoputilities.audio.ui.SpeedFactorSliderView;
import com.syrobex.lib.desktoputilities.audio.ui.SpeedFactorSliderView.SpeedFactorSliderViewModel;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.DecimalFormat;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import rx.Observable;

final class TranscriptionAudioPanelSpeedFactorComponents {

	/**
	 * Milliseconds after the popup hides during which a press on the label is ignored.
	 */
	private static final int POPUP_SHOW_HIDE_DELAY = 100;

	private static final String PLAYBACK_SPEED_LABEL_TOOLTIP = WorkflowTranscriptionLocalization
			.getString("TranscriptionAudioPanelSpeedFactorComponents.PlaybackSpeed.Tooltip"); //$NON-NLS-1$

	/**
	 * Scale between the model's float factor and the slider's integer value, e.g. 1.25 becomes
	 * 1250.
	 */
	private static final float PLAYBACK_SPEED_UI_FACTOR_TO_AUDIO_FACTOR = 1000;

	private static final float MINIMUM_PLAYBACK_FACTOR = 0.5f;
	private static final float MAXIMUM_PLAYBACK_FACTOR = 1.5f;

	private static final float INITIAL_PLAYBACK_FACTOR = 1.0f;

	private static final float MAJOR_TICK_FACTOR_DELTA = 0.25f;
	private static final float MINOR_TICK_FACTOR_DELTA = 0.125f;

	/**
	 * Floor and ceil give a slider range of 500 to 1500, so it never falls inside the 0.5 to 1.5
	 * factor range.
	 */
	private static final int MINIMUM_PLAYBACK_SPEED_UI_FACTOR = (int) Math.floor(
			MINIMUM_PLAYBACK_FACTOR * PLAYBACK_SPEED_UI_FACTOR_TO_AUDIO_FACTOR);

	private static final int MAXIMUM_PLAYBACK_SPEED_UI_FACTOR = (int) Math.ceil(
			MAXIMUM_PLAYBACK_FACTOR * PLAYBACK_SPEED_UI_FACTOR_TO_AUDIO_FACTOR);

	/**
	 * 1.0 times 1000 gives an initial slider value of 1000.
	 */
	private static final int INITIAL_PLAYBACK_SPEED_UI_FACTOR = Math.round(INITIAL_PLAYBACK_FACTOR
			* PLAYBACK_SPEED_UI_FACTOR_TO_AUDIO_FACTOR);

	/**
	 * Major ticks every 250 (0.25×) and minor ticks every 125 (0.125×) on the slider.
	 */
	private static final int MAJOR_TICK_PLAYBACK_SPEED = Math.round(MAJOR_TICK_FACTOR_DELTA
			* PLAYBACK_SPEED_UI_FACTOR_TO_AUDIO_FACTOR);
	private static final int MINOR_TICK_PLAYBACK_SPEED = Math.round(MINOR_TICK_FACTOR_DELTA
			* PLAYBACK_SPEED_UI_FACTOR_TO_AUDIO_FACTOR);

	/**
	 * Up to two decimals with trailing zeros dropped, so 1.0 prints as "1" and 1.5 as "1.5".
	 */
	private static final String LABEL_DECIMAL_FORMAT = "0.##"; //$NON-NLS-1$

	private TranscriptionAudioPanelSpeedFactorComponents() {
		// util class.
	}

	static JPanel createSpeedFactorLabelPanel(SpeedFactorModel model) {
		final JComponent strictSpeedFactorLabel = buildSpeedFactorLabel(model);
		final GridBagBuilder builder = new GridBagBuilder();
		final JPanel panel = new JPanel(new GridBagLayout());

		// The glue column takes all spare width, which pushes the label to the right edge.
		panel.add(Box.createHorizontalGlue(), builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0)
				.getConstraints());

		panel.add(strictSpeedFactorLabel, builder.setLocation(1, 0).setInsets(0, 5, 0, 5)
				.setFill(GridBagConstraints.BOTH, 0, 1).setAnchor(GridBagConstraints.EAST).getConstraints());

		// A 65 px strut spanning both columns in a second row keeps the panel at least that wide
		// as the label text changes length.
		panel.add(Box.createHorizontalStrut(65), builder.setLocation(0, 1).setSize(2, 1)
				.setFill(GridBagConstraints.NONE, 0, 0).getConstraints());

		strictSpeedFactorLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return panel;
	}

	private static String convertSpeedFactorToStringForLabel(float speedFactor) {
		return floatFactorToString(speedFactor, LABEL_DECIMAL_FORMAT);
	}

	private static JComponent buildSpeedFactorLabel(SpeedFactorModel model) {
		final JLabel speedFactorLabel = RollOverUtilities.createLabelWithRollOverEffect();
		speedFactorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		speedFactorLabel.setFont(speedFactorLabel.getFont().deriveFont(Font.BOLD));

		final JComponent strictSpeedFactorSliderComponent = buildSpeedFactorSliderComponent(model);
		speedFactorLabel.addMouseListener(createPopupMenuTrigger(strictSpeedFactorSliderComponent,
				createPopupWindow(model, strictSpeedFactorSliderComponent)));
		speedFactorLabel.setToolTipText(PLAYBACK_SPEED_LABEL_TOOLTIP);

		// Each model value is mapped to label text, e.g. 1.25f becomes "1.25X".
		Observable<String> observable = model.getSpeedFactor().getObservable()
				.map(speedFactor -> convertSpeedFactorToStringForLabel(speedFactor));
		observable.subscribe(text -> speedFactorLabel.setText(text));
		return speedFactorLabel;
	}

	private static MouseAdapter createPopupMenuTrigger(JComponent component, JPopupMenu menu) {
		// Starting at -1 means no hide has been recorded, so the first press always passes the
		// delay check.
		final AtomicLong lastDisappearTime = new AtomicLong(-1);
		menu.addPopupMenuListener(createPopupDisappearTrackingListener(lastDisappearTime));
		return new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent event) {
				if (shouldNotDisplayPopup(lastDisappearTime)) {
					return;
				}
				Component invoker = event.getComponent();
				Point point = calculatePopupMenuPosition(menu, invoker);
				// The extra 10 px drops the popup slightly below the computed point.
				menu.show(invoker, (int) point.getX(), (int) point.getY() + 10);
				// Gives the slider focus so key input goes to it right after the popup opens.
				component.requestFocusInWindow();
			}

			private boolean shouldNotDisplayPopup(final AtomicLong lastDisappearTime) {
				// Example: hidden at t=5000, a press at 5060 gives 4960 < 5000 and is ignored; a
				// press at 5150 gives 5050 and shows the popup.
				return System.currentTimeMillis() - POPUP_SHOW_HIDE_DELAY < lastDisappearTime.get();
			}
		};
	}

	private static PopupMenuListener createPopupDisappearTrackingListener(final AtomicLong lastDisappearTime) {
		return new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
				// don't care
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
				// Stamps the hide time however the popup closes, which is what the press handler
				// compares against.
				lastDisappearTime.set(System.currentTimeMillis());
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent event) {
				// don't care
			}
		};
	}

	/**
	 * Right-aligns the popup with the window's right edge and places its top just below the
	 * component, working in screen coordinates first. JPopupMenu.show takes coordinates relative
	 * to the invoker, so the point is converted back. For example, a window at x=100 with width
	 * 800 and a 300 px popup gives screen x=600, which is 50 for a component at screen x=550.
	 */
	static Point calculatePopupMenuPosition(JPopupMenu menu, Component component) {
		Window windowForComponent = GuiUtilities.getWindowForComponent(component);
		int popupX = (int) windowForComponent.getLocationOnScreen().getX() + windowForComponent.getWidth()
				- (int) menu.getPreferredSize().getWidth();
		Point absPoint = new Point(popupX, (int) component.getLocationOnScreen().getY() + component.getHeight());
		Point relPoint = new Point(absPoint);
		SwingUtilities.convertPointFromScreen(relPoint, component);
		return relPoint;
	}

	/**
	 * Stacks a spacer, the slow/normal/fast labels, the slider and a second spacer vertically. The
	 * four containers get the same wheel redispatcher so scrolling anywhere over the popup moves
	 * the slider.
	 */
	private static JPopupMenu createPopupWindow(SpeedFactorModel model, JComponent strictSpeedFactorSliderComponent) {
		final Component topSpacer = Box.createVerticalStrut(20);
		final JPanel labelPanel = createLabelPanel(model);
		final Component bottomSpacer = Box.createVerticalStrut(20);
		final MouseWheelListener redispatcher = createRedispatchingMouseWheelListener(strictSpeedFactorSliderComponent);
		final JPanel panel = new JPanel(new GridBagLayout());

		topSpacer.addMouseWheelListener(redispatcher);
		labelPanel.addMouseWheelListener(redispatcher);
		bottomSpacer.addMouseWheelListener(redispatcher);
		panel.addMouseWheelListener(redispatcher);

		final GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setFill(
				GridBagConstraints.HORIZONTAL, 1, 0);

		panel.add(topSpacer, builder.setLocation(0, 0).getConstraints());
		// A y of -1 is the value of GridBagConstraints.RELATIVE, placing each component in the row
		// after the previous one.
		panel.add(labelPanel, builder.setLocation(0, -1).getConstraints());
		panel.add(strictSpeedFactorSliderComponent, builder.setLocation(0, -1).setInsets(10, 5, 0, 5).getConstraints());
		panel.add(bottomSpacer, builder.setLocation(0, -1).getConstraints());

		final JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.insert(panel, 0);
		return popupMenu;
	}

	private static MouseWheelListener createRedispatchingMouseWheelListener(JComponent component) {
		return new MouseWheelListener() {

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Hands the same event object to the slider, whose own wheel listeners then act on
				// it.
				component.dispatchEvent(e);
			}
		};
	}

	private static String floatFactorToString(float speedFactor, String formatString) {
		DecimalFormat formatter = new DecimalFormat(formatString);
		String formattedSpeedFactor = formatter.format(speedFactor);
		// Appends the multiplier sign, e.g. 1.5 gives "1.5X".
		return formattedSpeedFactor + "X"; //$NON-NLS-1$
	}

	private static String convertIntToLabelStringForSlider(Integer speedFactor) {
		return floatFactorToString(intToFloatFactor(speedFactor), LABEL_DECIMAL_FORMAT);
	}

	private static float intToFloatFactor(Integer speedFactor) {
		// Float division back to a factor, e.g. slider value 750 gives 0.75.
		return speedFactor / PLAYBACK_SPEED_UI_FACTOR_TO_AUDIO_FACTOR;
	}

	private static int floatFactorToInt(Float speedFactor) {
		// The cast truncates toward zero instead of rounding, so a product of 999.9997 becomes
		// 999.
		return (int) (speedFactor * PLAYBACK_SPEED_UI_FACTOR_TO_AUDIO_FACTOR);
	}

	private static void hookSliderToModel(SpeedFactorModel model,
			RxComponent<SpeedFactorSliderViewModel> component) {
		Observable<Float> sliderSpeedToModel = component.getModel().getSpeedFactor().getObservable()
				.map(TranscriptionAudioPanelSpeedFactorComponents::intToFloatFactor);
		// Every slider value change is converted to a factor and pushed into the model.
		model.getSpeedFactor().pipeFrom(sliderSpeedToModel);
	}

	private static void hookModelToSlider(SpeedFactorModel model,
			RxComponent<SpeedFactorSliderViewModel> component) {
		Observable<Integer> modelSpeedToSlider = model.getSpeedFactor().getObservable()
				.map(TranscriptionAudioPanelSpeedFactorComponents::floatFactorToInt);
		// The reverse direction: model factor changes are scaled and pushed into the slider's view
		// model.
		component.getModel().getSpeedFactor().pipeFrom(modelSpeedToSlider);
	}

	private static JPanel createLabelPanel(SpeedFactorModel model) {
		final JPanel labelPanel = new JPanel(new GridBagLayout());
		labelPanel.setOpaque(false);

		final JLabel slowLabel = new JLabel(WorkflowTranscriptionLocalization
				.getString("TranscriptionAudioPanelSpeedFactorComponents.Slow.Label")); //$NON-NLS-1$
		final JLabel normalLabel = createNormalSpeedLabel(model);
		final JLabel fastLabel = new JLabel(WorkflowTranscriptionLocalization
				.getString("TranscriptionAudioPanelSpeedFactorComponents.Fast.Label")); //$NON-NLS-1$

		final GridBagBuilder builder = new GridBagBuilder();
		// Relative x positions lay the labels out left to right as slow, glue, normal, glue, fast.
		// The two weighted glues split the spare width and keep the normal label centered.
		labelPanel.add(slowLabel, builder.setLocation(GridBagConstraints.RELATIVE, 0).setAnchor(GridBagConstraints.WEST).setInsets(5, 5, 0, 0)
				.getConstraints());
		labelPanel.add(Box.createHorizontalGlue(), builder.setLocation(GridBagConstraints.RELATIVE, 0).setFill(GridBagConstraints.HORIZONTAL, 1,
				0).setAnchor(GridBagConstraints.WEST).getConstraints());
		labelPanel.add(normalLabel, builder.setLocation(GridBagConstraints.RELATIVE, 0).setAnchor(GridBagConstraints.CENTER).setInsets(5, 0, 0, 0)
				.getConstraints());
		labelPanel.add(Box.createHorizontalGlue(),
				builder.setLocation(GridBagConstraints.RELATIVE, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
		labelPanel.add(fastLabel, builder.setLocation(GridBagConstraints.RELATIVE, 0).setInsets(5, 0, 0, 5).setAnchor(GridBagConstraints.EAST)
				.getConstraints());
		return labelPanel;
	}

	private static JLabel createNormalSpeedLabel(SpeedFactorModel model) {
		final JLabel normalLabel = RollOverUtilities.createLabelWithRollOverEffect();
		normalLabel.setText(WorkflowTranscriptionLocalization
				.getString("TranscriptionAudioPanelSpeedFactorComponents.Normal.Label")); //$NON-NLS-1$
		normalLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		normalLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent event) {
				// Resets the model to 1.0; through the model-to-slider hook this moves the slider
				// to 1000 and the label shows "1X".
				model.getSpeedFactor().setValue(1f);
			}
		});
		return normalLabel;
	}

	private static JComponent buildSpeedFactorSliderComponent(SpeedFactorModel model) {
		// The formatter turns slider integers into tick label text, e.g. 1250 becomes "1.25X".
		final RxComponent<SpeedFactorSliderViewModel> component = SpeedFactorSliderView
				.buildSpeedFactorSliderComponent(createPlaybackSpeedSlider(), Optional
						.of(TranscriptionAudioPanelSpeedFactorComponents::convertIntToLabelStringForSlider));
		// Both hooks are attached before the view is returned, so the model and slider are linked
		// from the start.
		hookSliderToModel(model, component);
		hookModelToSlider(model, component);
		return component.getView();
	}

	private static JSlider createPlaybackSpeedSlider() {
		final JSlider strictSpeedFactorSlider = EnhancedJSlider.createSliderWithSnapToTickAgnosticPaint(
				MINIMUM_PLAYBACK_SPEED_UI_FACTOR, MAXIMUM_PLAYBACK_SPEED_UI_FACTOR);
		strictSpeedFactorSlider.setFocusable(true);
		strictSpeedFactorSlider.setOpaque(false);
		strictSpeedFactorSlider.setMajorTickSpacing(MAJOR_TICK_PLAYBACK_SPEED);
		strictSpeedFactorSlider.setMinorTickSpacing(MINOR_TICK_PLAYBACK_SPEED);
		strictSpeedFactorSlider.setOrientation(SwingConstants.HORIZONTAL);
		strictSpeedFactorSlider.setPaintTicks(true);
		// Snapping is off so the slider can stop between ticks, e.g. at 1100 (1.1×).
		strictSpeedFactorSlider.setSnapToTicks(false);
		strictSpeedFactorSlider.setValue(INITIAL_PLAYBACK_SPEED_UI_FACTOR);

		// each wheel notch moves the slider by a hundredth of its range
		final MouseWheelListener speedFactorMouseWheelListener = EnhancedJSlider.createMouseWheelListener(
				strictSpeedFactorSlider, -1
						* ((strictSpeedFactorSlider.getMaximum() - strictSpeedFactorSlider.getMinimum()) / 100), true);
		// With the 500–1500 range the step is (1500-500)/100 = 10, passed as -10. Only the
		// snap-to-tick disabling wrapper is registered on the slider, and it delegates to the
		// inner listener.
		strictSpeedFactorSlider.addMouseWheelListener(EnhancedJSlider.createSnapToTickDisablingMouseWheelListener(
				strictSpeedFactorSlider, speedFactorMouseWheelListener));

		return strictSpeedFactorSlider;
	}
}
