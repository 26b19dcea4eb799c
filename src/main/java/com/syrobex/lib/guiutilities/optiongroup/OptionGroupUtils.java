package com.syrobex.lib.guiutilities.optiongroup;

import com.google.common.base.Preconditions;
import com.syrobex.tools.lib.Destroyable;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

import rx.Subscription;
import rx.functions.Action1;

public class OptionGroupUtils {

    private OptionGroupUtils() {
        // utility class
    }

    /**
     * Creates a {@code JCheckBox} which is bound to the specified {@code OptionModel}.
     */
    public static <M extends OptionModel> VerticalOptionGroupViewBuilder.SelectableItemView buildBoundCheckBox(M model) {
        Preconditions.checkNotNull(model);
        final JCheckBox box = new JCheckBox(model.getLabel());
        // Not opaque, so the parent's background shows through.
        box.setOpaque(false);
        final Destroyable destroyable = bindOptionComponentToModel(box, model);
        return new VerticalOptionGroupViewBuilder.SelectableItemView() {
            @Override
            public void destroy() {
                destroyable.destroy();
            }

            @Override
            public JCheckBox getComponent() {
                return box;
            }

            @Override
            public boolean isSelected() {
                return box.isSelected();
            }
        };
    }

    /**
     * Associates a buttons {@code ButtonModel} with an {@code OptionModel}
     * so that it is updated when the button's status changes and visa versa. Basically we are binding the the two
     * models to be consistent.
     */
    static <M extends OptionModel> Destroyable bindOptionComponentToModel(final AbstractButton button, final M model) {
        final ItemListener listener = createSelectionChangedListener(model);
        button.addItemListener(listener);
        // Subscribing emits the model's current value at once. The listener added above then
        // pushes that value back to the model. The loop stops because Swing fires no event when
        // the state is unchanged, and getSelectedObservable drops repeated values.
        final Subscription subscription = model.getSelectedObservable().subscribe(createButtonStateUpdater(button));
        return new Destroyable() {

            @Override
            public void destroy() {
                // Only detaches the two directions. The model's selected state is left as it is.
                subscription.unsubscribe();
                button.removeItemListener(listener);

            }
        };
    }

    /**
     * Creates an {@code ItemListener} which acts as an observer and is responsible
     * for updating the {@code OptionModel}'s selected state.
     */
    public static <M extends OptionModel> ItemListener createSelectionChangedListener(final M model) {
        return new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Events other than SELECTED and DESELECTED leave the model untouched.
                if (e.getID() != ItemEvent.ITEM_STATE_CHANGED) {
                    return;
                }
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    model.setSelected(Boolean.TRUE);

                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    model.setSelected(Boolean.FALSE);
                }
            }
        };
    }

    /**
     * Creates an {@code Action1} which is used to update the state of an {@code ButtonModel}.
     */
    private static Action1<Boolean> createButtonStateUpdater(final AbstractButton button) {
        return new Action1<Boolean>() {
            @Override
            public void call(Boolean isSelected) {
                button.setSelected(isSelected);
            }
        };
    }



    /**
     * Builds an {@code OptionGroupComponent} with a composite of {@code JCheckBox}
     * components.
     */
    public static <M extends OptionModel> OptionGroupComponent<M> buildCheckBoxOptionGroupComponent(List<M> options) {
        OptionGroupComponent<M> optionGroup = buildCheckBoxOptionGroupComponent();
        // setOptions builds the view and the subscriptions. Before this call, getView is absent.
        optionGroup.setOptions(options);
        return optionGroup;

    }

    /**
     * Builds an {@code OptionGroupComponent} with a composite of {@code JCheckBox}
     * components.
     */
    public static <M extends OptionModel> OptionGroupComponent<M> buildCheckBoxOptionGroupComponent() {
        return buildDefaultOptionGroupComponent(new CheckBoxOptionGroupViewBuilder<M>());
    }

    /**
     * Builds an {@code OptionGroupComponent} using the provided {@code optionGroupViewBuilder}
     *
     */
    public static <M extends OptionModel> OptionGroupComponent<M> buildDefaultOptionGroupComponent(OptionGroupViewBuilder<M> optionGroupViewBuilder) {
        // Starts with no options: no view and no selection until setOptions is called.
        return new OptionGroupComponentImpl<>(optionGroupViewBuilder);

    }


    /**
     * The selector has no prompt item, and setOptions will not add one.
     */
    public static <M extends ComboBoxOptionModel> OptionGroupComponent<M> buildComboBoxOptionGroupComponent() {
        return new ComboBoxOptionSelector<>();
    }
    /**
     * Builds a {@code ComboBoxOptionSelector} containing a list of {@link ActionOptionModel}'s ,
     * the first item in the ComboBox will be a non-selectable label. The label should indicate
     * to the user that a selection is required.
     * 
     * @param options The options that should be added to combobox
     */
    public static <M extends ComboBoxOptionModel> OptionGroupComponent<M> buildComboBoxOptionGroupComponent(List<M> options,
            M message) {
        // message becomes the first entry. If it is null, no prompt is shown.
        return new ComboBoxOptionSelector<>(options, message);
    }

}
