/*
 * Shows the current selection in a text view and opens a ValueChooser popup when that view is
 * clicked. Clicks are narrowed to MOUSE_CLICKED, paired with the latest value of the
 * selected-values property, and dropped while mIsPopupDisplayed is set. The chooser is seeded with
 * that selection. It reports back through one shared listener, which writes each new selection
 * into the property and clears the flag on done(). Destroying the view ends the click subscription
 * and destroys the property and the text view together.
 */
package com.syrobex.lib.guiutilities.rx.component.selector;

import DataStructures.Pair;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.component.text.TextView;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;
import com.syrobex.lib.guiutilities.rx.swingobservable.MouseEventSource.Predicate;
import com.syrobex.lib.guiutilities.rx.view.RxView;
import com.syrobex.lib.guiutilities.rx.view.RxViewBuilder0;
import com.syrobex.lib.guiutilities.table.filterheader.FilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooser;
import com.syrobex.lib.guiutilities.table.filterheader.SelectedValuesListener;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;
import com.syrobex.tools.lib.Destroyable;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import rx.Observable;
import rx.Subscription;

/**
 * AnchorPoints is a type parameter, not a class; it is both the key type of the available-values
 * map and the element type of the selection list.
 */
public class ValueSelectorView<AnchorPoints> implements RxView {
	private final Subscription mSubscription;
	private final RxProperty<List<AnchorPoints>> mSelectedValues;
	private final TextView mSelectorTextView;
	/**
	 * Package-private and not volatile; it is set once a chooser is shown and cleared only by the
	 * listener's done(), and while set every click is filtered out.
	 */
	boolean mIsPopupDisplayed = false;
	/**
	 * Absent unless a converter-taking constructor was used; it is handed unchanged to every
	 * ValueChooser this view opens.
	 */
	private final Optional<FilterValueConverter> mFilterConverter;
	private final RxDestroyable mDestroyer;

	public ValueSelectorView(Map<AnchorPoints, ValueDescriptionLabel> availableValues) {
		// Uses ValueSelectorTextView as the text view and no filter converter.
		this(availableValues, ValueSelectorTextView::new, Optional.<FilterValueConverter>absent());
	}

	public ValueSelectorView(Map<AnchorPoints, ValueDescriptionLabel> availableValues, FilterValueConverter filterValueConverter) {
		this(availableValues, ValueSelectorTextView::new, filterValueConverter);
	}

	public ValueSelectorView(Map<AnchorPoints, ValueDescriptionLabel> availableValues,
			RxViewBuilder0<TextView> rxViewBuilder, FilterValueConverter filterValueConverter) {
		// Guava's Optional.of throws a NullPointerException for a null converter, so this path
		// needs one.
		this(availableValues, rxViewBuilder, Optional.of(filterValueConverter));
	}

	private ValueSelectorView(Map<AnchorPoints, ValueDescriptionLabel> availableValues,
			RxViewBuilder0<TextView> rxViewBuilder, Optional<FilterValueConverter> filterValueConverter) {
		// Starts as an empty list, so the first chooser opens with nothing selected.
		mSelectedValues = new RxPropertyImpl<>(Lists.<AnchorPoints>newArrayList());

		mSelectorTextView = rxViewBuilder.buildView();
		mFilterConverter = filterValueConverter;

		// The text view must be built first, because the clicks that open the chooser come from
		// its mouse events.
		Subscription mouseClickInteractionSubcription = setupInteraction(mSelectorTextView.getMouseEvents(), mSelectedValues, availableValues);

		mSubscription = mouseClickInteractionSubcription;
		// One destroyer owns the click subscription, the selection property and the text view, so
		// all three end together.
		mDestroyer = RxDestroyable.createDestroyer(mSubscription::unsubscribe, mSelectedValues, mSelectorTextView);
	}

	private Subscription setupInteraction(Observable<MouseEvent> mouseEventObservable,
			RxProperty<List<AnchorPoints>> selectedValues,
			final Map<AnchorPoints, ValueDescriptionLabel> availableValues) {
		// A single listener is created here and reused by every chooser this view opens.
		final SelectedValuesListener<AnchorPoints> listener = createSelectedValuesListener(selectedValues);

		// Opens the chooser on a click, unless one is already showing
		return mouseEventObservable.filter(Predicate.MOUSE_CLICKED)
				.withLatestFrom(selectedValues.getObservable(),
						(mouseEvent, values) -> {
							// withLatestFrom attaches the selection as it stands at the click, and
							// it drops any click that arrives before the property has emitted.
							return Pair.newPair(mouseEvent, values);
						}).filter((e) -> !mIsPopupDisplayed).subscribe((e) -> {
							// getSecond is the selection list and getFirst the click event, both
							// passed to the new chooser.
							createAndShowValueChooser(availableValues, e.getSecond(), listener, e.getFirst());
						});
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
	public void bindLifetime(Destroyable... destroyables) {
		mDestroyer.bindLifetime(destroyables);
	}

	@Override
	public JComponent getComponent() {
		return mSelectorTextView.getComponent();
	}

	@Override
	public RxProperty<Boolean> getEnabledProperty() {
		return mSelectorTextView.getEnabledProperty();
	}

	@Override
	public Observable<MouseEvent> getMouseEvents() {
		return mSelectorTextView.getMouseEvents();
	}

	/**
	 * Setting this property changes the selection the next chooser opens with.
	 */
	public RxProperty<List<AnchorPoints>> getSelectedValues() {
		return mSelectedValues;
	}

	/**
	 * Returns the text view's own property; nothing in this class writes the selection into it.
	 */
	public RxProperty<String> getSelectedValuesText() {
		return mSelectorTextView.getTextProperty();
	}

	private void createAndShowValueChooser(Map<AnchorPoints, ValueDescriptionLabel> availableValues,
			List<AnchorPoints> selectedValues, SelectedValuesListener<AnchorPoints> listener, MouseEvent e) {

		new ValueChooser<>(availableValues, selectedValues, false, true, mFilterConverter, listener)
				.showAsPopup(e, false);
		// Set only after the popup is shown; clicks stay ignored until the listener's done()
		// resets it.
		mIsPopupDisplayed = true;
	}

	/**
	 * Each selection from the chooser replaces the property value, which the next click picks up.
	 * done() lets the next click open a chooser again.
	 */
	private SelectedValuesListener<AnchorPoints> createSelectedValuesListener(
			RxProperty<List<AnchorPoints>> selectedValues) {
		return new SelectedValuesListener<AnchorPoints>() {

			@Override
			public void valuesSelected(List<AnchorPoints> newSelectedValues) {
				selectedValues.setValue(newSelectedValues);
			}

			@Override
			public void done() {
				mIsPopupDisplayed = false;
			}
		};
	}
}
