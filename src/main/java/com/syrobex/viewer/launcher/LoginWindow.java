/*
 * Builds the main login frame: a column of side buttons, the login panel and a message pane, wired
 * to the login and close actions inherited from AbstractLoginWindow. The constructor creates the
 * side actions first, then a LoginPanel whose state listener enables those actions, then the
 * layout, and finally binds Enter to submit and Escape to close the session. Each side button's
 * visibility follows its action's enabled state, so enabling or disabling an action shows or hides
 * its button. show() resets the panel and, only when the frame was hidden, offers to bookmark a
 * server if none exist. The optional language button switches the display locale, then
 * refreshTexts relabels the window.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Gui.Mainframe.CViewer;
import Viewer.Preferences.LanguageType;
import Viewer.Preferences.PreferencesManager;
import Viewer.Session.SessionManager;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.Log;

import com.syrobex.lib.process.UrlLauncher;
import com.syrobex.tools.lib.RuntimeUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import GuiUtilities.Util.GuiUtilities;

/**
 * Main login frame. Contains the login and message panels and the side buttons.
 */
public class LoginWindow extends AbstractLoginWindow {
    private static final String TITLE_KEY = "MainLoginWindow.Login.Window.Title";
    private static final String CLOSE_SESSION_LABEL_KEY = "MainLoginWindow.CloseSession.Button.Label";
    private static final String MY_PROFILE_LABEL_KEY = "MainLoginWindow.MyProfile.Button.Label";
    private static final String APPLY_ACCOUNT_LABEL_KEY = "MainLoginWindow.ApplyForAccount.Button.Label";
    private static final String EDIT_BOOKMARKS_LABEL_KEY = "MainLoginWindow.EditBookmarks.Button.Label";
    private static final Object CLOSE_ACTION_KEY = "CLOSE_ACTION";

    final Action myProfileAction;
    final Action createAccountAction;
    private final Action editBookmarksAction;
    private final LoginPanel loginPanel;
    private final MessagePane messagePane = new MessagePane();

    private JButton myProfileButton;
    private JButton createAccountButton;
    private JButton editBookmarksButton;
    private JButton closeSessionButton;
    private JButton languageButton;

    public LoginWindow(URL urlToSelect, String username, boolean loginOnline) {
        // The title message is a MessageFormat pattern with the product name as its argument;
        // refreshTexts builds it the same way after a language switch.
        super(MessageFormat.format(LauncherMessages.getMessage(TITLE_KEY), CViewer.getProductName()), true);
        addWindowCloseListener();

        // The actions must exist before loginPanel is built, because the state listener handed to
        // LoginPanel enables and disables them.
        myProfileAction = createMyProfileAction();
        createAccountAction = createAccountAction();
        editBookmarksAction = createEditBookmarksAction();

        // LoginPanel gets the login action, the button state listener and the shared message pane,
        // so its state drives which side buttons are shown and what messages appear.
        loginPanel = new LoginPanel(urlToSelect, username, loginAction, loginOnline,
            createButtonStateListener(), messagePane);

        // This must follow the loginPanel assignment, because the layout reads
        // loginPanel.getPanel() and the button panel uses the three actions.
        setContent(createMainLayout());

        frame.getRootPane().setDefaultButton(loginPanel.getSubmitButton());
        // Escape is caught for any focused descendant of the root pane and resolved through
        // CLOSE_ACTION_KEY to the inherited close-session action.
        frame.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE_ACTION_KEY);
        frame.getRootPane().getActionMap().put(CLOSE_ACTION_KEY, closeSessionAction);

