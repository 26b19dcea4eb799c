/*
 * Wraps a JComboBox as a view, exposing its selected item as an RxProperty and letting callers
 * replace its item list. The public factories optionally install a renderer from a display
 * function, then call the private constructor. The constructor builds the selected-item property
 * through ViewProperties and binds it to the view's lifetime.
 */
package com.syrobex.lib.guiutilities.rx.component.selector;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.renderer.CustomListCellRenderer;
import com.syrobex.lib.guiutilities.rx.ViewProperties;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.view.RxViewImpl;

import java.util.Collection;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Function;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ComboBoxView<M> extends RxViewImpl {

	private final RxProperty<M> mSelectedItem;

	private final JComboBox<M> mComboBox;

	private ComboBoxView(final JComboBox<M> comboBox, final Optional<Integer> maxRowCount) {

		super(comboBox);
		mComboBox = Preconditions.checkNotNull(comboBox);
		// The Optional passed in is forwarded unchanged; only the overload taking columns supplies
		// a value.
		mSelectedItem = ViewProperties.toSelectedItemProperty(mComboBox, maxRowCount);
		// Ties the property's lifetime to the view, so destroying the view also destroys the
		// property.
		bindLifetime(mSelectedItem);
	}

	public RxProperty<M> getSelectedItem() {

		return mSelectedItem;
	}

	public void setItems(final Collection<M> items) {

		// Copies the collection into a new DefaultComboBoxModel; for a non-empty list, that Swing
		// model selects the first element, so the previous selection is not kept.
		mComboBox.setModel(new DefaultComboBoxModel<>(new Vector<>(items)));
	}

	public static <T> ComboBoxView<T> createComboBoxView() {

		// Shows each item through its toString().
		return createComboBoxView(new JComboBox<T>(), t -> t.toString(), Optional.empty());
	}

	public static <T> ComboBoxView<T> createComboBoxView(final Function<T, String> displayFunction) {

		return createComboBoxView(new JComboBox<T>(), displayFunction, Optional.empty());
	}

	public static <T> ComboBoxView<T> createComboBoxView(
		final JComboBox<T> comboBox,
		final Function<T, String> displayFunction,
		final int columns) {

		return createComboBoxView(comboBox, displayFunction, Optional.of(columns));
	}

	private static <T> ComboBoxView<T> createComboBoxView(
		final JComboBox<T> comboBox,
		final Function<T, String> displayFunction,
		final Optional<Integer> maxRowCount) {

		// Installs the renderer on the caller's combo box itself, replacing any renderer it
		// already had.
		comboBox.setRenderer(new CustomListCellRenderer<T>(displayFunction));
		return createComboBoxView(comboBox, maxRowCount);
	}

	public static <T> ComboBoxView<T> createComboBoxView(final JComboBox<T> comboBox) {

		return createComboBoxView(comboBox, Optional.empty());
	}

	private static <T> ComboBoxView<T> createComboBoxView(
		final JComboBox<T> comboBox,
		final Optional<Integer> maxRowCount) {

		return new ComboBoxView<>(comboBox, maxRowCount);
	}
}
