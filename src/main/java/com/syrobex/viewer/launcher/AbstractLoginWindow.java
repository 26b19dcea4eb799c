/*
 * Builds a fixed-width, non-resizable login frame with a logo row, a content area that subclasses
 * fill through setContent, a header image and an optional progress bar, and turns its login and
 * close actions into one credentials callback. A login click runs the username check and
 * validateLogin, then hands the subclass's createLoginRequest result to the callback. A cancel,
 * from the close action or from the window's close button once addWindowCloseListener is called,
 * disposes the frame and hands the callback null instead. Progress reports come in through the
 * LauncherView from getView, which drives the shared progressBar, the busy state and the error
 * text. showLoginWindow installs a callback and blocks its caller until one request or null is
 * delivered.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Icons;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ThreadSafeLauncher;
import Viewer.Util.Log;
import Viewer.Util.OneShotLatch;

import com.syrobex.viewer.launcher.ui.LoginPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public abstract class AbstractLoginWindow implements LauncherController
{
    /**
     * Fixed frame width in pixels; setContent keeps the packed height but forces this width.
     */
    public static final int WINDOW_WIDTH = 760;
    private static final String ROLLOVER_ICON_KEY = "rolloverIcon"; //$NON-NLS-1$
    /**
     * Theme foreground as bare RGB hex for the HTML in showError; masking with 0xffffff drops the
     * alpha byte, so the default white 0xffffffff becomes "ffffff".
     */
    protected static final String FOREGROUND_HEX = Integer.toHexString(ThemeUtils.getThemeColor("Login.Panel.foreground", Color.WHITE).getRGB() & 0xffffff); //$NON-NLS-1$
    private static final String LOGIN_BUTTON_LABEL_KEY = "AbstractLoginWindow.Login.Button.Label"; //$NON-NLS-1$

    public final JFrame frame;
    protected final Action loginAction;
    protected final Action closeSessionAction;
    private final JComponent contentPanel;

    private final JComponent progressPanel;
    /**
     * Package-visible so LoginProgressListener can set its maximum, value and text directly.
     */
    final JProgressBar progressBar;
    /**
     * Built in the field initializer, before the constructor body runs; LoginProgressListener only
     * stores this window, so the still-unassigned progressBar is not touched yet.
     */
    private final LauncherView progressListener = new ThreadSafeLauncher(new LoginProgressListener(this));

    /**
     * Receiver of the login or cancel result; while it is null, both login and cancel notify
     * nobody.
     */
    private CredentialsCallback callback;
    /**
     * Set by cancelLogin and never cleared, so after a cancel every later delivery is null.
     */
    private boolean loggingIn;

    public AbstractLoginWindow(String title, boolean showProgress)
    {
        frame = createFrame(title);
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setOpaque(false);

        // The bar must exist before createProgressPanel, which places it, and before
        // populatePanel, which sizes the panel from it.
        progressBar = ViewerComponents.createProgressBar();
        progressPanel = createProgressPanel();

        // Grid rows on this panel: 0 logo, 1 content area, 2 header image, 3 progress panel, the
        // last only when showProgress is true.
        JPanel panel = new LoginPanel(new GridBagLayout());

        frame.setContentPane(panel);
        populatePanel(panel, showProgress);

        GridBagBuilder builder = new GridBagBuilder().setSize(1, 1);

        panel.add(contentPanel, builder.setLocation(0, 1)
                .setFill(GridBagConstraints.BOTH, 1.0, 1.0)
                .setInsets(20, 65, 0, 65)
                .getConstraints());

        // Starts with the bar hidden at value 0, so it appears only once a progress run begins.
        resetProgress();

        loginAction = createLoginAction();
        closeSessionAction = createCloseSessionAction();
    }

    private void populatePanel(Container container, boolean showProgress)
    {
        GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

        container.add(LoginBranding.createLogoPanel(),
                      builder.setLocation(0, 0).setInsets(0, 0, 0, 0).getConstraints());

        container.add(LoginBranding.createBackgroundLabel(), builder.setLocation(0, 2).setInsets(10, 0, 0, 0).getConstraints());
        if (!showProgress) return;

        // The panel reserves the bar's preferred height even while the bar is hidden, so the
        // layout keeps its size when progress starts.
        progressPanel.setPreferredSize(progressBar.getPreferredSize());
        progressPanel.setMinimumSize(progressPanel.getPreferredSize());

        container.add(progressPanel, builder.setLocation(0, 3).setInsets(0, 0, 0, 0).getConstraints());
    }

    protected JComponent createProgressPanel()
    {
        JComponent component = new JPanel(new BorderLayout());
        component.setOpaque(false);
        component.add(progressBar, BorderLayout.CENTER);

        return component;
    }

    private static JFrame createFrame(String title)
    {
        JFrame frame = new JFrame(title);
        // The close button does nothing here; addWindowCloseListener must be called to route it to
        // cancelLogin.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.setIconImage(Icons.getIcon("logo32.png").getImage());
        frame.setResizable(false);

        return frame;
    }

    /**
     * Routes the window's close button to cancelLogin, which delivers null to the callback.
     */
    protected void addWindowCloseListener()
    {
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event)
            {
                cancelLogin();
            }
        });
    }

    protected void setContent(Component component)
    {
        contentPanel.add(component, BorderLayout.CENTER);
        // Packs to find the height the content needs, then sets the width to WINDOW_WIDTH before
        // centering.
        frame.pack();
        frame.setSize(new Dimension(WINDOW_WIDTH, frame.getSize().height));
        GuiUtilities.centerWindowOnPrimaryScreen(frame);
    }

    private Action createLoginAction()
    {
        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                onLoginClicked();
            }
        };
        action.putValue(Action.NAME, LauncherMessages.getMessage(LOGIN_BUTTON_LABEL_KEY));
        action.putValue(Action.SMALL_ICON, Icons.getScaledIcon("login_arrow32.png", 24, 24));
        return action;
    }

    private Action createCloseSessionAction()
    {
        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                cancelLogin();
            }
        };

        configureIcons(action, "closeSession_32Normal.png", "closeSession_32MouseOver.png");
        return action;
    }

    protected static JComponent createHeaderPanel()
    {
        return LoginBranding.createTitlePanel();
    }

    /**
     * Stores both icons on the action; createButton later reads the rollover icon back under the
     * same private key.
     */
    static void configureIcons(Action action, String normalIconPath, String rolloverIconPath)
    {
        action.putValue(Action.LARGE_ICON_KEY, Icons.getScaledIcon(normalIconPath, 32, 32));
        action.putValue(ROLLOVER_ICON_KEY, Icons.getScaledIcon(rolloverIconPath, 32, 32));
    }

    protected JButton createButton(Action action, String labelKey)
    {
        Color normalForeground = ThemeUtils.getThemeColor("Login.Button.normal", Color.WHITE);
        Color rolloverForeground = ThemeUtils.getThemeColor("Login.Button.rollover", Color.WHITE);

        JButton button = ViewerComponents.createButtonWithText(action, labelKey);
        button.setForeground(normalForeground);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        button.setContentAreaFilled(false);
        button.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        button.addMouseListener(ViewerComponents.createHoverListener(button, normalForeground, rolloverForeground));

        // The login action carries no rollover icon, so this is null for it and the button keeps
        // its default.
        ImageIcon rolloverIcon = (ImageIcon) action.getValue(ROLLOVER_ICON_KEY);
        if (rolloverIcon != null) {
            button.setRolloverIcon(rolloverIcon);
        }

        return button;
    }

    private void onLoginClicked()
    {
        String username = getUsername();
        if (!StringCheck.isStringEmpty(username)) {
            String title = LauncherMessages.getMessage("AbstractLoginWindow.LoginError.Dialog.Title"); //$NON-NLS-1$
            String message = LauncherMessages.getMessage("AbstractLoginWindow.LoginError.Dialog.Message"); //$NON-NLS-1$
            showError(title, MessageFormat.format(message, username));
            return;
        }

        // Clears any earlier message before validating, so only messages from this attempt remain.
        getStatusPanel().clearMessage();
        if (!validateLogin(true)) return;

        notifyLoginRequest();
    }

    /**
     * Hook called with true for a login and false for a cancel; returning false stops either one.
     * The base class accepts both.
     */
    protected boolean validateLogin(boolean b)
    {
        return true;
    }

    private void notifyLoginRequest()
    {
        if (callback != null) callback.onCredentials(getLoginResult());
    }

    private LoginRequest getLoginResult()
    {
        // Yields null after a cancel, which is how the callback tells a cancel apart from a real
        // request.
        if (loggingIn) return null;
        return createLoginRequest();
    }

    protected void cancelLogin()
    {
        // A subclass can veto the cancel here, which leaves the window open and the callback
        // unnotified.
        if (!validateLogin(false)) {
            return;
        }

        // The flag must be set before notifying, so that getLoginResult hands the callback null;
        // the frame is disposed first.
        loggingIn = true;
        close();
        notifyLoginRequest();
    }

    @Override
    public void show()
    {
        frame.setVisible(true);
        frame.toFront();
    }

    @Override
    public void hide()
    {
        frame.setVisible(false);
    }

    @Override
    public Component getPanel()
    {
        return frame;
    }

    @Override
    public void close()
    {
        frame.dispose();
    }

    @Override
    public LauncherView getView()
    {
        return progressListener;
    }

    @Override
    public void setCallback(CredentialsCallback callback)
    {
        this.callback = callback;
    }

    protected abstract MessagePane getStatusPanel();

    /**
     * Hides and zeroes the bar; the maximum is left for setSelectedRow to set on the next run.
     */
    final void resetProgress()
    {
        progressBar.setVisible(false);
        progressBar.setString(""); //$NON-NLS-1$
        progressBar.setMinimum(0);
        progressBar.setValue(0);
    }

    void showError(String title, String message)
    {
        // Lays out the error icon and the message as one HTML table row, with the text colored by
        // FOREGROUND_HEX.
        String html = "<html> <table> <tr><td> <IMG SRC=\"" //$NON-NLS-1$
                + getClass().getResource(Icons.getIconPath("error24.png")) //$NON-NLS-1$
                + "\"></td><td> <font face=\"Arial\" size=3 color=#" + FOREGROUND_HEX + ">" //$NON-NLS-1$ //$NON-NLS-2$
                + message
                + "</font></td> </tr> </table></html>"; //$NON-NLS-1$
        getStatusPanel().setMessage(html);
    }

    /**
     * While busy, both actions and the subclass's fields are disabled and the wait cursor shows;
     * false restores all of them.
     */
    void setBusy(boolean busy)
    {
        loginAction.setEnabled(!busy);
        closeSessionAction.setEnabled(!busy);
        setFieldsEnabled(!busy);

        if (busy) {
            Component focusOwner = frame.getFocusOwner();
            // Moves focus off the field that is about to be disabled.
            if (focusOwner != null) focusOwner.transferFocusUpCycle();

            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        } else {
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    protected abstract void setFieldsEnabled(boolean b);

    protected abstract LoginRequest createLoginRequest();

    protected abstract String getUsername();

    /**
     * Answers LauncherView.editPassword for this window; the base class returns false.
     */
    protected boolean checkAccess(ConnectionInfo connectionInfo)
    {
        return false;
    }

    /**
     * Installs a callback that stores the delivered request and releases the latch, optionally
     * shows the window on the Swing thread, then waits on the latch. Returns the request, null
     * after a cancel, or null if the wait is interrupted.
     */
    public static LoginRequest showLoginWindow(final LauncherController controller, boolean shouldShow)
    {
        final LoginRequest[] requests = new LoginRequest[1]; // holds the request delivered by the callback
        final OneShotLatch latch = new OneShotLatch();
        controller.setCallback(new CredentialsCallback() {
            @Override
            public void onCredentials(LoginRequest request)
            {
                requests[0] = request;
                latch.signal();
            }
        });
        if (shouldShow) SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                controller.show();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Log.logException("Caught InterruptedException while waiting for LoginRequest from LoginWindow. Returning null.", e); //$NON-NLS-1$
            return null;
        }
        return requests[0];
    }

    /**
     * Keeps the component's preferred height and overrides only its width.
     */
    static void setPreferredWidth(JComponent component, int width)
    {
        component.setPreferredSize(new Dimension(width, component.getPreferredSize().height));
    }
}
