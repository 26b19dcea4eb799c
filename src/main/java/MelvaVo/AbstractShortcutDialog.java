/*
 * An undecorated, modeless popup that never takes focus. It shows a warning icon beside the
 * subclass content, above a column of buttons: apply, an optional confirm, and cancel. Subclasses
 * supply the content, the label of the apply button and the optional label of the confirm button.
 * initLayout assembles everything, and cancelDialog and closeDialog notify the listener and then
 * dispose the window.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.RollOverUtilities;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modeless popup with the subclass content and one button per choice. buildLayout calls the
 * abstract members, so it must run only once the subclass state they need exists.
 */
public abstract class AbstractShortcutDialog  extends EnhancedDialog {
    /**
     * Icon names looked up through Icons.getIcon.
     */
    private static final String WARNING_ICON_NAME                  = "warning.png";
    private static final String CONFLICT_ICON_NAME                 = "greenArrowShortcutConflicts.png";
    private static final String CANCEL_LABEL                       = "Cancel";

    /**
     * Receives the cancel, apply and confirm callbacks; set once, at construction.
     */
    private final ConflictDialogListener listener;

    public AbstractShortcutDialog(final Window a_parent, final ConflictDialogListener a_listener) {
        // The title starts empty, and initLayout makes the window undecorated.
        super(a_parent, "", Dialog.ModalityType.MODELESS);
        // The window never takes focus, so keystrokes keep going to the owner.
        setFocusableWindowState(false);
        listener = a_listener;
    }

    public abstract JComponent createContentPanel();

    public abstract String getDialogTitle();

    public abstract Optional<String> getSubtitle();

    /**
     * The inherited ok hook does nothing. The dialog closes only through cancelDialog or
     * closeDialog.
     */
    @Override
    public void ok() {
        // do nothing
    }

    /**
     * Left empty for the same reason as ok.
     */
    @Override
    public void cancel() {
        // do nothing
    }

    protected void cancelDialog() {
        // The listener is told first and the window disposed after; a cancel never sends onApply.
        listener.onCancel();
        dispose();
    }
    
    /**
     * onApply always fires, and onConfirm only when forced, so a confirm always follows an apply.
     * Dispose comes last.
     */
    protected void closeDialog(final boolean a_force) {
        listener.onApply();
        if (a_force) {
            listener.onConfirm();
        }
        dispose();
    }

    protected void initLayout() {
        // Must happen before the window becomes displayable; pack below makes it displayable, so
        // initLayout can run only once, and before the dialog is shown.
        setUndecorated(true);
        final JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createRaisedSoftBevelBorder());

        content.add(createHeader(), BorderLayout.NORTH);
        content.add(createButtonPanel(), BorderLayout.CENTER);

        // pack below then sizes the window to the preferred size of its content.
        setSize(new Dimension(300, 300));
        setContentPane(content);
        pack();
    }

    private JPanel createHeader() {
        // A 10-pixel gap between icon and content, and a 10-pixel margin around the header.
        final JPanel header = new JPanel(new BorderLayout(10, 0));
        header.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        final JPanel wrapper = new JPanel(new BorderLayout());
        // Moves the icon 3 pixels down; NORTH keeps it at the top when the content is taller.
        wrapper.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        wrapper.add(new JLabel(Icons.getIcon(WARNING_ICON_NAME)), BorderLayout.NORTH);
        header.add(wrapper, BorderLayout.WEST);
        // Calls the subclass hook, so the state it needs must exist by this point.
        header.add(createContentPanel(), BorderLayout.CENTER);
        return header;
    }

    /**
     * One column in order: apply, confirm when present, then cancel. row advances with each
     * button.
     */
    private JPanel createButtonPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        // The builder is reused for every button, and only the location changes from one button to
        // the next.
        final GridBagBuilder gbb = new GridBagBuilder().setFill(GridBagConstraints.BOTH, 1.0, 1.0)
                                                       .setAnchor(GridBagConstraints.NORTHWEST)
                                                       .setIPad(0, 10);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        int row = 0;
        // row++ uses the current row and then advances it, so the rows are 0, 1 and 2 with a
        // confirm button, and 0 and 1 without one.
        panel.add(createButton(createApplyAction()), gbb.setLocation(0, row++).getConstraints());

        final Optional<Action> confirmAction = createConfirmAction();
        if (confirmAction.isPresent()) {
            panel.add(createButton(confirmAction.get()), gbb.setLocation(0, row++).getConstraints());
        }

        panel.add(createButton(createCancelAction()), gbb.setLocation(0, row++).getConstraints());
        return panel;
    }

    private static JButton createButton(final Action action) {
        final JButton button = new JButton(action);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        // Every button shows the same icon, replacing any icon its action provides.
        button.setIcon(Icons.getIcon(CONFLICT_ICON_NAME));
        button.setBorderPainted(false);
        button.setOpaque(true);
        RollOverUtilities.enableRollOverEffect(button);
        button.setRolloverEnabled(true);
        return button;
    }

    private Action createCancelAction() {
        return new CancelAction(this, CANCEL_LABEL);
    }

    private Action createApplyAction() {
        // The dialog title becomes the label of the apply button.
        return new ApplyAction(this, getDialogTitle());
    }

    /**
     * No confirm button is added when getSubtitle is absent.
     */
    private Optional<Action> createConfirmAction() {
        final Optional<String> confirmLabel = getSubtitle();
        if (!confirmLabel.isPresent()) {
            return Optional.absent();
        }
        // The cast widens ConfirmAction to Action, so that Optional.of yields the Optional<Action>
        // that the return type needs.
        return Optional.of((Action)new ConfirmAction(this, confirmLabel.get()));
    }

    /**
     * Renders bold only inside label text that Swing treats as HTML.
     */
    static String bold(final String text) {
        // For example, bold("Save") gives "<b>Save</b>", which shows bold only inside label text
        // that starts with "<html>".
        return "<b>" + text + "</b>";
    }

    /**
     * Shared listener for callers that need no callbacks.
     */
    static ConflictDialogListener DEFAULT_LISTENER = new NoOpConflictDialogListener();
}
