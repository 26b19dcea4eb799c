/*
 * Combo box option group that hands all work to an OptionGroupComponentImpl built with
 * ComboBoxOptionGroupViewBuilder and filters what it reports. An optional prompt entry is placed
 * first in the option list. The observable keeps only sets that pass RxFunctions.sizeEquals(1),
 * and a selected entry whose isValidSelection is false comes out as an empty set;
 * getSelectedOptions drops such entries too.
 */
package com.syrobex.lib.guiutilities.optiongroup;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.tools.lib.concurrent.rx.RxFunctions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import rx.Observable;
import rx.functions.Func1;

public class ComboBoxOptionSelector<M extends ComboBoxOptionModel> implements OptionGroupComponent<M> {

    private final OptionGroupComponent<M> mOptionGroupComponent;

    @Override
    public void destroy() {
        mOptionGroupComponent.destroy();
    }

    public ComboBoxOptionSelector(List<M> options, M initialValue) {
        mOptionGroupComponent = new OptionGroupComponentImpl<>(addNonSelectableItemToModels(options, initialValue), new ComboBoxOptionGroupViewBuilder());
    }

    private List<M> addNonSelectableItemToModels(List<M> options, M initialValue) {
        // The list is copied so that inserting the prompt does not modify the caller's list.
        ArrayList<M> modifiableList = Lists.newArrayList(options);
        if (initialValue != null) {
            // Example: options [A, B] with prompt P give the list [P, A, B]; a null prompt leaves
            // [A, B].
            modifiableList.add(0, initialValue);
        }
        return modifiableList;
    }

    public ComboBoxOptionSelector() {
        this(Lists.newArrayList(), null);
    }

    @Override
    public Optional<JComponent> getView() {
        return mOptionGroupComponent.getView();
    }

    @Override
    public Observable<ImmutableSet<M>> getSelectedOptionsObservable() {
        Func1<ImmutableSet<M>, ImmutableSet<M>> mapper = convertInvalidSelectionsToEmptySet();
        return mOptionGroupComponent
                .getSelectedOptionsObservable()
                .filter(RxFunctions.<M>sizeEquals(1))
                .map(mapper);
    }

    @Override
    public ImmutableSet<M> getSelectedOptions() {
        ImmutableSet.Builder<M> builder = ImmutableSet.builder();
        // Unlike the observable, there is no size check here: every valid entry in the inner
        // selection is kept.
        for (M value : mOptionGroupComponent.getSelectedOptions()) {
            if (value.isValidSelection()) {
                builder.add(value);
            }
        }
        return builder.build();
    }

    @Override
    public void reset() {
        mOptionGroupComponent.reset();
    }

    @Override
    public void setOptions(List<M> options) {
        // The list is forwarded unchanged, so no prompt entry is inserted on this path.
        mOptionGroupComponent.setOptions(options);
    }

    private static <M extends ComboBoxOptionModel> Func1<ImmutableSet<M>, ImmutableSet<M>> convertInvalidSelectionsToEmptySet() {
        return new Func1<ImmutableSet<M>, ImmutableSet<M>>() {
            @Override
            public ImmutableSet<M> call(ImmutableSet<M> t1) {
                // Only the first element is read, so this relies on the filter never passing an
                // empty set; if the inner group emits {P} and P is invalid, subscribers see an
                // empty set instead.
                ComboBoxOptionModel selectedOption = t1.iterator().next();
                if (selectedOption.isValidSelection()) {
                    return t1;
                }
                return ImmutableSet.of();
            }
        };
    }
}
