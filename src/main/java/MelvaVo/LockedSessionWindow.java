/*
 * Shows a locked-session window with two login forms, one to unlock with the current session's
 * identity and one to sign in as another user, plus a row that triggers the inherited
 * close-session action. The constructor builds an idle countdown, both forms and one MessagePane
 * per form, and the two forms share the inherited loginAction. setCurrentPanel chooses which form
 * supplies credentials, the default button and the status pane. Clicking an option row runs an
 * action that swaps which form is visible and repacks the frame. On submit, validateLogin lets
 * credentials matching the session's token and server URL through, while a close request or a
 * different user needs confirmation through SessionCloser.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import Viewer.Session.SessionCloser;
import com.syrobex.viewer.launcher.AbstractLoginWindow;
import com.syrobex.viewer.launcher.LoginPanel;
import com.syrobex.viewer.launcher.LoginRequest;
import com.syrobex.viewer.launcher.LoginState;
import com.syrobex.viewer.launcher.MessagePane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Locked window prompts the user to login or close the session using a form.
 */
@SuppressWarnings("serial")
public class LockedSessionWindow extends AbstractLoginWindow {

    /**
     * Title and label texts are looked up once, when the class loads, through
     * SessionLockingMessages.
     */
    private static final String title = SessionLockingMessages.getMessage("LockedSessionWindow.SessionLocked.Title");
    
    private static final String sessionLockedLabel = SessionLockingMessages.getMessage("LockedSessionWindow.SessionLocked.Label");

    private static final int labelFontSize = 14;
    
    private static final String unlockButtonLabel = SessionLockingMessages.getMessage("LockedSessionWindow.UnlockSession.Button.Label");
    
    private static final String switchUserButtonLabel = SessionLockingMessages.getMessage("LockedSessionWindow.SwitchUser.Button.Label");
    
    private static final String closeSessionButtonLabel = SessionLockingMessages.getMessage("LockedSessionWindow.ClosseSession.Button.Label");
    
    /**
     * Horizontal struts that set minimum widths for the left and right layout columns, in pixels.
     */
    private static final int leftStrutWidth = 250;
    
    private static final int rightStrutWidth = 370;

    /**
     * Session whose host, URL, token, timeout and closing metadata drive the countdown, the forms,
     * the credential match and the close dialogs.
     */
    private final SessionConfig sessionInfo;

    final UnlockForm unlockPanel;
    final LoginPanel switchUserPanel;
    private final IdleTimeMonitor countdown;

    private Action unlockAction;
    private Action switchUserAction;

    /**
     * Form whose credentials, default button and status pane are in use; set only through
     * setCurrentPanel.
     */
    private LoginState currentPanel;
    private final MessagePane unlockState;
    private final MessagePane switchUserState;

    public LockedSessionWindow(SessionConfig sessionInfo, boolean isActiveMode) {
        super(title, true);

        this.sessionInfo = sessionInfo;
        // The countdown limit is passed in milliseconds: in active mode a 300-second timeout
        // becomes 300000, otherwise 0 is passed.
        countdown = new IdleTimeMonitor(sessionInfo.getServerHost(), sessionInfo.getSessionPath(), isActiveMode ? sessionInfo.getTimeoutSeconds() * 1000 : 0);
        
        unlockState = new MessagePane();
        // The unlock form is seeded with the session token and server URL, so by default it
        // submits the locked session's own identity.
        unlockPanel = new UnlockForm(sessionInfo.getServerUrl(), sessionInfo.getSessionToken(), loginAction, unlockState);
        
        switchUserState = new MessagePane();
        // The switch-user form starts with an empty username on the same server URL and reports to
        // its own status pane.
        switchUserPanel = new LoginPanel(sessionInfo.getServerUrl(), "", loginAction, false, null, switchUserState);
        // unlockState must exist before this call, because setCurrentPanel clears it and reads the
        // status pane of the new form.
        setCurrentPanel(unlockPanel);

        setContent(createContentPanel());
        // Repeats the focus and default-button setup now that the forms are part of the window
        // content.
        currentPanel.focusInvalidField();
        frame.getRootPane().setDefaultButton(currentPanel.getSubmitButton());
        // Enables the shared loginAction, which is the submit action of both forms.
        loginAction.setEnabled(true);
        // Sizes the window to its content's preferred size, including the column struts.
        frame.pack();
    }

    /**
     * Lays out the content on a grid: the left column stacks the progress panel, the bold locked
     * label, the countdown, vertical glue, the close row and a 250-pixel strut, and the right
     * column holds the options panel that spans five rows.
     */
    private JComponent createContentPanel() {
        JComponent content = new JPanel(new GridBagLayout());
        content.setOpaque(false);
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 0, 0).setSize(1, 1);
        content.add(createProgressPanel(), builder.setLocation(0, 0).setFill(GridBagConstraints.NONE, 0, 0).setInsets(0, 10, 0, 0).getConstraints());

