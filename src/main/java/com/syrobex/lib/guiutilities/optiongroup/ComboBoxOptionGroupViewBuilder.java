/*
 * Builds a panel holding one combo box over a list of option models and keeps the two in sync both
 * ways. An item listener copies box selection changes into the models, and a subscription to each
 * model's selected observable moves the box selection when that model becomes selected. The first
 * model is then marked selected as the default. A model that reports itself as not a valid
 * selection is removed from the box once it is deselected and the popup is closed, and the view's
 * reset puts it back at index 0. destroy removes the item listener and the model subscriptions.
 */
package com.syrobex.lib.guiutilities.optiongroup;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.guiutilities.rx.SwingRxUtilities;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.rx.RxFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

/**
 * Constructs a mutually exclusive selector out of a combo box.<br/>
 * <br/>
 * The first item in a selection group is the default selected item.<br/>
 * <br/>
 * A non-selectable item is removed from the combo box once it is no longer selected and the popup is closed.
 */
public class ComboBoxOptionGroupViewBuilder<M extends ComboBoxOptionModel> implements OptionGroupViewBuilder<M> {

    /**
     * Set by each buildView call to the first model whose isValidSelection is false. The returned
     * view's reset reads this field.
     */
    Optional<M> mNonSelectableItem = Optional.absent();

    @Override
    public OptionGroupView<M> buildView(final List<M> models) {
        final JComponent component = new JPanel(new BorderLayout());
        // The Vector is a copy of the list, so removing items from the box leaves the models list
        // unchanged.
        final JComboBox<M> box = new JComboBox<M>(new Vector<M>(models));
        box.setRenderer(createListCellRenderer());
        component.add(box, BorderLayout.NORTH);
        final Destroyable destroyable = bindViewToModel(models, box);

        /* Indicates our default option is now chosen. */
        models.get(0).setSelected(true);

        mNonSelectableItem = extractNonSelectableItem(models);
        // Must follow the previous line, because it reads the field that line sets.
        addItemDeletorIfNecessary(box);

        return new OptionGroupView<M>() {

            @Override
            public void destroy() {
                destroyable.destroy();
            }

            @Override
            public JComponent getComponent() {
                return component;
            }

            @Override
            public ImmutableSet<M> getSelection() {
                // A combo box has at most one selection. ImmutableSet.of throws
                // NullPointerException when nothing is selected.
                return ImmutableSet.of((M) box.getSelectedItem());
            }

            @Override
            public ImmutableSet<M> getItems() {
                return getItemsForComboBox(box);
            }

            @Override
            public void reset() {
                if (mNonSelectableItem.isPresent()) {
                    M nonSelectableItem = mNonSelectableItem.get();
                    // The item is absent only if the deleter removed it, so it is never inserted
                    // twice.
                    if (!getItemsForComboBox(box).contains(nonSelectableItem)) {
                        box.insertItemAt(nonSelectableItem, 0);
                    }
                }

                for (M model : models) {
                    model.reset();
                }

                /* Indicates our default option is now chosen. */
                models.get(0).setSelected(true);
            }
        };
    }

    /**
     * Only the first invalid model is tracked; any later invalid models are never deleted by this
     * class.
     */
    private Optional<M> extractNonSelectableItem(final List<M> models) {
        for (M model : models) {
            if (!model.isValidSelection()) {
                return Optional.of(model);
            }
        }

        return Optional.absent();
    }

    private void addItemDeletorIfNecessary(final JComboBox<M> box) {
        if (mNonSelectableItem.isPresent()) {
            final M model = mNonSelectableItem.get();
            // combineLatest emits once both popup visibility and selection have produced a value,
            // and again on each change of either. distinctUntilChanged and the IS_TRUE filter keep
            // repeated equal results from triggering another deletion.
            Observable.combineLatest(SwingRxUtilities.createIsPopupVisibileObservable(box),
                    model.getSelectedObservable(), canDeleteItem()).distinctUntilChanged()
                    .filter(RxFunctions.IS_TRUE).subscribe(deleteItem(box, model));
        }
    }

