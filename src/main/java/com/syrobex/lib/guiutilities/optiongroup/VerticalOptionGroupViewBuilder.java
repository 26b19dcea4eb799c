/*
 * Abstract builder that stacks one item view per option, made by the subclass's buildView(M), in a
 * single GridBag column on a transparent panel. The returned OptionGroupView keeps an
 * option-to-view map; it reads the selection from the item views but resets through the option
 * models.
 */
package com.syrobex.lib.guiutilities.optiongroup;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.guiutilities.View;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class VerticalOptionGroupViewBuilder<M extends OptionModel> implements OptionGroupViewBuilder<M>
{
    public interface SelectableItemView extends View.JComponentView {

        boolean isSelected();

    }

    /**
     * Subclass hook that creates the Swing view for a single option.
     */
    protected abstract SelectableItemView buildView(M optionModel);

    @Override
    public OptionGroupView<M> buildView(final List<M> options) {
        final JComponent component = new JPanel(new GridBagLayout());
        component.setOpaque(false);
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        // Row counter: the first option goes to row 0, the second to row 1, and so on.
        int i = 0;
        // The LinkedHashMap keeps the options' order, so getSelection lists options in list order.
        final Map<M, SelectableItemView> map = new LinkedHashMap<>();
        for (M option : options) {
            SelectableItemView view = buildView(option);
            map.put(option, view);
            // Horizontal fill makes each item span the width of the column.
            component.add(view.getComponent(), builder.setLocation(0, i++).setFill(
                    GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        }
        return new OptionGroupViewBuilder.OptionGroupView<M>() {
            @Override
            public void destroy() {
                for (SelectableItemView view : map.values()) {
                    view.destroy();
                }

            }

            @Override
            public JComponent getComponent() {
                return component;
            }

            @Override
            public ImmutableSet<M> getSelection() {
                ImmutableSet.Builder<M> builder = ImmutableSet.builder();
                for (Map.Entry<M, SelectableItemView> entry : map.entrySet()) {
                    if (entry.getValue().isSelected()) {
                        builder.add(entry.getKey());
                    }
                }
                return builder.build();
            }

            @Override
            public ImmutableSet<M> getItems() {
                // Built from the list passed to buildView, not from the map.
                return ImmutableSet.copyOf(options);
            }

            @Override
            public void reset() {
                // Only the models are reset; a widget follows only if its item view is bound to
                // its model, as buildBoundCheckBox does.
                for (M option : options) {
                    option.reset();
                }
            }
        };
    }
}
