package com.syrobex.lib.desktoputilities.validation.ui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringTrim;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.validation.ValidationResult;
import com.syrobex.lib.desktoputilities.validation.Validator;
import com.syrobex.lib.guiutilities.UndoManagerUtilities;
import com.syrobex.lib.guiutilities.text.Acceptor;
import com.syrobex.lib.guiutilities.text.FixedLengthPlainDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;

/**
 * Simple text field which displays a warning message underneath itself
 * whenever its contents fail validation.
 */
public class ValidatingTextField {

    /**
     * Loaded once for all fields. Its size feeds the warning panel width and height and the
     * vertical strut.
     */
    private static final ImageIcon WARNING_ICON = DesktopUtilitiesGuiCache.loadImage("warning.png"); //$NON-NLS-1$
    private static final int SMALL_INSET = 5;

    private final JTextField mValueTextField;
    private final Color mInitialTextFieldForegroundColor;
    private final JPanel mWarningPanel;
    private final String mOriginalValue;
    private final Acceptor mValueCharacterAcceptor;
    private final Validator<String> mValidator;
    private final Component mComponent;
    private ValueChangedListener mListener;

    /**
     * Create a new {@code ValidatingTextField} whose initial value is set to the passed
     * value string. The value is validated by the passed {@code Validator} and the passed
     * {@code valueCharacterAcceptor} is used to prevent invalid characters from being typed
     * into the field. Typically, this acceptor should be somehow based on the passed validator
     * instance, but this is not enforced, allowing for more advanced usages.
     *
     * @param originalValue the initial value of the text field.
     * @param label the label shown by the text field.
     * @param valueCharacterAcceptor an acceptor to be used to determine which characters are allowable in the text.
     * @param validator the validator used to validate the set value.
     * @param columns the number of columns the text field is supposed to display.
     */
    public ValidatingTextField(String originalValue, String label, Acceptor valueCharacterAcceptor,
            Validator<String> validator, int columns) {
        mOriginalValue = originalValue;
        mValueCharacterAcceptor = valueCharacterAcceptor;
        mValidator = validator;
        // createTextField reads mValueCharacterAcceptor, so the acceptor must be assigned first.
        mValueTextField = createTextField(mOriginalValue, columns);
        // Captured before updateWarningLabel can turn the text red, so a valid value can get the
        // default colour back.
        mInitialTextFieldForegroundColor = mValueTextField.getForeground();
        mWarningPanel = createWarningPanel(validator.getPossibleResults());
        // The text was set before the document listener was attached, so the initial value is only
        // validated here. mWarningPanel must already exist.
        updateWarningLabel();
        mComponent = createValueEditorPanel(label);
    }

    /**
     * Create a new {@code ValidatingTextField} whose initial value is set to the passed
     * value string. The value is validated by the passed {@code Validator}; only
     * alphanumeric characters and spaces can be typed into the field.
     *
     * @param originalValue the initial value of the text field.
     * @param validator the validator used by the field.
     * @param label the label shown by the text field.
     * @param columns the number of columns the text field is supposed to display.
     */
    public ValidatingTextField(String originalValue, Validator<String> validator, String label, int columns) {
        this(originalValue, label, Acceptor.ALPHA_NUMERIC_SPACE, validator, columns);
    }

    public String getCurrentValue() {
        // Leading and trailing spaces are ignored, so hasChanges and canSave both see the trimmed
        // text.
        return mValueTextField.getText().trim();
    }

    /**
     * Install a mouse listener forcing mouse click based focus on the user editable field.
     */
    public void forceFocusOnMouseClick() {
        GuiUtilities.forceFocusOnMouseClick(mValueTextField);
    }

    public Component getComponent() {
        return mComponent;
    }

    /**
     * Set the value change listener to be notified whenever {@link #getCurrentValue()}
     * would return a different value. Only one listener may be set. If one has
     * already been set, an exception will be thrown.
     *
     * @param listener the new {@code ValueChangedListener} to be notified of events.
     */
    public void setListener(ValueChangedListener listener) {
        // Setting a null listener leaves the slot free, so a later call is still accepted.
        if (mListener != null) {
            throw new IllegalArgumentException("Listener already set !"); //$NON-NLS-1$
        }
        mListener = listener;
    }

    public boolean hasChanges() {
        // The original is compared untrimmed, so an original with surrounding spaces, or one cut
        // to fit the columns, counts as changed from the start.
        return !StringCheck.stringsEqual(mOriginalValue, getCurrentValue());
    }

    public boolean canSave() {
        return mValidator.validate(getCurrentValue()).isValid();
    }

    /**
     * Sets whether the text field can be edited by the end user.
     *
     * @param enabled {@code true} if the text field can be edited by the end user, {@code false} otherwise
     */
    public void setEditorEnabled(boolean enabled) {
        mValueTextField.setEditable(enabled);
    }

    /*
     *
     * ---- PRIVATE METHODS ----
     *
     */

