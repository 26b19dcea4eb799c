package com.syrobex.viewer.launcher;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.AutoFillWidget.AlphabeticMatchListProducer;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import Viewer.Preferences.UserPreferences;
import Viewer.Util.Log;

import com.syrobex.viewer.launcher.ui.LoginProgressBarUI;
import com.syrobex.viewer.launcher.ui.LoginScrollBar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.List;
import java.util.prefs.BackingStoreException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Provides static methods to help create various GUI components with the look of the login screen. */
public class ViewerComponents {
    /**
     * Height in pixels given to the user name box and password field as both preferred and minimum
     * height. It is read when each field is created, so changing it affects only fields created
     * afterwards.
     */
    public static int fieldHeight = 23;

    /** Creates a label with the given text and the login screen's colours. */
    public static JLabel createLabel(String id) {
        return new JLabel(id) {
            // JLabel's constructor calls updateUI, and so does a look-and-feel change, so the
            // login colours are reapplied each time. A theme key that is not found falls back to
            // red.
            @Override
            public void updateUI() {
                super.updateUI();
                setBackground(ThemeUtils.getThemeColor("Login.Panel.background", Color.RED));
                setForeground(ThemeUtils.getThemeColor("Login.Panel.foreground", Color.RED));
            }
        };
    }

    /** Creates a text area with the look of a label, for wrapping long text. */
    public static JTextArea createTextArea(final String foreground){
        JTextArea result = new JTextArea(){
            @Override
            public void updateUI() {
                super.updateUI();
                setBackground(ThemeUtils.getThemeColor("Login.Panel.background", Color.RED));
                // foreground is a theme key, not a colour.
                setForeground(ThemeUtils.getThemeColor(foreground, Color.RED));
            }
        };
        result.setBorder(BorderFactory.createEmptyBorder());
        // Not opaque, so the login panel background shows through and the text area looks like a
        // label.
        result.setOpaque(false);
        result.setEditable(false);
        result.setFocusable(false);
        result.setLineWrap(true);
        result.setWrapStyleWord(true);
        return result;
    }

    /** Creates a button with the given action and settings that match the look of the login screen. */
    public static JButton createButton(Action action) {
        JButton button = new JButton(action){
            @Override
            public void updateUI() {
                // This replaces the look-and-feel UI instead of calling super, so the dashed focus
                // ring survives theme switches.
                setUI(new FocusRingButtonUI());
            }
        };
        button.setFocusable(true);
        button.setOpaque(false);
        button.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        return button;
    }

    /** Creates a button with custom text that does not show the action name. */
    public static JButton createButtonWithText(Action action, String text) {
        JButton button = createButton(action);
        // Hiding the action text stops the action's Name from replacing the custom text, and
        // setText comes after it.
        button.setHideActionText(true);
        button.setText(text);
        return button;
    }

    /**
     * Creates an AutoFillBox that auto-completes the locally stored user names, with the height of the other login
     * fields.
     */
    public static AutoFillBox createUserNameBox() {
        AutoFillBox result = new AutoFillBox(new AlphabeticMatchListProducer(loadLocalUsers()), true);
        result.setFont(result.getFont().deriveFont(Font.PLAIN));
        setFixedHeight(result, fieldHeight);
        return result;
    }

    /**
     * When the preferences cannot be read, the error is logged and an empty list is returned, so
     * the box is still built, just with no suggestions.
     */
    private static List<String> loadLocalUsers(){
        try {
            return UserPreferences.getUserNames();
        } catch (BackingStoreException e) {
            Log.logException("Cannot get the local users list", e);
            return Collections.emptyList();
        }
    }

    /** Creates an {@link JPasswordField}. */
    public static JPasswordField createPasswordField() {
        JPasswordField result = new JPasswordField();
        result.setEchoChar('*');
        setFixedHeight(result, fieldHeight);
        return result;
    }

    private static void setFixedHeight(JComponent component, int height) {
        // Only the height is fixed; the preferred width is kept and the maximum size is left
        // alone.
        Dimension preferredSize = new Dimension(component.getPreferredSize().width, height);
        component.setPreferredSize(preferredSize);
        component.setMinimumSize(preferredSize);
    }

    /** Creates a scroll pane that will customize the scroll bar UI. */
    public static JScrollPane createScrollPane(JComponent content) {
        JScrollPane result = new JScrollPane(content);
        result.setVerticalScrollBar(new LoginScrollBar());
        result.setHorizontalScrollBar(new LoginScrollBar());
        result.setBorder(null);
        result.setOpaque(false);
        result.getViewport().setOpaque(false);
        return result;
    }

    /** Creates a mouse listener that changes the foreground colour of the given component when the mouse hovers over it. */
    public static MouseListener createHoverListener(final JComponent component, final Color normalColor, final Color hoverColor) {
        // On exit the foreground is always set to normalColor, not to whatever colour it had
        // before the mouse entered.
        return new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
               component.setForeground(hoverColor);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                component.setForeground(normalColor);
            }
        };
    }

    /** Creates a {@link JProgressBar} that matches the look of the login panel. */
    public static JProgressBar createProgressBar() {
        JProgressBar result = new JProgressBar(){
            @Override
            public void updateUI() {
                // As in createButton, the look-and-feel UI is always replaced so the login
                // progress bar look survives theme changes.
                setUI(new LoginProgressBarUI());
            }
        };
        result.setBorderPainted(false);
        result.setStringPainted(true);
        return result;
    }
}
