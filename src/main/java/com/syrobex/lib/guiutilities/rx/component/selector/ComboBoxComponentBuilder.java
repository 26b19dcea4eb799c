/*
 * Builds combo box components whose model is a fresh ComboBoxViewModel and whose view is a
 * ComboBoxView. Each overload differs only in how the view is created. All of them share one
 * initializer that pushes the model's item list into the view and keeps the selected item
 * synchronized in both directions.
 */
package com.syrobex.lib.guiutilities.rx.component.selector;

import com.syrobex.lib.guiutilities.rx.component.InteractionInitializer;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;

import java.util.function.Function;

import javax.swing.JComboBox;

import rx.subscriptions.CompositeSubscription;

public class ComboBoxComponentBuilder {

	public static <M> RxComponent<ComboBoxViewModel<M>> build() {

		return createComponent(ComboBoxView.createComboBoxView());
	}

	public static <M> RxComponent<ComboBoxViewModel<M>> build(final JComboBox<M> comboBox) {

		return createComponent(ComboBoxView.createComboBoxView(comboBox));
	}

	public static <M> RxComponent<ComboBoxViewModel<M>> build(final Function<M, String> displayFunction) {

		return createComponent(ComboBoxView.createComboBoxView(displayFunction));
	}

	public static <M> RxComponent<ComboBoxViewModel<M>> build(
		final JComboBox<M> comboBox,
		final Function<M, String> displayFunction,
		final int columns) {

		return createComponent(ComboBoxView.createComboBoxView(comboBox, displayFunction, columns));
	}

	private static <M> RxComponent<ComboBoxViewModel<M>> createComponent(final ComboBoxView<M> view) {

		return RxComponent.createFor(
			new ComboBoxViewModel<>(),
			view,
			createInteractionInitializer());
	}

	/**
	 * The returned subscription bundles both links, so destroying the component stops item updates
	 * and selection syncing together.
	 */
	private static <M> InteractionInitializer<ComboBoxViewModel<M>, ComboBoxView<M>> createInteractionInitializer() {

		return (model, view) -> {

			final CompositeSubscription subscription = new CompositeSubscription();
			// Every new item list replaces the view's combo box model.
			subscription.add(model.getItems().getObservable().subscribe(view::setItems));

			// Links the model's selected-item property with the view's selected-item property.
			subscription.add(model.getSelectedItem().synchronizeWith(view.getSelectedItem()));
			return subscription;
		};
	}
}