        // Login starts disabled; nothing in this class enables it again.
        loginAction.setEnabled(false);
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        // The panel is disposed before the superclass closes the frame.
        loginPanel.dispose();
        super.close();
    }

    private LoginStateListener createButtonStateListener() {
        return new LoginStateListener() {
            public void setAutoLoginSelected(boolean isAutoLoginSelected) {
                // With hideWhenDisabled, the apply-for-account button is visible only while
                // auto-login is selected.
                createAccountAction.setEnabled(isAutoLoginSelected);
            }

            public void setBookmarkSelected(boolean hasBookmarkSelected) {
                // The profile action needs a selected server in launchUrl, so it is enabled only
                // while a bookmark is selected.
                myProfileAction.setEnabled(hasBookmarkSelected);
            }
        };
    }

    private Action createMyProfileAction() {
        Action myAccountAction = new AbstractAction(LauncherMessages.getMessage(MY_PROFILE_LABEL_KEY)) {
            public void actionPerformed(ActionEvent e) {
                launchUrl("InteleBrowser/app?page=MyProfile", "myProfileAction");
            }
        };
        configureIcons(myAccountAction, "MyProfile_32Normal.png", "MyProfile_32MouseOver.png");
        return myAccountAction;
    }

    private Action createAccountAction() {
        Action createAccountAction = new AbstractAction(LauncherMessages.getMessage(APPLY_ACCOUNT_LABEL_KEY)) {
            public void actionPerformed(ActionEvent e) {
                launchUrl("IntelePACS/Home?Action=newsignup", "createAccountAction");
            }
        };
        configureIcons(createAccountAction, "CreateAccount_32Normal.png", "CreateAccount_32MouseOver.png");
        return createAccountAction;
    }

    /**
     * The relative path is resolved against the selected server's URL with URL(URL, String), so it
     * replaces the last segment of the server URL's path; a server URL whose path does not end in
     * a slash loses that segment.
     */
    private void launchUrl(String url, String taskName){
        Object item = loginPanel.getBookmarkPanel().getSelectedItem();
        // instanceof is false for null too, so having no selection also shows the choose-server
        // error.
        if (!(item instanceof ServerEntry)) {
            MultiMonitorOptionDialog.showMessageDialog(
                frame, LauncherMessages.getMessage("MainLoginWindow.ChooseServer.Dialog.Message"),
                LauncherMessages.getMessage("MainLoginWindow.ChooseServer.Dialog.Title"),
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            ServerEntry server = (ServerEntry)item;
            URL browserUrl = new URL(server.getUrl(), url);
            new UrlLauncher(browserUrl, taskName, true).launch();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private Action createEditBookmarksAction() {
        Action editAction = new AbstractAction(LauncherMessages.getMessage(EDIT_BOOKMARKS_LABEL_KEY)) {
            public void actionPerformed(ActionEvent e) {
                BookmarkFrame bookmarkFrame = BookmarkFrame.getInstance();
                bookmarkFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                // The bookmark window is centred on the login frame each time it is opened.
                GuiUtilities.centerWindowOnParent(frame, bookmarkFrame);
                bookmarkFrame.setVisible(true);
            }
        };
        configureIcons(editAction, "EditBookmarks_32Normal.png", "EditBookmarks_32MouseOver.png");
        return editAction;
    }

    @Override
    public void show(){
        loginPanel.resetState();
        // Read before super.show(): false only when the frame is going from hidden to shown, so
        // repeated show calls do not ask about bookmarks again.
        boolean networkAlreadyChecked = frame.isVisible();
        super.show();
        if (!networkAlreadyChecked) {
            offerServerBookmark();
        }
    }

    private JComponent createMainLayout(){
        JComponent result = new JPanel(new GridBagLayout());
        result.setOpaque(false);
        // Column 0 stacks the header, a glue and the buttons; column 1 holds the login panel
        // across all three rows. The builder keeps earlier settings, so each add changes only what
        // differs.
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 0, 0).setSize(1, 1);
        result.add(createHeaderPanel(),
            builder.setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0).setLocation(0, 0).setInsets(0, 10, 0, 25).getConstraints());
        // The glue keeps the header's insets and takes all extra height (weighty 1.0), pushing the
        // button panel to the bottom of column 0.
        result.add(Box.createGlue(),
            builder.setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).setLocation(0, 1).getConstraints());
        result.add(createButtonPanel(),
            builder.setLocation(0, 2).setInsets(0, 0, 65, 15).getConstraints());

        // The login panel spans all three rows and takes all extra width and height.
        result.add(loginPanel.getPanel(),
            builder.setLocation(1, 0).setSize(1, 3).setFill(GridBagConstraints.BOTH, 1.0, 1.0).setInsets(8, 30, 0, 0).getConstraints());
        return result;
    }

    private JPanel createButtonPanel(){
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setOpaque(false);
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(3, 0, 0, 0).setSize(1, 1);
        myProfileButton = createButton(myProfileAction, LauncherMessages.getMessage(MY_PROFILE_LABEL_KEY));
        hideWhenDisabled(myProfileButton);

        createAccountButton = createButton(createAccountAction, LauncherMessages.getMessage(APPLY_ACCOUNT_LABEL_KEY));
        hideWhenDisabled(createAccountButton);

        // row advances after each add, so the buttons stack without gaps whether or not the
        // language button is present.
        int row = 0;
        // The language button appears only when no session is open and the system property named
        // "-enableIVFrench" is "true"; an unset property gives false.
        if (SessionManager.getInstance().getSessionCount() == 0 &&
                        Boolean.valueOf(System.getProperty("-enableIVFrench"))) {
            languageButton = createLanguageButton();
            buttonPanel.add(languageButton, builder.setLocation(0, row++).getConstraints());
        }
        buttonPanel.add(createAccountButton, builder.setLocation(0, row++).getConstraints());

        buttonPanel.add(myProfileButton, builder.setLocation(0, row++).getConstraints());
        editBookmarksButton = createButton(editBookmarksAction, LauncherMessages.getMessage(EDIT_BOOKMARKS_LABEL_KEY));
        buttonPanel.add(editBookmarksButton, builder.setLocation(0, row++).getConstraints());
        closeSessionButton = createButton(closeSessionAction, LauncherMessages.getMessage(CLOSE_SESSION_LABEL_KEY));
        buttonPanel.add(closeSessionButton, builder.setLocation(0, row++).getConstraints());
        // The 170-pixel strut keeps the column's width when buttons are hidden.
        buttonPanel.add(Box.createHorizontalStrut(170), builder.setLocation(0, row++).getConstraints());
        return buttonPanel;
    }

    private JButton createLanguageButton() {
        final String labelText = getOtherLanguageName();
        Action switchLanguageAction = new AbstractAction(labelText) {
            @Override
            public void actionPerformed(final ActionEvent arg0) {
                // The action name holds the other language's UI string, so a click switches to the
                // language it names, then relabels from the default locale and refreshes every
                // text.
                LoginWindow.switchLanguage(LanguageType.lookupByUiString((String) getValue("Name")));
                putValue("Name", LoginWindow.currentLanguageLabel());
                refreshTexts();
            }
        };

        configureIcons(switchLanguageAction, "language_32Normal.png", "language_32MouseOver.png");
        return createButton(switchLanguageAction, labelText);
    }

    private static String getOtherLanguageName() {
        // Only language codes are compared, so any French locale variant counts as French and the
        // button offers English.
        if (Locale.getDefault().getLanguage().equals(LanguageType.FRENCH.getLocale().getLanguage())) {
            return LanguageType.ENGLISH.getUiString();
        }
        return LanguageType.FRENCH.getUiString();
    }

    static void switchLanguage(LanguageType language){
        RuntimeUtilities.setDisplayLanguageLocale(language.getLocale());
        Log.trace("From login screen, updated display language locale to " + language.name() + ". "
                       + RuntimeUtilities.getCurrentLocaleInfo());
        // The language is stored by enum name as the launcher's last language.
        PreferencesManager.getInstance().getLauncher().setLastLanguage(language.name());
    }

    static String currentLanguageLabel(){
        return getOtherLanguageName();
    }

    void refreshTexts() {
        // A LauncherEvent is fired before the buttons and title are relabelled.
        ExceptionDispatcher.getInstance().fireEvent(new LauncherEvent(this));
        messagePane.clearMessage();
        closeSessionButton.setText(LauncherMessages.getMessage(CLOSE_SESSION_LABEL_KEY));
        createAccountButton.setText(LauncherMessages.getMessage(APPLY_ACCOUNT_LABEL_KEY));
        myProfileButton.setText(LauncherMessages.getMessage(MY_PROFILE_LABEL_KEY));
        editBookmarksButton.setText(LauncherMessages.getMessage(EDIT_BOOKMARKS_LABEL_KEY));
        // refreshTexts is only called from the language button's action, where languageButton is
        // set. Its text is set apart from the action name, so the updated name is copied across.
        languageButton.setText((String) languageButton.getAction().getValue(Action.NAME));
        frame.setTitle(MessageFormat.format(LauncherMessages.getMessage(TITLE_KEY),
                                            CViewer.getProductName()));
    }

    /** When the action is disabled, hide the button that shows its UI widget. */
    private static void hideWhenDisabled(final JButton button) {
        // The listener is on the action, so every button using that action follows its enabled
        // state.
        button.getAction().addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                if ("enabled".equals(propertyChangeEvent.getPropertyName())) {
                    button.setVisible((Boolean)propertyChangeEvent.getNewValue());
                }
            }
        });
        // The listener reacts only to later changes, so the current state sets the initial
        // visibility.
        button.setVisible(button.getAction().isEnabled());
    }


    private void offerServerBookmark() {
        if (!loginPanel.getBookmarkPanel().hasNoServers()) {
            // there are servers, so no need to take further action.
            return;
        }
        Object[] choices = {
            LauncherMessages.getMessage("MainLoginWindow.NoServerBookmark.Dialog.Option1"),
            LauncherMessages.getMessage("MainLoginWindow.NoServerBookmark.Dialog.Option2")};
        // The result is the index of the chosen option, or -1 when the dialog is closed, which
        // matches neither branch so nothing happens.
        int index = MultiMonitorOptionDialog.showOptionDialog(frame,
                LauncherMessages.getMessage("MainLoginWindow.NoServerBookmark.Dialog.Message"),
                LauncherMessages.getMessage("MainLoginWindow.NoServerBookmark.Dialog.Title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
                choices, choices[0]);
        if (index == 1) {
            //They declined to bookmark any servers.
            cancelLogin();
        } else if (index == 0) {
            // A null entry means no bookmark was made, so nothing is stored. The bookmark window
            // holds the list that it saves, so the entry goes through it.
            ServerEntry entry = BookmarkDialog.createBookmark(frame, BookmarkFrame.urlValidator);
            // A null entry means no bookmark was made, so nothing is stored. The bookmark window
            // holds the list that it saves, so the entry goes through it.
            if (entry != null) {
                BookmarkFrame.getInstance().addBookmark(entry);
                BookmarkFrame.getInstance().saveBookmarks(true);
            }
        }
    }

    @Override
    protected LoginRequest createLoginRequest() {
        return loginPanel.createCredentials();
    }

    @Override
    protected void setFieldsEnabled(boolean enabled) {
        // Enabling here also shows the profile and account buttons regardless of bookmark or
        // auto-login state, until the state listener changes them again.
        myProfileAction.setEnabled(enabled);
        createAccountAction.setEnabled(enabled);
        editBookmarksAction.setEnabled(enabled);
        loginPanel.setEnabled(enabled);
        // languageButton is null when the language button was not created.
        if (languageButton != null) {
            languageButton.setEnabled(enabled);
        }
    }

    @Override
    protected String getUsername() {
        return loginPanel.getValidationError();
    }

    @Override
    protected MessagePane getStatusPanel() {
        return messagePane;
    }

    @Override
    protected boolean checkAccess(ConnectionInfo info) {
        // The access check is handed to the login panel's password handling for this connection.
        return loginPanel.handlePasswordEdit(info);
    }
}
