/*
 * Shows a password-change form, stacked vertically: a header text, a new-password row and a
 * confirm-password row each with a status icon, and back and confirm buttons. Input flows to the
 * PasswordCellComponent. Every key release in the new-password field sends its content through
 * notifyPassword, Enter in either field or the confirm button sends both contents through
 * notifyPasswords, and the back button calls notifyCallback. The dialog answers through
 * setEnabledState, which sets the icon of whichever indicator was last shown on focus. The confirm
 * row's indicator is instead driven locally by passwordsMatch.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;

import org.apache.commons.lang.StringUtils;

import com.syrobex.viewer.launcher.LauncherMessages;
import com.syrobex.viewer.launcher.ViewerComponents;

/**
 * View component which contains fields for password confirmation; displays non-blocking status indicator to user.
 */
@SuppressWarnings({ "PMD.TooManyMethods" })
class PasswordChangePanel extends JComponent {

    private static final long serialVersionUID = -1935821568803470038L;

    // Both gap sizes also serve as horizontal strut widths, not only as vertical spacing.
    private static final int VERTICAL_GAP_SMALL = 5;
    private static final int VERTICAL_GAP_LARGE = 15;
    private static final int LABEL_WIDTH = 130;
    private static final int FIELD_WIDTH = 180;
    private static final int BUTTON_ICON_SIZE = 24;
    private static final int ICON_SIZE = 16;

    // Read once from the shared ToolTipManager when the panel is built, and restored whenever the
    // mouse leaves an indicator.
    final int originalDismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
    private JLabel newPasswordIndicator;
    JLabel confirmPasswordIndicator;
    // The last indicator made visible by a focus gain, and null until the first such gain. It is
    // never cleared, so after focus is lost it still points at a hidden indicator, and
    // setEnabledState keeps changing that icon.
    JLabel focusedIndicator;
    JPasswordField newPasswordField;
    private JPasswordField confirmPasswordField;
    final ImageIcon successIcon;
    final ImageIcon infoIcon;

    final PasswordCellComponent dialog;

    PasswordChangePanel(PasswordCellComponent theDialog, Optional<String> description) {
        super();
        dialog = theDialog;

        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // The icons must be loaded before createFieldsPanel runs below, because createIndicator
        // uses infoIcon and would otherwise get null.
        successIcon = Icons.getScaledIcon("success-24x24.png", ICON_SIZE, ICON_SIZE);
        infoIcon = Icons.getScaledIcon("information.png", ICON_SIZE, ICON_SIZE);

        // Each outer strut is 15 - 5 = 10 pixels; the bottom one is the full 15.
        add(Box.createVerticalStrut(VERTICAL_GAP_LARGE - VERTICAL_GAP_SMALL));
        add(createHeaderPanel());
        add(Box.createVerticalStrut(VERTICAL_GAP_LARGE - VERTICAL_GAP_SMALL));
        add(createFieldsPanel(description));
        add(Box.createVerticalStrut(VERTICAL_GAP_SMALL));
        add(createButtonPanel());
        add(Box.createVerticalStrut(VERTICAL_GAP_LARGE));
    }

    /**
     * Shows on the focused field's indicator whether the password meets the rules.
     */
    void setEnabledState(boolean enabled) {
        // Has no effect until some field has shown its indicator on focus, since focusedIndicator
        // starts null.
        updateIndicator(enabled);
    }

