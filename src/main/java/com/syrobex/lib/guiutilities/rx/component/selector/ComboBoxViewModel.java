/*
 * Holds the selected item and the item list for a combo box as two registered properties. Callers
 * look each one up by its property id through the base model.
 */
package com.syrobex.lib.guiutilities.rx.component.selector;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.rx.model.AbstractRxModel;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyId;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;

public class ComboBoxViewModel<M> extends AbstractRxModel {

	private final RxPropertyId<M> mSelectedItem;
	private final RxPropertyId<ImmutableList<M>> mItems;

	public ComboBoxViewModel() {

		mSelectedItem = new RxPropertyId<>();
		mItems = new RxPropertyId<>();

		// The selection starts as null and the item list starts empty, so subscribers get defined
		// initial values.
		registerProperty(mSelectedItem, new RxPropertyImpl<>(null));
		registerProperty(mItems, new RxPropertyImpl<>(ImmutableList.of()));
	}

	public RxProperty<M> getSelectedItem() {

		return getProperty(mSelectedItem);
	}

	public RxProperty<ImmutableList<M>> getItems() {

		return getProperty(mItems);
	}
}
