/*
 * Wraps a Swing JSlider as a reactive view whose integer value is exposed as an RxProperty, and
 * builds a component that pairs it with a model. The constructor binds the property to the slider,
 * optionally installs value labels, widens the slider, then moves the value away and back so a
 * change event fires for the starting value. It then wraps the slider in a generic view that
 * supplies the component, enabled state and mouse events, while lifetime calls go to a destroyer
 * built over the speed-factor property. buildSpeedFactorSliderComponent seeds the model with the
 * slider's current value before synchronizing it with the view's property.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.ViewProperties;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.guiutilities.rx.model.AbstractRxModel;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyId;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;
import com.syrobex.lib.guiutilities.rx.view.RxView;
import com.syrobex.tools.lib.Destroyable;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;

import rx.Observable;

public class SpeedFactorSliderView implements RxView {

	/**
	 * Only the preferred width is multiplied: a preferred size of 200x40 becomes 460x40.
	 */
	private static final float HORIZONTAL_SCALING_FACTOR = 2.3f;

	private final RxProperty<Integer> mSpeedFactorViewProperty;
	private final RxView mPlaybackSpeedSliderView;
	private final RxDestroyable mDestroyer;

	private final Optional<Function<Integer, String>> mLabelProducer;

	public SpeedFactorSliderView(JSlider playbackSpeedSlider, Optional<Function<Integer, String>> labelProducer) {
		mLabelProducer = Objects.requireNonNull(labelProducer);
		mSpeedFactorViewProperty = ViewProperties.toIntegerProperty(playbackSpeedSlider);
		mSpeedFactorViewProperty.getObservable().subscribe(slidervalue -> handleNewSliderValue(playbackSpeedSlider, slidervalue));
		// Labels are installed before adjustSize, so the measured preferred size already includes
		// them.
		mLabelProducer.ifPresent(function -> setupPlaybackSliderLabels(playbackSpeedSlider, function));
		adjustSize(playbackSpeedSlider);
		// Runs after the subscription above, so observers of the property receive the slider's
		// starting value.
		forceSetInitialValueWithChangeEvent(playbackSpeedSlider);
		mPlaybackSpeedSliderView = RxView.createFor(playbackSpeedSlider);
		mDestroyer = RxDestroyable.createDestroyer(mSpeedFactorViewProperty);
	}

	@Override
	public JComponent getComponent() {
		return mPlaybackSpeedSliderView.getComponent();
	}

	@Override
	public void destroy() {
		mDestroyer.destroy();
	}

	@Override
	public Observable<Boolean> isDestroyed() {
		return mDestroyer.isDestroyed();
	}

	@Override
	public void bindLifetime(Destroyable... destroyable) {
		mDestroyer.bindLifetime(destroyable);
	}

	public RxProperty<Integer> getSpeedFactor() {
		return mSpeedFactorViewProperty;
	}

	@Override
	public RxProperty<Boolean> getEnabledProperty() {
		return mPlaybackSpeedSliderView.getEnabledProperty();
	}

	@Override
	public Observable<MouseEvent> getMouseEvents() {
		return mPlaybackSpeedSliderView.getMouseEvents();
	}

	private void handleNewSliderValue(JSlider playbackSpeedSlider, int slidervalue) {}

	private static void adjustSize(JSlider playbackSpeedSlider) {
		Dimension preferredSize = playbackSpeedSlider.getPreferredSize();
		playbackSpeedSlider.setPreferredSize(new Dimension((int) (preferredSize.getWidth() * HORIZONTAL_SCALING_FACTOR), (int) preferredSize.getHeight()));
	}

	/**
	 * Swing only fires a change event when the value actually changes, so the value is first set
	 * to a different one and then restored. With range 50..200 and value 100 it goes 100 to 50 to
	 * 100. If the minimum equals the maximum, both calls set the same value.
	 */
	private static void forceSetInitialValueWithChangeEvent(JSlider playbackSpeedSlider) {
		int initialValue = playbackSpeedSlider.getValue();
		int differentValue = getDifferentValueForInitialSet(playbackSpeedSlider, initialValue);
		playbackSpeedSlider.setValue(differentValue);
		playbackSpeedSlider.setValue(initialValue);
	}

	/**
	 * Picks the minimum unless the slider already sits there, in which case it picks the maximum.
	 * For value 50 in 50..200 this returns 200.
	 */
	private static int getDifferentValueForInitialSet(JSlider playbackSpeedSlider, int initialValue) {
		if (playbackSpeedSlider.getMinimum() == initialValue) {
			return playbackSpeedSlider.getMaximum();
		}
		return playbackSpeedSlider.getMinimum();
	}

	private static void setupPlaybackSliderLabels(JSlider playbackSpeedSlider, Function<Integer, String> labelProducer) {
		playbackSpeedSlider.setPaintLabels(true);
		Dictionary<Integer, JLabel> labelTable = getLabelTableNoStyle(playbackSpeedSlider, labelProducer);
		playbackSpeedSlider.setLabelTable(labelTable);
	}

	private static Dictionary<Integer, JLabel> getLabelTableNoStyle(JSlider playbackSpeedSlider,
			final Function<Integer, String> labelProducer) {
		Dictionary<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
		int spacing = getLabelSpacing(playbackSpeedSlider);
		// Labels are placed at minimum, minimum plus spacing, and so on while not past the
		// maximum. Range 50..200 with spacing 25 gives 7 labels. With spacing 40 it gives 50, 90,
		// 130, 170, and 200 gets no label.
		for (int sliderValue = playbackSpeedSlider.getMinimum(); sliderValue <= playbackSpeedSlider
				.getMaximum(); sliderValue += spacing) {
			Integer index = Integer.valueOf(sliderValue);
			String label = labelProducer.apply(index);
			labelTable.put(index, new JLabel(label));
		}
		return labelTable;
	}

	private static int getLabelSpacing(JSlider playbackSpeedSlider) {
		int majorTickSpacing = playbackSpeedSlider.getMajorTickSpacing();
		// A spacing of 0 would never advance the label loop, so it falls back to 1 and labels
		// every value.
		if (majorTickSpacing != 0) {
			return majorTickSpacing;
		}
		return 1;
	}

	public static RxComponent<SpeedFactorSliderViewModel> buildSpeedFactorSliderComponent(JSlider playbackSpeedSlider,
			Optional<Function<Integer, String>> labelProducer) {
		SpeedFactorSliderViewModel model = new SpeedFactorSliderViewModel(playbackSpeedSlider.getValue());
		SpeedFactorSliderView view = new SpeedFactorSliderView(playbackSpeedSlider, labelProducer);
		// The model must be created from the slider's value first, so both sides start equal
		// before they are synchronized.
		model.getSpeedFactor().synchronizeWith(view.getSpeedFactor());
		return RxComponent.createFor(model, view);
	}

	public static class SpeedFactorSliderViewModel extends AbstractRxModel {

		private static final RxPropertyId<Integer> SPEED_FACTOR = RxPropertyId.newId();

		public SpeedFactorSliderViewModel(int initalSpeedFactor) {
			registerProperty(SPEED_FACTOR, new RxPropertyImpl<Integer>(initalSpeedFactor));
		}

		public RxProperty<Integer> getSpeedFactor() {
			return getProperty(SPEED_FACTOR);
		}
	}
}