        final JLabel label2 = new JLabel(sessionLockedLabel);
        // The second deriveFont call replaces the 14-point size, so the label is drawn bold at 16
        // points.
        label2.setFont(label2.getFont().deriveFont(Font.BOLD, labelFontSize).deriveFont(16f));
        label2.setForeground(Color.LIGHT_GRAY);
        content.add(label2, builder.setLocation(0, 1).setInsets(30, 10, 0, 0).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
        content.add(countdown.getComponent(), builder.setLocation(0, 2).setInsets(0, 10, 60, 25).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
        
        // Glue with vertical weight 1 takes the spare height, pushing the close row toward the
        // bottom of the left column.
        content.add(Box.createVerticalGlue(), builder.setLocation(0, 3).setFill(GridBagConstraints.VERTICAL, 0, 1).getConstraints());
        content.add(createCloseButtonPanel(), builder.setLocation(0, 4).setFill(GridBagConstraints.NONE, 0, 0).setAnchor(GridBagConstraints.WEST).getConstraints());
        content.add(Box.createHorizontalStrut(leftStrutWidth), builder.setLocation(0, 5).setInsets(0, 0, 0, 0).setFill(GridBagConstraints.NONE, 0, 0).setAnchor(GridBagConstraints.EAST).getConstraints());
        content.add(createCloseSessionAction(), builder.setLocation(1, 0).setSize(1, 5).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(8, 0, 0, 0).getConstraints());
        content.add(Box.createHorizontalStrut(rightStrutWidth), builder.setLocation(1, 1).setInsets(0, 0, 0, 0).setFill(GridBagConstraints.NONE, 0, 0).setAnchor(GridBagConstraints.EAST).getConstraints());
        return content;
    }
    
    /**
     * Wraps one option row whose button runs the inherited closeSessionAction, labelled with the
     * close-session text.
     */
    private JPanel createCloseButtonPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(3, 0, 0, 0).setSize(1, 1);
        panel.add(createOptionRow(createButton(closeSessionAction, ""), closeSessionButtonLabel), builder.setFill(GridBagConstraints.HORIZONTAL, 1, 0).setLocation(0, 0).getConstraints());
        
        return panel;

	}

	/**
	 * Builds the options panel and assigns unlockAction and switchUserAction, so it must run
	 * before setFieldsEnabled uses them. Rows alternate between an option row and its form, with
	 * each form indented by a 28-pixel strut: row 0 unlock option, row 1 unlock form, row 2 switch
	 * option, row 3 switch form, row 4 glue.
	 */
	public JComponent createCloseSessionAction() {
        // Create option panels
        JComponent optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setOpaque(false);
        
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE, 0, 0).setSize(1, 1);
        JComponent unlockComponent = unlockPanel.getPanel();
        JComponent switchUserComponent = switchUserPanel.getPanel();
        // Keeps the switch form's preferred width but fixes its preferred height at 210 pixels.
        switchUserComponent.setPreferredSize(new Dimension((int)switchUserComponent.getPreferredSize().getWidth(), 210));
        unlockAction = createUnlockAction(unlockComponent, switchUserComponent);
        switchUserAction = createSwitchUserAction(unlockComponent, switchUserComponent);
        AbstractButton unlockButton = createButton(unlockAction, "");
        optionsPanel.add(createOptionRow(unlockButton, (String) unlockAction.getValue(Action.NAME)), builder.setLocation(0, 0).setInsets(0, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setSize(2, 1).getConstraints());
        optionsPanel.add(Box.createHorizontalStrut(28), builder.setLocation(0, 1).getConstraints());
        optionsPanel.add(unlockComponent, builder.setLocation(1, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setSize(2, 1).getConstraints());
        JButton switchUserButton = createButton(switchUserAction, "");
        optionsPanel.add(createOptionRow(switchUserButton, (String) switchUserAction.getValue(Action.NAME)), builder.setLocation(0, 2).setInsets(10, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setSize(2, 1).getConstraints());
        optionsPanel.add(Box.createHorizontalStrut(28), builder.setLocation(0, 3).getConstraints());
        optionsPanel.add(switchUserComponent, builder.setLocation(1, 3).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
        optionsPanel.add(Box.createVerticalGlue(), builder.setLocation(0, 4).setAnchor(GridBagConstraints.SOUTH).setFill(GridBagConstraints.VERTICAL, 0, 1).getConstraints());
        
        // Create button group and turn on unlock option by default
        ButtonGroup optionsButtonGroup = new ButtonGroup();
        // The button group keeps the two option buttons mutually exclusive.
        optionsButtonGroup.add(unlockButton);
        optionsButtonGroup.add(switchUserButton);
        optionsButtonGroup.setSelected(unlockButton.getModel(), true);
        // Selecting through the group does not run unlockAction, so the switch form is hidden here
        // directly to match the unlock form set as current in the constructor.
        switchUserComponent.setVisible(false);
        
        return optionsPanel;
    }


    /**
     * Puts the unfocusable button on the west side and an HTML label in the centre. Clicking the
     * label calls doClick, so the label behaves like the button and fires the same action.
     */
    private JComponent createOptionRow(AbstractButton button, final String labelString) {

        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(button, BorderLayout.WEST);
        button.setFocusable(false);

        // The label text is placed into a one-cell HTML table in Arial, coloured with the base
        // class's FOREGROUND_HEX.
        final JEditorPane radioLabel = new JEditorPane("text/html", "<table hieght=100%><tr><td valign=center><font face=\"Arial\" size=3 color=#" + FOREGROUND_HEX + ">" + labelString + "</font></td></tr></table>");
        radioLabel.setEditable(false);
        radioLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        radioLabel.setOpaque(false);
        radioLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                button.doClick();
            }
        });        radioLabel.setFocusable(false);
        panel.add(radioLabel, BorderLayout.CENTER);
        
        return panel;
    }

