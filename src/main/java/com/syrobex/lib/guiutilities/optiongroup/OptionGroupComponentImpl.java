/*
 * Option group that tracks which models are selected by subscribing to each model's selected
 * observable and republishing the set through a BehaviorSubject. setOptions tears down the old
 * subscriptions and view, subscribes to the new models, emits the resulting set and then builds a
 * view with the injected builder. The view only renders the options; the selection set is fed by
 * the models and is not read from the view.
 */
package com.syrobex.lib.guiutilities.optiongroup;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

public class OptionGroupComponentImpl<M extends OptionModel> implements OptionGroupComponent<M> {

    private final OptionGroupViewBuilder<M> mOptionComponentBuilder;
    /**
     * This is a BehaviorSubject, so a new subscriber immediately receives the latest set.
     */
    final Subject<ImmutableSet<M>, ImmutableSet<M>> mSelectedOptionsSubject = BehaviorSubject.create();
    /**
     * The per-model actions change this set, and it is published only as immutable copies.
     */
    final Set<M> mSelectedOptions = new HashSet<>();

    private Optional<OptionGroupViewBuilder.OptionGroupView<M>> mView = Optional.absent();
    private Optional<Subscription> mSubscriptions = Optional.absent();

    public OptionGroupComponentImpl(OptionGroupViewBuilder<M> optionComponentBuilder) {
        mOptionComponentBuilder = optionComponentBuilder;
    }

    public OptionGroupComponentImpl(List<M> options, OptionGroupViewBuilder<M> optionComponentBuilder) {
        this(optionComponentBuilder);
        setOptions(options);
    }


    @Override
    public void destroy() {
        unsubscribeAll();
        if (mView.isPresent()) {
            mView.get().destroy();
        }

    }

    @Override
    public void setOptions(List<M> options) {
        // The old models must be unsubscribed before clearing, or their later changes would still
        // add them to the new set.
        unsubscribeAll();
        mSelectedOptions.clear();
        if (mView.isPresent()) {
            mView.get().destroy();
        }
        // Subscribing replays each model's current state, so initially selected models enter the
        // set here: with A selected and B not, the set becomes {A}, and the emit below repeats
        // {A}, which distinctUntilChanged hides from observers.
        this.mSubscriptions = Optional.of(subscribeAll(options));
        mSelectedOptionsSubject.onNext(ImmutableSet.copyOf(mSelectedOptions));
        mView = buildComponent(options);
    }

    private void unsubscribeAll() {
        if (mSubscriptions.isPresent()) {
            mSubscriptions.get().unsubscribe();
        }
    }

    @Override
    public Optional<JComponent> getView() {
        if (mView.isPresent()) {
            return Optional.<JComponent>of(mView.get().getComponent());
        }
        return Optional.absent();
    }

    @Override
    public Observable<ImmutableSet<M>> getSelectedOptionsObservable() {
        // Consecutive equal sets are dropped for each subscriber.
        return mSelectedOptionsSubject.distinctUntilChanged();
    }


    @Override
    public ImmutableSet<M> getSelectedOptions() {
        return ImmutableSet.copyOf(mSelectedOptions);
    }

    @Override
    public void reset() {
        // Without a view, which is the case after an empty option list, reset does nothing.
        if (mView.isPresent()) {
            mView.get().reset();
        }
    }

    private Subscription subscribeAll(List<M> options) {
        CompositeSubscription subscriptions = new CompositeSubscription();
        for (M model : options) {
            Action1<Boolean> action = createSelectionChangedAction(model);
            subscriptions.add(model.getSelectedObservable().subscribe(action));
        }
        return subscriptions;
    }

    private Optional<OptionGroupViewBuilder.OptionGroupView<M>> buildComponent(List<M> options) {
        Preconditions.checkNotNull(options);
        // An empty list yields no view, so getView returns absent.
        if (options.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(mOptionComponentBuilder.buildView(options));
    }

    private Action1<Boolean> createSelectionChangedAction(final M model) {
        return new Action1<Boolean>() {
            @Override
            public void call(Boolean isSelected) {
                if (isSelected) {
                    mSelectedOptions.add(model);
                } else {
                    mSelectedOptions.remove(model);
                }
                mSelectedOptionsSubject.onNext(ImmutableSet.copyOf(mSelectedOptions));
            }
        };
    }
}
