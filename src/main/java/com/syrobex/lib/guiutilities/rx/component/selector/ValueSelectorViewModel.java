/*
 * Holds a fixed map of available values and a selected-values property registered with the model,
 * and derives display text from the selection. Each emission of the property is mapped either to
 * the empty-selection label or to the values' string forms joined by single spaces.
 */
package com.syrobex.lib.guiutilities.rx.component.selector;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.rx.model.AbstractRxModel;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyId;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class ValueSelectorViewModel<AnchorPoints> extends AbstractRxModel {
	/**
	 * An instance field despite its constant-style name, so each model instance registers its own
	 * id.
	 */
	private final RxPropertyId<List<AnchorPoints>> SELECTED_VALUES = RxPropertyId.newId();
	private final static String VALUES_SEPARATOR = " ";
	private final Map<AnchorPoints, ValueDescriptionLabel> mAvailableValues;
	private final Observable<String> mSelectedValuesText;
	private final String mEmptySelectionLabel;

	public ValueSelectorViewModel(Map<AnchorPoints, ValueDescriptionLabel> availableValues, String emptySelectionLabel) {
		// Both arguments are null-checked before anything is registered.
		mEmptySelectionLabel = checkNotNull(emptySelectionLabel);
		mAvailableValues = checkNotNull(availableValues);
		registerProperty(SELECTED_VALUES, new RxPropertyImpl<List<AnchorPoints>>(Lists.<AnchorPoints>newArrayList()));

		// Must run after registerProperty, because getSelectedValues looks the property up by its
		// id.
		mSelectedValuesText = createSelectedValuesText(getSelectedValues());
	}

	private Observable<String> createSelectedValuesText(RxProperty<List<AnchorPoints>> selectedValues) {
		return selectedValues.getObservable().map((values) -> selectedValuesToString(values));
	}

	/**
	 * For example, [A, B] gives "A B" and an empty list gives the empty-selection label; Guava's
	 * Joiner throws on a null element.
	 */
	private String selectedValuesToString(List<AnchorPoints> values) {
		if (values.isEmpty()) {
			return mEmptySelectionLabel;
		}
		return Joiner.on(VALUES_SEPARATOR).join(values);
	}

	/**
	 * Returns the map given at construction, not a copy.
	 */
	public Map<AnchorPoints, ValueDescriptionLabel> getAvailableValues() {
		return mAvailableValues;
	}

	public RxProperty<List<AnchorPoints>> getSelectedValues() {
		return getProperty(SELECTED_VALUES);
	}

	public Observable<String> getSelectedValuesText() {
		return mSelectedValuesText;
	}
}
