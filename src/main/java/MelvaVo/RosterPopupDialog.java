package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.viewer.im.InstantMessagingAction;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Undecorated popup that shows the roster. It hides itself on a click outside its content, on the
 * collapse button, or when the owner window is activated while the pointer is outside the owner's
 * content.
 */
public class RosterPopupDialog extends JDialog {

    /** The icon used on the collapse button. */
    private static final String collapseIconName = "header_collapse.png";

    private final JFrame owner;
    private final RosterPanel rosterPanel;
    private final AWTEventListener outsideClickListener;
    private final JButton collapseButton;
    private final WindowAdapter windowListener;

    /**
     * Constructs a new instance.
     * @param frame the parent window
     * @param panel the panel containing the contents of the frame
     */
    public RosterPopupDialog(JFrame frame, RosterPanel panel) {
        super(frame);

        owner = frame;
        rosterPanel = panel;

        outsideClickListener = createAwtListener();
        collapseButton = createCollapseButton();
        windowListener = createWindowListener();

        addOwnerWindowListener();

        initLayout();
    }

    /**
     * Passes through the same method on the roster panel.
     * @param enabled true if the roster should be enabled
     */
    public void setRosterEnabled(boolean enabled) {
        rosterPanel.setRosterEnabled(enabled);
    }

    /**
     * The global listener is only registered while the dialog is shown, so hidden dialogs add no
     * cost to application-wide mouse dispatch.
     */
    @Override
    public void setVisible(boolean vis) {

        // Listen for global mouse events only while the dialog is shown.
        if (vis) {
            Toolkit.getDefaultToolkit().addAWTEventListener(outsideClickListener, AWTEvent.MOUSE_EVENT_MASK);
        } else {
            Toolkit.getDefaultToolkit().removeAWTEventListener(outsideClickListener);
        }

        super.setVisible(vis);
    }

    /**
     * Both listeners are detached here. Otherwise the toolkit and the owner frame, which outlive
     * this dialog, would keep it reachable and keep calling into it.
     */
    @Override
    public void dispose() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(outsideClickListener);
        owner.removeWindowListener(windowListener);

        super.dispose();
    }

    /**
     * Adds the appropriate listener to the owner window.
     */
    private void addOwnerWindowListener() {
        // Close the dialog when the owner window is re-activated.
        owner.addWindowListener(windowListener);
    }

    /**
     * Returns a listener that will close the dialog when the owner is activated.
     * @return the window listener
     */
    private WindowAdapter createWindowListener() {
        return new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                // If the mouse is over the owner's content, don't close.
                Point p = MouseInfo.getPointerInfo().getLocation();
                // Activation caused by clicking inside the owner's content leaves the popup open.
                // Activation from elsewhere, such as the title bar or switching windows, hides it.
                if (getPopupBounds().contains(p)) {
                    return;
                }
                setVisible(false);
            }
        };
    }

    /**
     * Returns the on-screen bounds of the owner's content pane.
     * @return a rectangle representing the owner's content area on the screen
     */
    final Rectangle getPopupBounds() {
        // getLocationOnScreen throws IllegalComponentStateException if the owner is not showing;
        // callers use this only while the owner is being activated.
        Point pos = owner.getContentPane().getLocationOnScreen();
        Rectangle bounds = owner.getContentPane().getBounds();
        bounds.x = pos.x;
        bounds.y = pos.y;
        return bounds;
    }

    /**
     * Builds the collapse button.
     * @return the collapse button
     */
    private JButton createCollapseButton() {
        JButton button = new JButton(createCollapseAction());

        button.setBorderPainted(false);
        RollOverUtilities.enableRollOverEffect(button);

        button.setBorder(new EmptyBorder(2, 2, 2, 2));
        // Enter is bound to the same pressed and released actions as Space, so Enter activates the
        // focused button like a click. Both bindings are needed, or the press would never be
        // released.
        button.registerKeyboardAction(button.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false)),
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), JComponent.WHEN_FOCUSED);
        button.registerKeyboardAction(button.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true)),
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), JComponent.WHEN_FOCUSED);
        return button;
    }

    /**
     * Creates an action for collapsing the roster.
     * @return the action
     */
    private Action createCollapseAction() {
        return new AbstractAction() {
            {
                // The icon is set under both keys so the button finds it whichever key it reads.
                putValue(Action.SMALL_ICON, Icons.getScaledIcon(collapseIconName, 14, 14));
                putValue(Action.LARGE_ICON_KEY, Icons.getScaledIcon(collapseIconName, 14, 14));
            }

            @Override
            public void actionPerformed(ActionEvent arg0) {
                setVisible(false);
            }
        };
    }

    /**
     * Creates the AWT global event listener used to capture clicks outside the popup.
     * @return the listener to use
     */
    private AWTEventListener createAwtListener() {
        return new AWTEventListener() {
            @Override
            public void eventDispatched(AWTEvent event) {
                // Checking visibility first also guarantees the content pane is showing before
                // getLocationOnScreen is called further down.
                if (!isVisible()) {
                    return;
                }

                if (!(event.getSource() instanceof Component)) {
                    return;
                }

                Component source = (Component) event.getSource();

                // Only releases count, so a press-drag that ends outside the popup still closes it
                // once.
                if (event.getID() != MouseEvent.MOUSE_RELEASED) {
                    return;
                }

                if (source instanceof RosterPopupDialog) {
                    return;
                }

                // Ignore clicks on the im action.
                if (source instanceof JButton && ((JButton) source).getAction() instanceof InstantMessagingAction) {
                    return;
                }

                Point pos = getContentPane().getLocationOnScreen();
                Rectangle bounds = new Rectangle(pos.x, pos.y, getContentPane().getWidth(), getContentPane()
                        .getHeight());

                MouseEvent mEvt = (MouseEvent) event;
                // Releases inside the popup's content area, in screen coordinates, keep it open.
                if (bounds.contains(mEvt.getLocationOnScreen())) {
                    return;
                }

                setVisible(false);
            }
        };
    }

    /**
     * Initializes the layout and components of the master panel.
     */
    private void initLayout() {
        // setUndecorated must run before pack(). pack makes the dialog displayable, and changing
        // decoration after that throws IllegalComponentStateException.
        setUndecorated(true);

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());

        EmptyBorder pad2 = new EmptyBorder(5, 8, 8, 8);
        contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black), pad2));

        contentPanel.add(BorderLayout.NORTH, createHeaderPanel());
        contentPanel.add(BorderLayout.CENTER, rosterPanel);

        // pack() sizes the dialog to the preferred 300x400; the minimum stops it being shrunk
        // below 200 pixels wide.
        setMinimumSize(new Dimension(200, 400));
        setPreferredSize(new Dimension(300, 400));
        setContentPane(contentPanel);

        pack();
    }

    /**
     * Returns a panel to hold the stretching header content.
     * @return the header panel
     */
    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setInsets(0, 0, 0, 0);

        // Weight 1.0 with no fill and a NORTHEAST anchor pushes the collapse button into the
        // top-right corner of the header.
        panel.add(collapseButton,
                builder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHEAST).setFill(GridBagConstraints.NONE, 1.0, 0.0)
                        .getConstraints());

        return panel;
    }

}