    private static JPanel createWarningPanel(Set<ValidationResult> possibleResults) {
        JPanel warningPanel = new JPanel(new BorderLayout());
        FontMetrics metrics = warningPanel.getFontMetrics(warningPanel.getFont());
        // Each message gets a leading space, as createWarningLabel adds one, so the measured width
        // matches the shown text.
        Collection<String> possibleErrorStrings = Collections2.transform(possibleResults,
                new Function<ValidationResult, String>() {
            @Override
            public String apply(ValidationResult validationResult) {
                return " " + validationResult.getValidationMessage(); //$NON-NLS-1$
            }
        });
        // Width is the widest message plus both insets plus the icon. For example, 200 + 5 * 2 +
        // 16 = 226 pixels.
        int panelWidth = GuiUtilities.computeMaximumStringWidth(possibleErrorStrings, metrics)
                + SMALL_INSET * 2 + WARNING_ICON.getIconWidth();
        Dimension panelSize = new Dimension(panelWidth, WARNING_ICON.getIconHeight());
        // setSize is used so createValueEditorPanel can read this width for its strut before any
        // layout pass.
        warningPanel.setSize(panelSize);
        warningPanel.setMinimumSize(panelSize);
        return warningPanel;
    }

    private JPanel createValueEditorPanel(String label) {
        JPanel editorPanel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder()
                .setAnchor(GridBagConstraints.NORTHWEST)
                .setInsets(getTopInset(), SMALL_INSET, 0, SMALL_INSET);
        // capitalize only upper-cases the first character, so "name" becomes "Name :".
        JLabel newLabelLabel = new JLabel(StringUtils.capitalize(label + " :"), SwingConstants.RIGHT); //$NON-NLS-1$
        // Pins the minimum to the preferred size so GridBagLayout never shrinks the label below
        // its text.
        newLabelLabel.setMinimumSize(newLabelLabel.getPreferredSize());
        editorPanel.add(newLabelLabel,
                builder.setLocation(0, 0).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
        editorPanel.add(mValueTextField,
                builder.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
        // Sits in row 1, under the text field, so the message appears beneath it.
        editorPanel.add(mWarningPanel,
                builder.setLocation(1, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
        // Reserves the icon height in row 1, so the layout does not jump when a message appears or
        // disappears.
        editorPanel.add(Box.createVerticalStrut(WARNING_ICON.getIconHeight()),
                builder.setLocation(2, 1).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
        // A strut in a far-down row spanning both columns keeps the panel wide enough for the
        // label plus the longest possible message.
        editorPanel.add(Box.createHorizontalStrut(newLabelLabel.getPreferredSize().width
                + SMALL_INSET + mWarningPanel.getSize().width), builder
                .setLocation(0, 1000).setFill(GridBagConstraints.NONE, 0, 0).setSize(2, 1).getConstraints());
        return editorPanel;
    }

    public int getTopInset() {
        return SMALL_INSET;
    }

    /**
     * Creates the text field used to edit the value.
     */
    private JTextField createTextField(String originalValue, int columns) {
        JTextField valueTextField = new JTextField();
        valueTextField.setDocument(new FixedLengthPlainDocument(columns, mValueCharacterAcceptor));
        // Cut to the same columns count passed to the document. It is set before the listener is
        // added, so no update runs while mWarningPanel is still null.
        valueTextField.setText(StringTrim.trimWithEllipsis(originalValue, columns, false));
        Insets defaultMargins = valueTextField.getMargin();
        // Only the left margin is changed, to 3 pixels. The other margins keep their defaults.
        valueTextField.setMargin(new Insets(defaultMargins.top, 3, defaultMargins.bottom, defaultMargins.right));
        valueTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent event) {
                fieldValueUpdated();
            }

            @Override
            public void removeUpdate(DocumentEvent event) {
                fieldValueUpdated();
            }

            @Override
            public void changedUpdate(DocumentEvent event) {
                fieldValueUpdated();
            }
        });
        UndoManagerUtilities.attachUndoManager(valueTextField);
        // Selecting all lets the first keystroke replace the initial value.
        valueTextField.selectAll();
        return valueTextField;
    }

    /**
     * Every document change comes here. The warning is refreshed before the listener is told the
     * new trimmed value.
     */
    final void fieldValueUpdated() {
        updateWarningLabel();
        if (mListener != null) {
            mListener.valueChanged(getCurrentValue());
        }
    }

    /**
     * Shows the validation message of the current value in the warning panel, if there is one,
     * and colours the text field accordingly.
     */
    private void updateWarningLabel() {
        // The panel holds at most one label, so it is cleared before the new result is shown.
        mWarningPanel.removeAll();
        Optional<String> newMessage = mValidator.validate(getCurrentValue()).getValidationMessage();
        if (newMessage.isPresent()) {
            mWarningPanel.add(createWarningLabel(newMessage.get()), BorderLayout.CENTER);
            mValueTextField.setForeground(Color.RED);
        } else {
            mValueTextField.setForeground(mInitialTextFieldForegroundColor);
        }
        // Needed after changing children, or the panel keeps its old layout and image.
        mWarningPanel.revalidate();
        mWarningPanel.repaint();
    }

    private static JLabel createWarningLabel(String message) {
        JLabel newWarningLabel = new JLabel(" " + message, WARNING_ICON, SwingConstants.LEADING); //$NON-NLS-1$
        newWarningLabel.setMinimumSize(newWarningLabel.getPreferredSize());
        return newWarningLabel;
    }

}
