/*
 * Builds a labelled column of toggle buttons for picking values of a labelled enum: radio buttons
 * joined in one ButtonGroup in single mode, check boxes otherwise. Optional extras are a
 * "Specific:" button paired with a value editor for values outside the option list, and an
 * unspecified button at the bottom. Every button change runs optionSelected, which enables the
 * value editor only while Specific is selected and enabled, then notifies the view change
 * listener. Instances come only from the static create overloads, where omitted extras are passed
 * as null.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import DataStructures.CollectionUtilities;
import DataStructures.LabeledEnum;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerUtils;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorController.ViewChangeListener;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CriteriaSelectorBuilder<T extends LabeledEnum> {

    /**
     * One button per option; this keyed lookup is what getSelectedOptions and getSelectedOption
     * read.
     */
    private final Map<T, JToggleButton> mOptionButtons;
    /**
     * Null when no unspecified label was given.
     */
    private final JToggleButton mUnspecifiedButton;
    /**
     * Null exactly when there is no specific value builder, so code that checks one can rely on
     * the other.
     */
    private final JToggleButton mSpecificButton;
    private final JPanel mMainPanel;
    private final SpecificValueBuilder<T> mSpecificValuePanelBuilder;
    private final ViewChangeListener mViewChangeListener;
    private final boolean mSingleMode;

    private CriteriaSelectorBuilder(String topLabel, boolean singleMode, String unspecifiedLabel,
            List<T> options, SpecificValueBuilder<T> specificValuePanelBuilder, ViewChangeListener viewChangeListener) {
        mSingleMode = singleMode;
        mSpecificValuePanelBuilder = specificValuePanelBuilder;
        mViewChangeListener = viewChangeListener;
        // createButton reads mSingleMode, so the mode must be set first; all buttons must exist
        // before buildPanel places them.
        mUnspecifiedButton = unspecifiedLabel == null ? null : createButton(unspecifiedLabel);
        mSpecificButton = mSpecificValuePanelBuilder == null ? null : createButton("Specific:");
        mOptionButtons = CollectionUtilities.finalMap(createButtons(options));
        mMainPanel = buildPanel(topLabel, options);
    }

    public JComponent getComponent() {
        return mMainPanel;
    }

    /**
     * Null clears; a listed option selects its button; any other value goes to the Specific button
     * and editor, and throws IllegalStateException when there is none. In multi mode selecting an
     * option does not uncheck the others.
     */
    public void setSelectedOption(T option) {
        if (option == null) {
            clearSelectedOption();
        } else if (mOptionButtons.containsKey(option)) {
            mOptionButtons.get(option).setSelected(true);
        } else if (mSpecificButton == null) {
            // cannot set the specific value. Invalid configuration.
            throw new IllegalStateException();
        } else {
            setSpecificValue(option);
        }
    }

    public void clearSelectedOption() {
        // In single mode the ButtonGroup deselects every other button when the unspecified one is
        // selected, so nothing else needs clearing.
        if (mUnspecifiedButton != null && mSingleMode) {
            mUnspecifiedButton.setSelected(true);
        } else if (mSingleMode) {
            // there must be an unspecified button if we are in single selection mode.
            throw new IllegalStateException();
        } else {
            // Multi mode has no group, so each box is unchecked by hand before the unspecified
            // box, if any, is checked.
            for (JToggleButton button : mOptionButtons.values()) {
                button.setSelected(false);
            }
            if (mSpecificButton != null) {
                mSpecificButton.setSelected(false);
            }
            if (mUnspecifiedButton != null) {
                mUnspecifiedButton.setSelected(true);
            }
        }
    }

    /**
     * Returns a new set of checked option buttons only; e.g. with A and C checked it gives {A, C},
     * and neither Specific nor unspecified is counted.
     */
    public Set<T> getSelectedOptions() {
        Set<T> selectedOptions = new HashSet<>();
        for (T option : mOptionButtons.keySet()) {
            if (mOptionButtons.get(option).isSelected()) {
                selectedOptions.add(option);
            }
        }
        return selectedOptions;
    }

    public T getSelectedOption() {
        // Only single mode guarantees at most one selected button.
        if (!mSingleMode) {
            throw new IllegalStateException("");
        }
        // The ButtonGroup allows one selection, so the map's unordered iteration still finds the
        // single answer.
        for (T option : mOptionButtons.keySet()) {
            if (mOptionButtons.get(option).isSelected()) {
                return option;
            }
        }

        // no selected option. handle specific value if defined.
        if (isSpecificValueSet()) {
            return getSpecificValue();
        }

        // Reached when the unspecified button is selected or nothing is.
        return null;
    }

    private void setSpecificValue(T value) {
        // Guards direct calls; setSelectedOption has already checked that the Specific button
        // exists.
        if (mSpecificValuePanelBuilder == null) {
            throw new IllegalStateException();
        }
        mSpecificButton.setSelected(true);
        mSpecificValuePanelBuilder.setValue(value);
    }

    private boolean isSpecificValueSet() {
        if (mSpecificButton == null) {
            return false;
        }
        return mSpecificButton.isSelected();
    }

    private T getSpecificValue() {
        // Null when there is no Specific button or it is not selected, so callers get null rather
        // than a stale editor value.
        if (mSpecificButton == null || !mSpecificButton.isSelected()) {
            return null;
        }
        return mSpecificValuePanelBuilder.getValue();
    }

    /**
     * Disabling the Specific button changes its model, which fires a change event, so
     * optionSelected then disables the value editor too.
     */
    public void setEnabled(boolean enabled) {
        for (JToggleButton button : mOptionButtons.values()) {
            button.setEnabled(enabled);
        }
        if (mSpecificButton != null) {
            mSpecificButton.setEnabled(enabled);
        }
        if (mUnspecifiedButton != null) {
            mUnspecifiedButton.setEnabled(enabled);
        }
    }

    private Map<T, JToggleButton> createButtons(List<T> options) {
        Map<T, JToggleButton> optionBtns = new HashMap<>();
        for (T option : options) {
            optionBtns.put(option, createOptionButton(option));
        }
        return optionBtns;
    }

    private JToggleButton createOptionButton(T option) {
        return createButton(option.getUiLabel());
    }

    private JToggleButton createButton(String label) {
        // The change listener fires on every button-model change, not just selection, so the view
        // change listener may be called several times per click.
        JToggleButton button = mSingleMode ? ProtocolManagerUtils.createRadioButton(label)
                : ProtocolManagerUtils.createCheckBox(label);
        button.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ev) {
                optionSelected();
            }
        });
        return button;
    }

    /**
     * Rows go heading, then options in list order, then the specific row, then the unspecified
     * button last.
     */
    private JPanel buildPanel(String topLabel, List<T> options) {
        JPanel container = new JPanel(new BorderLayout());

        JComponent buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setOpaque(false);
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        int row = 0;
        JLabel label = new JLabel(topLabel);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        buttonPanel.add(label, builder.setLocation(0, row++)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setInsets(10, 20, 10, 0).getConstraints());
        for (T option : options) {
            buttonPanel.add(mOptionButtons.get(option), builder.setLocation(0, row++)
                    .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                    .setInsets(0, 20, 0, 0).getConstraints());
        }
        if (mSpecificValuePanelBuilder != null) {
            buttonPanel.add(buildSpecificValueComponent(mSpecificValuePanelBuilder), builder.setLocation(0, row++)
                    .setFill(GridBagConstraints.NONE, 1.0, 0.0)
                    .setInsets(0, 20, 0, 0).getConstraints());
        }
        if (mUnspecifiedButton != null) {
            buttonPanel.add(mUnspecifiedButton, builder.setLocation(0, row++)
                    .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                    .setInsets(0, 20, 0, 0).getConstraints());
        }
        container.add(buttonPanel, BorderLayout.NORTH);

        // The group makes the options, Specific and unspecified mutually exclusive; multi mode
        // leaves them independent.
        if (mSingleMode) {
            ButtonGroup group = new ButtonGroup();
            for (JToggleButton button : mOptionButtons.values()) {
                group.add(button);
            }
            if (mSpecificButton != null) {
                group.add(mSpecificButton);
            }
            if (mUnspecifiedButton != null) {
                group.add(mUnspecifiedButton);
            }
        }

        return container;
    }

    private JComponent buildSpecificValueComponent(SpecificValueBuilder builder) {
        JPanel container = new JPanel();
        container.setOpaque(false);
        container.setLayout(new GridBagLayout());
        GridBagBuilder gridBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
        // Specific button takes weight 0.1 and the editor 1.0, so extra width goes mostly to the
        // editor column.
        container.add(mSpecificButton,
                gridBuilder.setLocation(0, 0).setFill(GridBagConstraints.NONE, 0.1, 0.0)
                .setInsets(0, 0, 0, 0).getConstraints());
        container.add(builder.getComponent(),
                gridBuilder.setLocation(1, 0).setFill(GridBagConstraints.NONE, 1.0, 0.0)
                .setInsets(0, 0, 0, 0).getConstraints());
        return container;
    }

    final void optionSelected() {
        if (mSpecificValuePanelBuilder != null) {
            // enable the specific panel only if the specific button is selected.
            mSpecificValuePanelBuilder.setEnabled(mSpecificButton.isSelected() && mSpecificButton.isEnabled());
        }
        mViewChangeListener.viewChanged();
    }

    public boolean isDataValid() {
        // Valid when there is no value editor; otherwise the editor's own check decides, whether
        // or not Specific is selected.
        return mSpecificValuePanelBuilder == null || mSpecificValuePanelBuilder.isDataValid();
    }

    public static <S extends LabeledEnum> CriteriaSelectorBuilder<S> create(String topLabel, boolean singleMode,
            List<S> options, ViewChangeListener viewChangeListener) {
        // Omits both the unspecified button and the value editor; in single mode such a selector
        // throws from clearSelectedOption.
        return create(topLabel, singleMode, null, options, viewChangeListener);
    }

    public static <S extends LabeledEnum> CriteriaSelectorBuilder<S> create(String topLabel, boolean singleMode,
            String unspecifiedLabel, List<S> options, ViewChangeListener viewChangeListener) {
        return create(topLabel, singleMode, unspecifiedLabel, options, null, viewChangeListener);
    }

    public static <S extends LabeledEnum> CriteriaSelectorBuilder<S> create(String topLabel, boolean singleMode,
            String unspecifiedLabel, List<S> options, SpecificValueBuilder<S> specificValuePanelBuilder,
            ViewChangeListener viewChangeListener) {
        return new CriteriaSelectorBuilder<>(topLabel, singleMode, unspecifiedLabel, options,
                specificValuePanelBuilder, viewChangeListener);
    }

}