    /**
     * The action shows only the unlock form, makes it current and repacks, because hiding one form
     * changes the panel's preferred size.
     */
    private Action createUnlockAction(final JComponent unlockOption, final JComponent switchUserOption) {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                switchUserOption.setVisible(false);
                unlockOption.setVisible(true);
                setCurrentPanel(unlockPanel);
                frame.pack();
            }
        };

        action.putValue(Action.LARGE_ICON_KEY, Icons.getIcon("unlock24.png"));
        // MessageFormat substitutes the server host into the unlock label pattern.
        action.putValue(Action.NAME, MessageFormat.format(unlockButtonLabel, sessionInfo.getServerHost()));
        return action;
    }

    /**
     * Mirror of createUnlockAction: shows only the switch form, makes it current and repacks.
     */
    private Action createSwitchUserAction(final JComponent unlockOption, final JComponent switchUserOption) {
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                unlockOption.setVisible(false);
                switchUserOption.setVisible(true);
                setCurrentPanel(switchUserPanel);
                frame.pack();
            }
        };

        action.putValue(Action.LARGE_ICON_KEY, Icons.getIcon("switch_users24.png"));
        action.putValue(Action.NAME, switchUserButtonLabel);
        return action;
    }

    @Override
    protected LoginRequest createLoginRequest() {
        return currentPanel.createCredentials();
    }

    @Override
    protected void setFieldsEnabled(boolean enabled) {
        unlockAction.setEnabled(enabled);
        switchUserAction.setEnabled(enabled);
        currentPanel.setEnabled(enabled);
    }
    
    @Override
    protected String getUsername() {
        return currentPanel.getValidationError();
    }

    /**
     * Switching forms moves focus and the Enter-key default button to the new form and clears
     * messages. getStatusPanel already reads the new form, so switching to the switch-user form
     * clears switchUserState and unlockState, while switching back clears unlockState twice and
     * leaves switchUserState as it was.
     */
    public void setCurrentPanel(LoginState form) {

        currentPanel = form;
        currentPanel.focusInvalidField();
        frame.getRootPane().setDefaultButton(currentPanel.getSubmitButton());
        getStatusPanel().clearMessage();
        unlockState.clearMessage();
    }

    @Override
    public void close() {
        // Stops the countdown and disposes the switch-user form before the base class closes the
        // window.
        countdown.stop();
        switchUserPanel.dispose();
        super.close();
    }

    @Override
    protected boolean validateLogin(boolean login) {
        if (!login) {
            return showConfirmDialog(SessionLockingMessages.getMessage("LockedSessionWindow.CloseSession.Question"), SessionLockingMessages.getMessage("LockedSessionWindow.CloseSession.Message"), SessionLockingMessages.getMessage("LockedSessionWindow.Close.Button.Label"));
        } else if (matchesSession(createLoginRequest(), sessionInfo)) {
            return true;
        } else {
            return showConfirmDialog(SessionLockingMessages.getMessage("LockedSessionWindow.SwitchUser.Question"), SessionLockingMessages.getMessage("LockedSessionWindow.SwitchUser.Message"), SessionLockingMessages.getMessage("LockedSessionWindow.Switch.Button.Label"));
        }
    }
    
    @Override
    protected MessagePane getStatusPanel() {
        // Chosen by identity, so any current form other than switchUserPanel reports to
        // unlockState.
        return currentPanel == switchUserPanel ? switchUserState : unlockState;
    }

    private static boolean matchesSession(LoginRequest loginInfo, SessionConfig session) {
        // A login matches only if the request's username equals the session token and its bookmark
        // URL equals the session's server URL.
        return session.getSessionToken().equals(loginInfo.getUsername()) && session.getServerUrl().equals(loginInfo.getBookmark().getUrl());
    }

    private boolean showConfirmDialog(String title, String message, String buttonText) {
        // Delegates to SessionCloser with the session's closing metadata and this window's frame.
        return SessionCloser.confirmCloseWindow(frame, sessionInfo.getClosingMetadata(), null, title, message, buttonText, false, false, true);
    }
}
