/*
 * Shows an undecorated, tooltip-styled window with a title and HTML text near a screen point,
 * unless a stored preference says not to. showSmartTooltip reads a boolean preference under the
 * given node and key; when it is false, the window is built and shown. Pressing OK passes the
 * don't-show-again checkbox state to a callback that writes that same preference. Clicking the
 * window, losing focus and the Escape binding all dispose it without calling the callback, so only
 * OK records a choice.
 */
package Viewer.Handler;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import HtmlUtilities.HtmlUtilities;

import MelvaVo.Messages;

import Viewer.Preferences.ViewerPreferences;

import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Static-only utility; the private constructor prevents instances.
 */
public final class SmartTooltip {
    /**
     * Links the Escape keystroke in the root pane's input map to the dispose action in its action
     * map.
     */
    private static final String escapeActionKey = "ESCAPE ACTION";

    public static void showSmartTooltip(String title, String html, Point p, PreferenceNodeInterface pni,
            String prefKey) {
        // A true preference suppresses the window entirely, so the callback is never created.
        if (ViewerPreferences.getSmartTooltip(pni, prefKey)) {
            return;
        }
        showTooltipWindow(title, html, p, createCallback(pni, prefKey));
    }

    private SmartTooltip() {
    }

    private static ResultCallback createCallback(final PreferenceNodeInterface pni, final String prefKey) {
        return new ResultCallback() {
            @Override
            public void onResult(boolean dontShowAgain) {
                // Writes the checkbox state under the same node and key that showSmartTooltip
                // reads, so a ticked box suppresses later calls.
                ViewerPreferences.setSmartTooltip(pni, prefKey, dontShowAgain);
            }
        };
    }

    private static void showTooltipWindow(String title, String html, Point p, ResultCallback cb) {

        JFrame f = new JFrame();
        f.setUndecorated(true);
        // Temporary position; positionWindow replaces it once the final size is known.
        f.setLocation(100, 100);

        Container contentPane = f.getContentPane();

        Color backgroundColor = UIManager.getDefaults().getColor("ToolTip.background");
        Color foregroundColor = UIManager.getDefaults().getColor("ToolTip.foreground");
        // Colors come from the look and feel's tooltip defaults and are reused for the HTML and
        // the checkbox text.
        contentPane.setForeground(foregroundColor);
        contentPane.setBackground(backgroundColor);

        JPanel p2 = new JPanel();
        p2.setOpaque(false);
        p2.setBorder(new EmptyBorder(5, 5, 5, 5));

        // The panel must already be inside the frame, because buildTooltipPanel needs its root
        // pane to set the default button.
        contentPane.add(p2);

        JEditorPane editorPane = buildTooltipPanel(p2, title, html, backgroundColor, foregroundColor, cb);

        f.pack();
        editorPane.getUI().getPreferredSize(editorPane);

        addDismissListeners(f);

        // Sized to the content pane's preferred size, which follows the 400 pixel editor width and
        // its wrapped height.
        f.setSize(f.getContentPane().getPreferredSize());
        f.invalidate();
        f.validate();

        // Positioning uses the final size, so it comes after sizing and validation.
        f.setLocation(positionWindow(p, f));

        f.setVisible(true);

        // Focus goes to OK, the default button set in buildTooltipPanel, so Enter activates it.
        f.getRootPane().getDefaultButton().requestFocus();
    }

    /**
     * Lays out three rows: the HTML view across all three columns with all extra space, then a 5
     * pixel gap, then glue, checkbox and OK in columns 0, 1 and 2.
     */
    private static JEditorPane buildTooltipPanel(JPanel p, String title, String html,
            final Color backgroundColor, final Color foregroundColor, final ResultCallback cb) {
        p.setLayout(new GridBagLayout());

        // The outer builder spans all three columns.
        GridBagBuilder outerBuilder = new GridBagBuilder().setSize(3, 1);
        int y = 0;

        JEditorPane editorPane = new JEditorPane("text/html", "");
        // The title goes in bold above a one-pixel rule; title and html are inserted into the
        // markup as given.
        setHtmlText(editorPane, "<b>" + title + "</b>" + "<hr size=\"1\" noshade>" + html, backgroundColor,
                foregroundColor);
        editorPane.setEditable(false);
        editorPane.setOpaque(false);
        // Setting a 400 pixel width first makes the editor wrap the HTML at that width, so the
        // preferred height read next fits the wrapped text.
        editorPane.setSize(400, Short.MAX_VALUE);
        editorPane.setPreferredSize(new Dimension(400, editorPane.getPreferredSize().height));

        JScrollPane scrollPane = new JScrollPane(editorPane);
        scrollPane.setOpaque(false);
        scrollPane.setBorder(null);
        scrollPane.getViewport().setOpaque(false);

        p.add(scrollPane, outerBuilder.setFill(GridBagConstraints.BOTH, 1d, 1d).setLocation(0, y++).getConstraints());

        p.add(Box.createVerticalStrut(5), outerBuilder.setFill(GridBagConstraints.BOTH, 1d, 0d).setLocation(0, y++)
                .getConstraints());

        // Builder for the single-cell components of the button row.
        GridBagBuilder builderInternal = outerBuilder.setSize(1, 1);

        final JCheckBox dontShowAgainCheckbox = new JCheckBox(Messages
                .getString("SmartTooltipUtils.DontShowMeAgain.Checkbox.Label"));
        dontShowAgainCheckbox.setOpaque(false);
        dontShowAgainCheckbox.setForeground(foregroundColor);

        p.add(dontShowAgainCheckbox, builderInternal.setLocation(1, y).getConstraints());

        JButton ok = new JButton(Messages.getString("SmartTooltipUtils.Ok.Button.Label"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The callback runs before the window is disposed; the window is found as an
                // ancestor of the OK button.
                cb.onResult(dontShowAgainCheckbox.isSelected());

                Object source = ae.getSource();
                Window w = (Window) SwingUtilities.getAncestorOfClass(Window.class, (Component) source);
                w.dispose();
            }
        });
        p.add(ok, builderInternal.setLocation(2, y).getConstraints());