    /**
     * Example: popup closed (false) and item not selected (false) gives true, so the item is
     * deleted. While the popup is open the result is false whatever the selection.
     */
    private static Func2<Boolean, Boolean, Boolean> canDeleteItem() {
        return new Func2<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean isPopupVisible, Boolean isSelectedNow) {
                if (isPopupVisible) {
                    return false;
                }
                return !isSelectedNow;
            }
        };
    }

    private Action1<Boolean> deleteItem(final JComboBox<M> box, final M model) {
        return new Action1<Boolean>() {
            @Override
            public void call(Boolean isDeletable) {
                Preconditions.checkArgument(isDeletable);
                box.removeItem(model);
            }
        };
    }

    /**
     * The returned Destroyable undoes both halves of the two-way binding: it unsubscribes from the
     * model observables and detaches the item listener.
     */
    private static <M extends OptionModel> Destroyable bindViewToModel(final List<M> models, final JComboBox<M> box) {
        final ItemListener listener = createSelectionChangedListener();
        box.addItemListener(listener);

        final Subscription subscription = setupModelObservers(models, box);

        return new Destroyable() {

            @Override
            public void destroy() {
                subscription.unsubscribe();
                box.removeItemListener(listener);
            }

        };
    }

    private static <M extends OptionModel> Subscription setupModelObservers(final List<M> models, final JComboBox<M> box) {
        // A single CompositeSubscription collects one subscription per model, so one unsubscribe
        // call ends them all.
        final CompositeSubscription subscription = new CompositeSubscription();
        for (final M model : models) {
            subscription.add(setupModelObserver(box, model));
        }
        return subscription;
    }

    private static <M extends OptionModel> Subscription setupModelObserver(final JComboBox<M> box, final M model) {
        final Action1<Boolean> action = updateComboBoxSelection(box, model);
        return model.getSelectedObservable().subscribe(action);
    }

    private static <M extends OptionModel> Action1<Boolean> updateComboBoxSelection(final JComboBox<M> box, final M model) {
        return new Action1<Boolean>() {
            @Override
            public void call(Boolean isSelected) {
                // Only true emissions move the box. Deselection needs no action here, because
                // selecting another item in the box replaces the old one.
                if (isSelected) {
                    box.setSelectedItem(model);
                }
            }
        };
    }

    /**
     * JComboBox reports a change from item A to item B as DESELECTED for A, then SELECTED for B.
     * So A ends unselected and B ends selected.
     */
    public static ItemListener createSelectionChangedListener() {
        return new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                if (itemEvent.getID() != ItemEvent.ITEM_STATE_CHANGED) {
                    return;
                }
                ComboBoxOptionModel newSelection = (ComboBoxOptionModel) itemEvent.getItem();
                if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                    newSelection.setSelected(true);
                } else if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {

                    newSelection.setSelected(false);
                }
            }

        };
    }

    /**
     * Draws each entry as a new JLabel with the model's label and ignores the selection and focus
     * flags.
     */
    private static <M extends OptionModel> ListCellRenderer<M> createListCellRenderer() {
        return new ListCellRenderer<M>() {
            public Component getListCellRendererComponent(JList<? extends M> list, M value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                return new JLabel(value.getLabel());
            }
        };
    }

    /**
     * Copies the box's current entries in index order, which ImmutableSet keeps. After the deleter
     * runs, the non-selectable item is absent from the result.
     */
    static <M> ImmutableSet<M> getItemsForComboBox(final JComboBox<M> box) {
        ImmutableSet.Builder<M> builder = ImmutableSet.builder();
        for (int i = 0; i < box.getItemCount(); i++) {
            builder.add(box.getItemAt(i));
        }
        return builder.build();
    }

}
