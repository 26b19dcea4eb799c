/*
 * Preference pane for creating or editing one roaming template. It has a name field, which is
 * editable text only for a new template, a combo of allowed attribute values with a leading
 * placeholder, and a message line. Edits go to the owning editor as they happen: the owner
 * supplies names, allowed values and warnings, and every change recomputes the message.
 * initComponents builds the widgets, so it must run before refreshMessage, saveSettings or
 * validatePreferences, all of which read them.
 */
package MelvaVo;

import Viewer.Preferences.AbstractPreferencePane;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TemplateAttributesPanel extends AbstractPreferencePane {

    /**
     * This is always the first combo entry and is never among the allowed values, so
     * validatePreferences rejects it whenever the attribute is required.
     */
    private static final String PLACEHOLDER_OPTION = "<Select a valid attribute>";
    private static final String EMPTY_TEXT = "";

    final TemplateAttributeEditor owner;

    private JLabel nameLabel;
    private JComponent nameField;
    private Color defaultForeground;
    private JLabel messageLabel;
    private String errorMessage;
    /**
     * True while the attribute value applies. It is set from the owner at startup and updated by
     * the check box.
     */
    boolean checked;
    JComboBox attributeCombo;

    public TemplateAttributesPanel(TemplateAttributeEditor owner) {
        super("Template Attributes", (PreferenceNodeInterface)null);
        this.owner = owner;
    }

    @Override
    protected void initComponents() {
        nameLabel = new JLabel(owner.getCategoryName() + " Template name: ");
        String templateName = owner.getTemplateName();

        // Only a new template gets an editable name; an existing template shows its name as fixed
        // text.
        if (owner.isNewTemplate()) {
            nameField = createNameField(templateName);
        } else {
            nameField = new JLabel(templateName);
        }
        // Saved here so refreshMessage can restore the normal colour after a red error.
        defaultForeground = nameField.getForeground();
        messageLabel = new JLabel(EMPTY_TEXT);
        messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        attributeCombo = createAttributeCombo();
        // The selection is set before the item listener is attached, so the initial value is not
        // pushed back to the owner.
        attributeCombo.setSelectedItem(getInitialSelection());
        // When the name is editable the attribute is required, so the combo starts enabled
        // whatever the stored value is.
        checked = owner.isNameEditable() || owner.hasAttributeValue();
		attributeCombo.setEnabled(checked);
    	attributeCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
    			// Sends the new selection to the owner, placeholder included, together with the
    			// current checked flag.
    			owner.setAttributeValue(checked, (String)attributeCombo.getSelectedItem());
    			refreshMessage();
    		}
    	});
    	
        JComponent control = createAttributeControl(attributeCombo);

        addRow(nameLabel, nameField);
        addFullWidthRow(Box.createVerticalStrut(20));
        addSectionHeader(owner.getTitle());
        addFullWidthRow(Box.createVerticalStrut(10));
        addRow(control, attributeCombo);
        addComponentRow(new Component[]{messageLabel});
        addVerticalGlue2();

        // Runs once at the end, so a warning from the owner is shown before any edit.
        refreshMessage();
    }

	public JComboBox createAttributeCombo() {
		// Guava's ImmutableList rejects null elements, so getAllowedValues must not contain null.
		ImmutableList.Builder builder = ImmutableList.builder();
		builder.add(PLACEHOLDER_OPTION);
		builder.addAll(owner.getAllowedValues());
		return new JComboBox(builder.build().toArray());
	}

	private JComponent createAttributeControl(final JComboBox combo) {
		// With an editable name there is only a label and no check box, so the attribute cannot be
		// switched off.
		if (owner.isNameEditable()) {
            return new JLabel(owner.getDisplayName());
        } else {
            // The attribute is optional: a check box toggles whether the combo value applies
            final JCheckBox checkBox = new JCheckBox(owner.getDisplayName());
            checkBox.setSelected(owner.hasAttributeValue());
            checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                	checked = checkBox.isSelected();
                	// Re-sends the combo's current selection with the new flag, so the owner
                	// learns of the toggle even when the combo itself did not change.
                	owner.setAttributeValue(checked, (String)combo.getSelectedItem());
                	combo.setEnabled(checked);
                	refreshMessage();
                }
            });
            return checkBox;
        }
	}

    private String getInitialSelection() {
    	String s = owner.getAttributeValue();
        if (s != null) {
            return s;
        }
        // With no stored value and no allowed values, returning null leaves the combo with no
        // selection instead of the placeholder.
        if (owner.getAllowedValues().isEmpty()) {
            return null;
        }
        return PLACEHOLDER_OPTION;
    }
    
    private JTextField createNameField(String text) {
        if (text == null) {
            // A missing name becomes "New Template", made unique against the existing template
            // names.
            text = getDefaultTemplateName();
        }

        final JTextField field = new JTextField(text);
        // Every insert, removal or attribute change re-validates the full text, so the message
        // follows each keystroke.
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent event) {
                setError(field.getText());
            }

            public void removeUpdate(DocumentEvent event) {
                setError(field.getText());
            }

            public void insertUpdate(DocumentEvent event) {
                setError(field.getText());
            }
        });

        // Deferred because focus can only be requested once the field is displayable, which is
        // after the pane has been laid out.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                field.selectAll();
                field.requestFocusInWindow();
            }
        });
        return field;
    }

    private String getDefaultTemplateName() {
    	return ProfileNames.makeUniqueName("New Template", owner.getTemplateNames());
    }

    private void setError(String s) {
    	// A null result from validateName clears the error, and refreshMessage then falls back to
    	// the owner's warning.
    	errorMessage = ProfileNames.validateName(s, owner.getTemplateNames());
    	refreshMessage();
    }

    @Override
    protected void saveSettings() {
        String s = null;
        // Only a new template has a JTextField, so the cast is guarded here. For an existing
        // template, null is passed as the name.
        if (owner.isNewTemplate()) {
        	// The typed name is made unique against the existing names once more before it is
        	// saved.
        	s = ProfileNames.makeUniqueName(((JTextField)nameField).getText(), owner.getTemplateNames());
        }
        owner.saveAttributeValue(s);
    }

    final void refreshMessage() {
        String message = null;
        ImageIcon icon = null;
        // A warning keeps the default colour; only a name error turns the text red.
        Color foreground = defaultForeground;

        // A name error takes precedence over the owner's validation warning
        if (errorMessage != null) {
            message = errorMessage;
            icon = Icons.getIcon("exclamation.gif");
            foreground = Color.RED;
        } else if (owner.getValidationMessage() != null) {
            message = owner.getValidationMessage();
            icon = Icons.getIcon("warning.png");
        } else {
            message = EMPTY_TEXT;
        }

        // The name field is tinted as well, so a bad name shows in the field itself.
        nameField.setForeground(foreground);
        messageLabel.setForeground(foreground);
        messageLabel.setText(message);
        messageLabel.setIcon(icon);
    }

    private void addVerticalGlue2() {
        // The pane's rows sit in its own GridBagLayout; the glue takes the next free row.
        addVerticalGlue();
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
    	// When the attribute is required or checked, the combo must hold an allowed value. The
    	// placeholder or an empty selection fails and reports the owner's validation message.
    	if ((owner.isNameEditable() || checked) && !owner.getAllowedValues().contains(attributeCombo.getSelectedItem())) {
            return new InvalidPreferencesMetadata(getName(), owner.getValidationMessage());
        }
        return null;
    }
}
