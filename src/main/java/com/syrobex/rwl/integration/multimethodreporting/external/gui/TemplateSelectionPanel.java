/*
 * Builds a Swing row holding a label, a template combo box and an indeterminate "loading" progress
 * bar that stands in for the combo box until templates arrive. Any change of selection goes
 * through an overridden setSelectedItem, which asks mConfirmation before switching. The item
 * listener then passes each newly selected template to TemplateSelectionModel.setEditorTemplate.
 * setTemplates refills the list with that listener detached and turns null entries into
 * separators. setSelectedTemplate selects templates programmatically. The default confirmation
 * shows a discard dialog only when initial text exists and the report differs from it.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingLocalization;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import rx.functions.Func0;

public class TemplateSelectionPanel {

    private static final String DROP_DOWN_LABEL =
        MultiMethodReportingLocalization.getString("TemplateDropDown.DropDownLabel");
    private static final String LOADING_TEMPLATES_MSG =
        MultiMethodReportingLocalization.getString("TemplateDropDown.LoadingLabel");

    final TemplateSelectionModel mTemplateSelectionModel;

    private final JPanel mPanel;
    private final JComboBox mTemplateComboBox;
    private final JProgressBar mTemplateProgressBar;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * createTemplateComboBox registers it.
     */
    private final ItemListener mTemplateSelectionListener = createTemplateSelectionListener();
    /**
     * Returns true when the template change may proceed.
     */
    final Func0<Boolean> mConfirmation;

    public TemplateSelectionPanel(TemplateSelectionModel tsm, final Component parent) {
        // The default confirmation is bound to the model and uses the parent as the owner of the
        // dialog.
        this(tsm, () -> confirmTemplateChange(tsm, parent));
    }

    @VisibleForTesting
    TemplateSelectionPanel(
            TemplateSelectionModel templateSelectionModel,
            Func0<Boolean> isTemplateSelectConfirmed
    ) {
        mTemplateSelectionModel = templateSelectionModel;
        mConfirmation = isTemplateSelectConfirmed;
        mTemplateProgressBar = new JProgressBar(JProgressBar.HORIZONTAL);
        // The combo box must exist before createPanel, which places it in the layout.
        mTemplateComboBox = createTemplateComboBox();
        mPanel = createPanel();
    }

    public JComponent getComponent() {
        return mPanel;
    }

    public boolean isReportTemplatesInitialized() {
        // This is true once setTemplates has added any entry; separators count too, so a list of
        // only nulls also reports true.
        return mTemplateComboBox != null && mTemplateComboBox.getItemCount() > 0;
    }

    public void setTemplateEnabled(boolean enable) {
        mTemplateComboBox.setEnabled(enable);
    }

    private JPanel createPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());

        panel.setOpaque(false);

        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);

        // The label goes in column 0, the combo box in 1 and the progress bar in 2. Glue in column
        // 5 takes up the extra width.
        addDropDown(panel, builder, 0, DROP_DOWN_LABEL + " ", mTemplateComboBox, 75);
        addTemplateProgressBar(panel, builder, 0);
        panel.add(Box.createHorizontalGlue(),
            builder.setLocation(5, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        return panel;
    }

    private JComboBox createTemplateComboBox() {
        final JComboBox templates = new JComboBox() {
            @Override
            public void setSelectedItem(Object item) {
                // Separators are never selectable; the current selection stays as it is.
                if (item instanceof JSeparator) {
                    return;
                }
                // Clearing the selection, or choosing the template the model already holds, skips
                // confirmation. The check uses the model's template, not the combo box's current
                // item.
                if (item == null || itemIsThisTemplate(item, mTemplateSelectionModel.getSelectedTemplate())) {
                    super.setSelectedItem(item);
                    updateToolTip(item);
                    return;
                }
                // If the change is declined, the previous item stays selected and no ItemEvent
                // fires, so the editor is left untouched.
                if (!mConfirmation.call()) {
                    return;
                }
                super.setSelectedItem(item);
                updateToolTip(item);
            }

            private void updateToolTip(Object item) {
                if (item == null) {
                    return;
                }

                if (!(item instanceof MultiMethodDictationTemplate)) {
                    return;
                }
                MultiMethodDictationTemplate multiMethodDictationTemplate = (MultiMethodDictationTemplate)item;
                this.setToolTipText(multiMethodDictationTemplate.getDisplayName());
            }
        };
        templates.setRenderer(createTemplateListRenderer());
        templates.addItemListener(mTemplateSelectionListener);
        // Uses a heavyweight popup window for the drop-down list.
        templates.setLightWeightPopupEnabled(false);
        return templates;
    }

    private void addTemplateProgressBar(JPanel panel, GridBagBuilder builder, int currentColumn) {

        panel.add(mTemplateProgressBar, builder.setLocation(currentColumn + 2, 0).setAnchor(GridBagConstraints.LINE_END)
            .getConstraints());

        // The bar shows the loading text in indeterminate mode until setTemplates reports that
        // loading is complete.
        mTemplateProgressBar.setValue(0);
        mTemplateProgressBar.setString(LOADING_TEMPLATES_MSG);
        mTemplateProgressBar.setStringPainted(true);
        mTemplateProgressBar.setIndeterminate(true);
        mTemplateProgressBar.setEnabled(false);
    }

    private static BasicComboBoxRenderer createTemplateListRenderer() {
        return new BasicComboBoxRenderer() {
            @Override
            public Component getListCellRendererComponent(
                final JList list,
                final Object value,
                final int index,
                final boolean isSelected,
                final boolean cellHasFocus
            ) {
                // A separator entry is returned as its own component, so it draws as a line.
                if (value instanceof JSeparator) {
                    return (JSeparator)value;
                }
                // A null value, as with an empty selection, yields a null tooltip and an empty
                // cell.
                final MultiMethodDictationTemplate template = (MultiMethodDictationTemplate)value;

                String toolTip = null;
                if (template != null) {
                    toolTip = template.getDisplayName();
                }
                if (isSelected) {
                    list.setToolTipText(toolTip);
                }

                // The display name is passed as the value, so the cell shows it instead of the
                // template's toString.
                return super.getListCellRendererComponent(list, toolTip, index, isSelected, cellHasFocus);
            }
        };
    }

    private ItemListener createTemplateSelectionListener() {
        return new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent event) {
                // DESELECTED events are ignored; only the newly selected template reaches the
                // model.
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    final MultiMethodDictationTemplate template = (MultiMethodDictationTemplate)event.getItem();
                    mTemplateSelectionModel.setEditorTemplate(template);
                }
            }
        };
    }

    void setTemplates(
        List<MultiMethodDictationTemplate> templates,
        boolean templatesInitialized
    ) throws EditorException {
        // Once loading is done, the bar is hidden and the combo box shown; otherwise the reverse.
        if (templatesInitialized) {
            mTemplateProgressBar.setIndeterminate(false);
            mTemplateProgressBar.setVisible(false);
            mTemplateComboBox.setVisible(true);
        } else {
            mTemplateProgressBar.setIndeterminate(true);
            mTemplateProgressBar.setVisible(true);
            mTemplateComboBox.setVisible(false);
        }

        // The listener is detached while the list is rebuilt, so selections made while clearing or
        // adding items do not push templates into the editor.
        mTemplateComboBox.removeItemListener(mTemplateSelectionListener);
        mTemplateComboBox.removeAllItems();
        DebugUtilities.printTrace("Adding templates to the drop down");

        for (final MultiMethodDictationTemplate template : templates) {
            // Null entries in the list mark where a separator goes.
            if (template == null) {
                mTemplateComboBox.addItem(new JSeparator(SwingConstants.HORIZONTAL));
            } else {
                mTemplateComboBox.addItem(template);
            }
        }
        // Clearing to null takes the override's no-confirmation path and leaves nothing selected
        // before the listener is re-attached.
        mTemplateComboBox.setSelectedItem(null);
        mTemplateComboBox.addItemListener(mTemplateSelectionListener);
    }

    boolean setSelectedTemplate(
            final MultiMethodDictationTemplate template,
            boolean mustBeEnabled,
            boolean confirmed
    ) {
        // Passing mustBeEnabled as false allows selection even while the combo box is disabled.
        if (!mTemplateComboBox.isEnabled() && mustBeEnabled) {
            DebugUtilities.printTrace("Report template combo box is disabled. Template " + template.getDisplayName()
                + " will not be selected.");
            return false;
        }
        // A template not in the list is refused with false rather than added.
        if (!TemplateSelectionPanel.comboBoxContains(mTemplateComboBox, template)) {
            DebugUtilities.printWarning("Report template " + template + " was not selected. It is not present in the"
                + " combo box.");
            return false;
        }

        // Re-selecting the current item fires no SELECTED event, so the template is re-applied
        // directly. It still asks for confirmation unless the caller passed confirmed.
        if (itemIsThisTemplate(mTemplateComboBox.getSelectedItem(), template)) {
            if (confirmed || mConfirmation.call()) {
                mTemplateSelectionModel.setEditorTemplate(template);
            }
        } else {
            // Selecting the item asks for confirmation; once selected, mTemplateSelectionListener
            // sets the template in the editor.
            mTemplateComboBox.setSelectedItem(template);
        }
        return true;
    }

    /**
     * This is a linear scan that uses the same equality test as the selection logic.
     */
    private static boolean comboBoxContains(final JComboBox comboBox, final MultiMethodDictationTemplate template) {
        for (int index = 0; index < comboBox.getItemCount(); index++) {
            if (itemIsThisTemplate(comboBox.getItemAt(index), template)) {
                return true;
            }
        }
        return false;
    }

    /** Test the equality of a combo-box-provided item with a MultiMethodDictationTemplate. */
    @VisibleForTesting
    static boolean itemIsThisTemplate(Object o, MultiMethodDictationTemplate template) {
        // Two nulls count as equal, so a null item matches a null template.
        return Objects.equals(o, template);
    }

    private static void addDropDown(JPanel panel, GridBagBuilder builder, int currentColumn, String labelText,
        JComboBox comboBox, int lableSize) {
        JLabel dropDownLabel = new JLabel(labelText);
        panel.add(dropDownLabel, builder.setLocation(currentColumn, 0).getConstraints());

        // The combo box stays hidden until setTemplates reports the templates initialized.
        comboBox.setVisible(false);
        panel.add(comboBox,
            builder.setLocation(currentColumn + 1, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        // The label is fixed to lableSize (75 from createPanel) and the combo box to 240 pixels
        // wide.
        fixSize(dropDownLabel, lableSize);
        fixSize(comboBox, 240);
    }

    private static void fixSize(JComponent component, int size) {
        // Each of the minimum, preferred and maximum sizes gets the given width and keeps its
        // current height.
        component.setMinimumSize(new Dimension(size, component.getMinimumSize().height));
        component.setPreferredSize(new Dimension(size, component.getPreferredSize().height));
        component.setMaximumSize(new Dimension(size, component.getMaximumSize().height));
    }

    private static boolean confirmTemplateChange(TemplateSelectionModel tsm, Component parent) {
        // With no initial text, there is nothing to lose, so the change proceeds without a dialog.
        if (!tsm.hasInitialTemplateText()) {
            DebugUtilities.printTrace("initialTemplateText was null not showing confirmation dialog");
            return true;
        }
        // If the report still matches the initial template text, the change proceeds silently.
        if (!tsm.isConfirmationRequired()) {
            return true;
        }
        Object[] options = {"Discard", "Cancel"};
        int discardChanges = JOptionPane.showOptionDialog(parent,
                "Changing template now will discard your current report changes.\nDo you want to discard?",
                "Discard report changes?", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
                null);

        // Closing the dialog counts as cancel. Otherwise the returned index picks an option: 0 is
        // "Discard" and returns true, while 1 is "Cancel" and falls through to false.
        if (discardChanges == JOptionPane.CLOSED_OPTION) {
            return false;
        } else if (options[discardChanges].equals("Discard")) {
            return true;
        }
        return false;
    }
}
