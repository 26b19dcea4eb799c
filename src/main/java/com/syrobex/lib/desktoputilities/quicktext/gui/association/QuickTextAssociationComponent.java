/*
 * Builds the association editor, where the user picks the modalities and body parts a quick text
 * is linked to. build creates one value-selector sub-component for each list. Each selector's
 * choices come from the model's configured set, read once when build runs, and its selected values
 * are fed from the model's selected set. QuickTextAssociationView lays the two selectors out side
 * by side. setupInteraction sends the user's selections back into the model as sets, and destroy
 * tears down both sub-components before the component itself.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.association;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextLocalization;
import com.syrobex.lib.guiutilities.rx.component.RxComponentImpl;
import com.syrobex.lib.guiutilities.rx.component.selector.ValueSelectorComponent;
import com.syrobex.lib.guiutilities.rx.component.selector.ValueSelectorTextView;
import com.syrobex.lib.guiutilities.rx.component.selector.ValueSelectorView;
import com.syrobex.lib.guiutilities.rx.component.selector.ValueSelectorViewModel;
import com.syrobex.lib.guiutilities.table.filterheader.GenericFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class QuickTextAssociationComponent extends RxComponentImpl<QuickTextAssociationModel, QuickTextAssociationView> {

    /**
     * Column count given to each selector's text field, which sets its preferred width.
     */
    private static final int SELECTOR_TEXT_FIELD_COLUMNS = 25;
    /**
     * Localized label passed to the body-part selector model along with its available values.
     */
    private static final String ALL_BODY_PARTS_LABEL = QuickTextLocalization.getString(
            "QuickTextAssociationComponent.AllBodyParts.Label");
    /**
     * Localized label passed to the modality selector model along with its available values.
     */
    private static final String ALL_MODALITIES_LABEL = QuickTextLocalization.getString(
            "QuickTextAssociationComponent.AllModalities.Label");
    /**
     * Kept only so that destroy can release the sub-component; the view holds the selector views.
     */
    private final ValueSelectorComponent<String> mModalitySelectorComponent;
    private final ValueSelectorComponent<String> mBodyPartSelectorComponent;

    private QuickTextAssociationComponent(
            QuickTextAssociationModel model,
            QuickTextAssociationView view,
            ValueSelectorComponent<String> modalitySelectorComponent,
            ValueSelectorComponent<String> bodyPartSelectorComponent) {
        // setupInteraction is handed to the base class as the wiring callback for this model and
        // view.
        super(model, view, QuickTextAssociationComponent::setupInteraction);
        mModalitySelectorComponent = modalitySelectorComponent;
        mBodyPartSelectorComponent = bodyPartSelectorComponent;
    }

    /**
     * Converts each selection list from a selector view into an ImmutableSet before it reaches the
     * model's property. The Subscription returned lets both pipes be cancelled together.
     */
    private static Subscription setupInteraction(QuickTextAssociationModel model, QuickTextAssociationView view) {
        CompositeSubscription subscriptions = new CompositeSubscription();
        subscriptions.add(
                model.getSelectedModalities().pipeFrom(view.getSelectedModalities(), ImmutableSet::copyOf));
        subscriptions.add(
                model.getSelectedBodyParts().pipeFrom(view.getSelectedBodyParts(), ImmutableSet::copyOf));
        return subscriptions;
    }

    @Override
    public void destroy() {
        // The selector sub-components are destroyed before super.destroy() tears down this
        // component's own wiring.
        mBodyPartSelectorComponent.destroy();
        mModalitySelectorComponent.destroy();
        super.destroy();
    }

    /**
     * The model's configured modalities and body parts must already have a value before this is
     * called, because createAvailableValues reads them at once and does not wait.
     */
    public static QuickTextAssociationComponent build(QuickTextAssociationModel model) {
        ValueSelectorViewModel<String> modalitySelectorModel = new ValueSelectorViewModel<>(
                createAvailableValues(model.getConfiguredModalities()), ALL_MODALITIES_LABEL);
        // The model's current selection is fed into the selector, so a selection set in the model
        // appears in the selector; the view-to-model direction is wired in setupInteraction.
        modalitySelectorModel.getSelectedValues().pipeFrom(model.getSelectedModalities(), ImmutableList::copyOf);
        ValueSelectorView<String> modalitySelectorView = new ValueSelectorView<>(
                modalitySelectorModel.getAvailableValues(),
                () -> new ValueSelectorTextView(SELECTOR_TEXT_FIELD_COLUMNS),
                new GenericFilterValueConverter());
        ValueSelectorComponent<String> modalitySelectorComponent = new ValueSelectorComponent<>(
                modalitySelectorModel, modalitySelectorView);

        ValueSelectorViewModel<String> bodyPartSelectorModel = new ValueSelectorViewModel<>(
                createAvailableValues(model.getConfiguredBodyParts()), ALL_BODY_PARTS_LABEL);
        bodyPartSelectorModel.getSelectedValues().pipeFrom(model.getSelectedBodyParts(), ImmutableList::copyOf);
        ValueSelectorView<String> bodyPartSelectorView = new ValueSelectorView<>(
                bodyPartSelectorModel.getAvailableValues(),
                () -> new ValueSelectorTextView(SELECTOR_TEXT_FIELD_COLUMNS),
                new GenericFilterValueConverter());
        ValueSelectorComponent<String> bodyPartSelectorComponent = new ValueSelectorComponent<>(
                bodyPartSelectorModel, bodyPartSelectorView);

        // The association view gets the two selector views only; their components stay responsible
        // for behaviour.
        QuickTextAssociationView view = new QuickTextAssociationView(modalitySelectorView, bodyPartSelectorView);

        return new QuickTextAssociationComponent(model, view, modalitySelectorComponent, bodyPartSelectorComponent);
    }

    /**
     * Turns the latest configured set into a map from each value to a label showing that same
     * value. For example, {CT, MR} becomes CT→label "CT" and MR→label "MR". Because the input is a
     * set, toMap never sees a duplicate key.
     */
    private static Map<String, ValueDescriptionLabel> createAvailableValues(
            Observable<ImmutableSet<String>> valuesObservable) {
        // Takes the currently available value synchronously
        List<ImmutableSet<String>> items = Lists.newArrayList();
        // Works only if the observable emits during subscribe, as a BehaviorSubject that already
        // holds a value does. Without a value, items stays empty and get(0) throws
        // IndexOutOfBoundsException.
        valuesObservable.take(1).subscribe(items::add);
        return items.get(0).stream().collect(Collectors.toMap(it -> it, QuickTextAssociationComponent::createLabel));
    }

    private static ValueDescriptionLabel createLabel(String item) {
        return new ValueDescriptionLabel(item);
    }
}