        // The glue in column 0 takes the horizontal weight, pushing the checkbox and OK to the
        // right.
        p.add(Box.createGlue(), builderInternal.setLocation(0, y).setFill(GridBagConstraints.NONE, 1d, 0d)
                .getConstraints());

        p.getRootPane().setDefaultButton(ok);

        return editorPane;
    }

    /**
     * pC is the background color and pC2 the foreground color; links use the theme's report
     * hyperlink color, and the text uses the editor's font name and size.
     */
    private static void setHtmlText(JEditorPane editorPane, String pText, Color pC, Color pC2) {
        String backgroundColor = HtmlUtilities.convertToHtmlColor(pC);
        String foregroundColor = HtmlUtilities.convertToHtmlColor(pC2);

        String htmlColor = HtmlUtilities
                .convertToHtmlColor(SyrobexTheme.getReportHyperlinkColor());

        String htmlText = HtmlUtilities.addHtmlStyleAndBodyTags(pText, htmlColor, backgroundColor,
                foregroundColor, editorPane.getFont().getName(), editorPane.getFont().getSize());

        editorPane.setText(htmlText);
    }

    /**
     * Centers the window on p, kept within the screen that contains p. If no screen contains p, p
     * is returned unchanged and becomes the top-left corner. The translate changes the caller's
     * Point: a 400x200 window at (1000, 500) moves p to (800, 400) before clamping.
     */
    private static Point positionWindow(Point p, JFrame f) {
        GraphicsDevice gd = findScreenDevice(p);

        if (gd == null) {
            return p;
        }

        Dimension d = f.getContentPane().getSize();

        p.translate(-d.width / 2, -d.height / 2);
        p = clampToScreen(p, d, gd.getDefaultConfiguration().getBounds());

        return p;
    }

    /**
     * Moves the window left when it passes the screen's right edge, to the screen's left edge when
     * it starts left of it, and up when it passes the bottom. No result goes past the screen's left
     * or top edge. E.g. screen
     * 0..1920, 400 wide at x 1700: 1700+400-1920 = 180, so x becomes 1520.
     */
    private static Point clampToScreen(Point point, Dimension d, Rectangle rectangle) {
        int x = point.x;
        int y = point.y;

        int clampRight = point.x + d.width - (rectangle.x + rectangle.width);
        if (clampRight > 0) {
            x = Math.max(rectangle.x, point.x - clampRight);
        }

        // A start left of the screen gives a negative offset, and subtracting it puts x on the
        // left edge: x -30 on a screen starting at 0 becomes 0.
        int clampBottom = point.x - rectangle.x;
        if (clampBottom < 0) {
            x = Math.max(rectangle.x, point.x - clampBottom);
        }

        // Overflow past the bottom moves the window up: a 200 pixel tall window at y 1000 on a
        // 0..1080 screen overflows by 120 and moves to y 880.
        int clampLeft = point.y + d.height - (rectangle.y + rectangle.height);
        if (clampLeft > 0) {
            y = Math.max(rectangle.y, point.y - clampLeft);
        }

        return new Point(x, y);
    }

    /**
     * Returns the first screen whose bounds contain p, or null when p lies on no screen.
     */
    private static GraphicsDevice findScreenDevice(Point p) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        GraphicsDevice[] screenDevices = ge.getScreenDevices();

        for (int i = 0; i < screenDevices.length; i++) {
            GraphicsDevice device = screenDevices[i];

            Rectangle bounds = device.getDefaultConfiguration().getBounds();
            if (bounds.contains(p)) {
                return device;
            }
        }

        return null;
    }

    /**
     * None of these paths calls the result callback, so the preference stays unchanged.
     */
    private static void addDismissListeners(final JFrame f) {
        f.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                f.dispose();
            }
        });

        f.addWindowFocusListener(new WindowFocusListener() {
            public void windowGainedFocus(WindowEvent e) {
            }

            public void windowLostFocus(WindowEvent e) {
                f.dispose();
            }
        });

        f.getRootPane().getActionMap().put(escapeActionKey, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                f.dispose();
            }
        });

        f.getRootPane().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeActionKey);
    }

    /**
     * Shows a sample tooltip with the dark Metal theme and an in-memory preference node built from
     * an empty map, so the window can be tried on its own.
     */
    public static void main(String[] args) {
        ThemeUtils.installTheme(MetalThemeFactory.Theme.DARK);

        PreferenceNodeInterface pni = GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap());

        SmartTooltip.showSmartTooltip("Beep beeeep.......  Beep beeeep......",
                "This is a test of the smart tooltip system. "
                        + "The coders of your department in voluntary cooperation with "
                        + "UI, management and QA departments have developed this system to "
                        + "keep the user informed in the event of an slight change in "
                        + "functionality. If this had been an actual change, "
                        + "like the new 412 markup tool selection mode change, "
                        + "the dialog presented here would be filled with "
                        + "helpful information, "
                        + "tips or clarifying remarks. This main() serves coders working "
                        + "to tweak the smart tooltip UI without needing to launch IV. "
                        + "This concludes this test of the smart tooltip system.<P>"
                        + "You may now have some cake.", new Point(100, 100), pni, "Some preference key");

    }

}