    /**
     * Create the header text area.
     */
    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new BorderLayout());

        JTextArea headerText = ViewerComponents.createTextArea("Login.Panel.foreground");
        headerText.setText(LauncherMessages.getMessage("PasswordChangeDialog.Header"));

        headerPanel.setOpaque(false);
        // Gives 30 pixels of left margin and 15 on the right.
        headerPanel.add(Box.createHorizontalStrut(2 * VERTICAL_GAP_LARGE), BorderLayout.WEST);
        headerPanel.add(headerText, BorderLayout.CENTER);
        headerPanel.add(Box.createHorizontalStrut(VERTICAL_GAP_LARGE), BorderLayout.EAST);

        return headerPanel;
    }

    /**
     * Create fields panel consisting of the password fields, their labels and indicators.
     */
    private JPanel createFieldsPanel(Optional<String> description) {
        JPanel fieldsPanel = new JPanel();
        fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));

        JLabel newPasswordLabel = ViewerComponents.createLabel(LauncherMessages.getMessage("PasswordChangeDialog.NewPassword.Label"));
        JLabel confirmPasswordLabel = ViewerComponents.createLabel(LauncherMessages.getMessage("PasswordChangeDialog.ConfirmPassword.Label"));
        newPasswordField = ViewerComponents.createPasswordField();
        confirmPasswordField = ViewerComponents.createPasswordField();
        newPasswordIndicator = createIndicator(infoIcon);
        // Only the new-password indicator gets the description as its tooltip; the confirm
        // indicator has no tooltip until the first key release in its field.
        description.ifPresent(desc -> newPasswordIndicator.setToolTipText(description.get()));
        confirmPasswordIndicator = createIndicator(infoIcon);

        newPasswordField.addKeyListener(createNewPasswordKeyListener());
        confirmPasswordField.addKeyListener(createMatchKeyListener());
        // An action event, fired on Enter, submits from either field.
        newPasswordField.addActionListener(actionListener -> submit());
        confirmPasswordField.addActionListener(actionListener -> submit());

        // The new-password indicator always appears on focus; the confirm indicator appears on
        // focus only when passwordsMatch is already true.
        JPanel newPasswordFieldPanel = createFieldPanel(newPasswordField, newPasswordIndicator, () -> true);
        JPanel confirmPasswordFieldPanel = createFieldPanel(confirmPasswordField, confirmPasswordIndicator, this::passwordsMatch);

        fieldsPanel.setOpaque(false);
        fieldsPanel.add(Box.createVerticalStrut(VERTICAL_GAP_SMALL));
        fieldsPanel.add(createLabeledRow(newPasswordLabel, newPasswordFieldPanel));
        fieldsPanel.add(Box.createVerticalStrut(3));
        fieldsPanel.add(createLabeledRow(confirmPasswordLabel, confirmPasswordFieldPanel));
        fieldsPanel.add(Box.createVerticalStrut(VERTICAL_GAP_SMALL));

        return fieldsPanel;
    }

    /**
     * Key listener for password entry field.
     * Passes the entered password to the dialog after each key release.
     */
    private KeyListener createNewPasswordKeyListener() {
        return new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Uses keyReleased so that the field's text already includes the typed character.
                dialog.notifyPassword(newPasswordField.getPassword());
            }
        };
    }

    /**
     * Key listener for confirmation password entry field.
     * Shows the success indicator when the confirmation password matches the initial password, hides it otherwise.
     */
    private KeyListener createMatchKeyListener() {
        return new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Recomputed only on key releases in the confirm field; editing the new-password
                // field afterwards leaves this indicator as it was until the next key release
                // here.
                if (passwordsMatch()) {
                    confirmPasswordIndicator.setVisible(true);
                    confirmPasswordIndicator.setIcon(successIcon);
                    confirmPasswordIndicator.setToolTipText(LauncherMessages.getMessage("PasswordChangeDialog.validator.passwordsMatch"));
                } else {
                    // On a mismatch the indicator is hidden rather than shown with the info icon.
                    confirmPasswordIndicator.setVisible(false);
                    confirmPasswordIndicator.setIcon(infoIcon);
                    confirmPasswordIndicator.setToolTipText(LauncherMessages.getMessage("PasswordChangeDialog.validator.passwordsDontMatch"));
                }
            }
        };
    }

    /**
     * Mouse listener for the indicators.
     * Increases the duration that the tooltip remains displayed while the mouse is over the indicator.
     */
    private MouseListener createTooltipMouseListener() {
        return new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // 30000 ms keeps the tooltip up for 30 seconds while the pointer is over the
                // indicator.
                ToolTipManager.sharedInstance().setDismissDelay(30000);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Sets the shared delay back to the value captured at construction, not to the
                // value in force when the mouse entered.
                ToolTipManager.sharedInstance().setDismissDelay(originalDismissDelay);
            }
        };
    }

    private JPanel createLabeledRow(JLabel aLabel, JComponent component) {
        JPanel rowPanel = new JPanel(new BorderLayout(VERTICAL_GAP_SMALL, VERTICAL_GAP_SMALL));
        // Labels are fixed at 130 pixels wide and right-aligned, so both rows' fields start at the
        // same x; fields start at 180 pixels and may grow in width.
        aLabel.setMaximumSize(new Dimension(LABEL_WIDTH, ViewerComponents.fieldHeight));
        aLabel.setPreferredSize(aLabel.getMaximumSize());
        aLabel.setMinimumSize(aLabel.getMaximumSize());
        aLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        component.setMaximumSize(new Dimension(Integer.MAX_VALUE, ViewerComponents.fieldHeight));
        component.setMinimumSize(new Dimension(FIELD_WIDTH, ViewerComponents.fieldHeight));
        component.setPreferredSize(component.getMinimumSize());
        rowPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, ViewerComponents.fieldHeight));
        rowPanel.setOpaque(false);
        rowPanel.add(aLabel, BorderLayout.WEST);
        rowPanel.add(component, BorderLayout.CENTER);
        rowPanel.add(Box.createHorizontalStrut(VERTICAL_GAP_LARGE), BorderLayout.EAST);
        return rowPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        JButton confirmButton = createIconButton("login_arrow32.png",
                actionListener -> submit());
        JButton backButton = createIconButton("login_arrow_back32.png",
                actionListener -> dialog.notifyCallback());

        // 130 + 5 matches the label width plus the row's BorderLayout gap, so the back button
        // lines up with the left edge of the fields.
        buttonPanel.add(Box.createHorizontalStrut(LABEL_WIDTH + 1 * VERTICAL_GAP_SMALL));
        buttonPanel.add(backButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(confirmButton);
        // 15 + 5 matches the row's east strut plus its gap, so the confirm button lines up with
        // the fields' right edge.
        buttonPanel.add(Box.createHorizontalStrut(VERTICAL_GAP_LARGE + VERTICAL_GAP_SMALL));

        buttonPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, ViewerComponents.fieldHeight));

        return buttonPanel;
    }

    private JButton createIconButton(String iconPath, ActionListener action) {
        JButton button = new JButton();
        button.setIcon(Icons.getScaledIcon(iconPath, BUTTON_ICON_SIZE, BUTTON_ICON_SIZE));
        // The empty border and no opaque fill leave only the 24 by 24 icon showing as the button.
        button.setBorder(BorderFactory.createEmptyBorder());
        button.setOpaque(false);
        button.addActionListener(action);
        return button;
    }

    private JLabel createIndicator(ImageIcon indicatorIcon) {
        JLabel indicator = new JLabel(indicatorIcon);
        // Hidden at first and not focusable, so keyboard focus never lands on it.
        indicator.setFocusable(false);
        indicator.setOpaque(false);
        indicator.setBorder(null);
        indicator.setVisible(false);
        indicator.addMouseListener(createTooltipMouseListener());
        return indicator;
    }

    private JPanel createFieldPanel(JPasswordField field, JLabel indicator, BooleanSupplier showIndicator) {
        JPanel fieldPanel = new JPanel();
        // Hides the indicator on every focus loss; on a focus gain it shows the indicator and
        // records it as focusedIndicator only if showIndicator returns true.
        field.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                indicator.setVisible(false);
            }

            @Override
            public void focusGained(FocusEvent e) {
                if (showIndicator.getAsBoolean()) {
                    indicator.setVisible(true);
                    focusedIndicator = indicator;
                }
            }
        });

        // The field's own border and background move to the wrapping panel so the indicator
        // appears to sit inside the field; the border must be read before it is cleared.
        Border originalBorder = field.getBorder();
        Color originalBackgroundColor = field.getBackground();

        field.setBorder(null);
        fieldPanel.setBackground(originalBackgroundColor);
        fieldPanel.setBorder(originalBorder);
        fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.X_AXIS));
        fieldPanel.add(Box.createHorizontalStrut(VERTICAL_GAP_SMALL));
        fieldPanel.add(field);
        fieldPanel.add(Box.createHorizontalStrut(VERTICAL_GAP_SMALL));
        fieldPanel.add(indicator);
        fieldPanel.add(Box.createHorizontalStrut(VERTICAL_GAP_SMALL));

        return fieldPanel;
    }

    private void updateIndicator(boolean showValidationSuccess) {
        if (focusedIndicator != null) {
            // Uses the success icon when the dialog reports the password as valid and the info
            // icon otherwise; visibility is not changed.
            focusedIndicator.setIcon(showValidationSuccess ? successIcon : infoIcon);
        }
    }

    /**
     * @return true if confirmation password field has content and matches contents of original password field.
     */
    final boolean passwordsMatch() {
        // Both fields must be non-empty and equal, so two empty fields do not count as a match.
        String newPasswordValue = new String(newPasswordField.getPassword());
        String confirmPasswordValue = new String(confirmPasswordField.getPassword());
        return StringUtils.isNotEmpty(newPasswordValue) && StringUtils.isNotEmpty(confirmPasswordValue)
                && newPasswordValue.equals(confirmPasswordValue);
    }

    private void submit() {
        // Sends both raw contents with no match check here, even when they differ or are empty.
        dialog.notifyPasswords(newPasswordField.getPassword(), confirmPasswordField.getPassword());
    }
}
