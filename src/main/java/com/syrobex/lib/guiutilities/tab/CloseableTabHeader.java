/*
 * Header component for a tab: a label and a close button laid out side by side. Pressing the
 * button, or choosing the close item of the right-click menu, runs close(). close() asks a
 * CloseableTab panel to confirm through a DefaultPostClosingConfirmationHandler built around
 * tabCloseButtonPressed and, when auto-close is on, removes the panel from its parent JTabbedPane.
 * Every mouse event on the header is also forwarded to that pane. Before each repaint, the label
 * hands each highlighter a wrapper that exposes only the font, icon and foreground setters.
 */
package com.syrobex.lib.guiutilities.tab;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.tools.lib.reflection.ReflectionUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;

public class CloseableTabHeader extends JPanel {

    private final TabLabel mLabel;
    private final JComponent mTabPanel;
    private final boolean mAutoClose;
    /**
     * Absent unless given to the full constructor; when present, its action heads the right-click
     * menu.
     */
    private final Optional<TabHeaderPopupMenuActionProvider> mPopupMenuActionProvider;

    public CloseableTabHeader(JComponent tabPanel, boolean autoClose, String title, Icon icon) {
        // Short form with no highlighters and no extra menu action.
        this(tabPanel, autoClose, title, icon, Lists.<CloseableTabHeaderHighlighter>newArrayList(), Optional.<TabHeaderPopupMenuActionProvider>absent());
    }
    
    public CloseableTabHeader(JComponent tabPanel, boolean autoClose, String title, Icon icon, 
    		List<CloseableTabHeaderHighlighter> tabHeaderHighlighters, Optional<TabHeaderPopupMenuActionProvider> popupMenuActionProvider) {
        mTabPanel = tabPanel;
        mAutoClose = autoClose;
        mPopupMenuActionProvider = popupMenuActionProvider;
        setOpaque(false);
        mLabel = new TabLabel(title, icon, tabHeaderHighlighters);
        JButton button = new CloseTabButton();
        button.addActionListener(event -> close());

        setLayout(new GridBagLayout());
        GridBagBuilder gridBagBuilder = new GridBagBuilder()
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 1.0, 1.0);
        // The label goes in column 0 and the button in column 1, with a 12-pixel left inset
        // between them.
        addMouseListener();
        add(mLabel, gridBagBuilder.setLocation(0, 0).setInsets(5, 2, 5, 2).getConstraints());
        add(button, gridBagBuilder.setLocation(1, 0).setInsets(6, 12, 5, 0).getConstraints());
    }

    final void close() {
        // A panel that implements CloseableTab decides for itself; it gets a handler wrapping
        // tabCloseButtonPressed to notify once closing is confirmed.
        if (mTabPanel instanceof CloseableTab) {
            final CloseableTab tabPanel = (CloseableTab) mTabPanel;
            PostClosingConfirmationHandler postClosingConfirmationHandler =
                    new DefaultPostClosingConfirmationHandler(tabPanel, () -> tabPanel.tabCloseButtonPressed());
            tabPanel.attemptClose(postClosingConfirmationHandler);
        }
        // Runs regardless of the CloseableTab path. The parent must be a JTabbedPane or the cast
        // throws, and a panel with no parent is skipped.
        if (mAutoClose) {
            JTabbedPane tabbedPane = (JTabbedPane) mTabPanel.getParent();
            if (tabbedPane != null) {
                tabbedPane.remove(mTabPanel);
            }
        }
    }

	private void addMouseListener() {
		// Forward the mouse events on the header to the tabbed pane.
        addMouseListener(ReflectionUtils.proxify(MouseListener.class, (proxy, method, args) -> {
            // Each listener method receives the event as its first argument; the event is
            // converted to the tabbed pane's coordinates and redispatched there, which requires
            // the panel's parent to be a JTabbedPane.
            MouseEvent mouseEvent = (MouseEvent) args[0];
            JTabbedPane tabbedPane = (JTabbedPane) mTabPanel.getParent();
            tabbedPane.dispatchEvent(SwingUtilities.convertMouseEvent(mouseEvent.getComponent(), mouseEvent, tabbedPane));
            return null;
        }));
        
        // Show the popup menu on right click
        addMouseListener(new MouseAdapter() {
        	@Override
        	public void mouseClicked(MouseEvent e) {
        		// Only right clicks open the menu, at the click position in header coordinates.
        		if (!SwingUtilities.isRightMouseButton(e)) {
        			return;
        		}
        		
        		showPopupMenu(e.getX(), e.getY());
        	}
        });
	}

	final void showPopupMenu(int x, int y) {
		// A new menu is built on every call, so the provider's current action is fetched each
		// time.
		JPopupMenu popupMenu = createPopupMenu();
		popupMenu.show(this, x, y);
	}

	private JPopupMenu createPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();
		// The provider's action and a separator come first; the close item is always present and
		// always last.
		if (mPopupMenuActionProvider.isPresent()) {
			popupMenu.add(mPopupMenuActionProvider.get().getPopupMenuAction());
			popupMenu.addSeparator();
		}
		popupMenu.add(createCloseAction());
		return popupMenu;
	}

	/**
	 * The menu item runs the same close() as the header's button.
	 */
	private Action createCloseAction() {
		return ActionBuilder.createAction(
				TabHeaderLocalization.getString("CloseableTabHeader.CloseOrder.Action.Text"),
				"closeOrder",
				null,
				null,
				TabHeaderLocalization.getString("CloseableTabHeader.CloseTab.Action.Description"),
				null,
				null,
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						close();
					}
				});
	}

	protected TabLabel getTabLabel() {
		return mLabel;
	}


	/**
     * Label of the tab header; applies the highlighters before painting.
     */
    public static class TabLabel extends JLabel {
        private final List<CloseableTabHeaderHighlighter> mHighlighters;

        public TabLabel(String headerTitle, Icon headerIcon, List<CloseableTabHeaderHighlighter> highlighters) {
            setText(headerTitle);
            setIcon(headerIcon);
            mHighlighters = highlighters;
        }

        @Override
        protected void paintComponent(Graphics g) {
        	// Highlighters run on every paint with a fresh wrapper around this label, so whatever
        	// they set is reapplied before the text and icon are drawn.
        	for (final CloseableTabHeaderHighlighter highlighter : mHighlighters) {
        		highlighter.applyTabHeaderParameters(new DefaultCloseableTabHeaderComponent(this));
        	}
            super.paintComponent(g);
        }

        @Override
        public void updateUI(){
        	super.updateUI();
        }
    }

    public static class CloseTabButton extends JButton {
        /**
         * The icons are loaded from classpath resources once, when the class initializes.
         */
        private static ImageIcon CLOSE_BUTTON_DIMMED_IMAGE = new ImageIcon(CloseTabButton.class.getResource("/GuiUtilities/Icons/tabCloseButtonDimmed.png"));
        private static ImageIcon CLOSE_BUTTON_HIGHLIGHTED_IMAGE = new ImageIcon(CloseTabButton.class.getResource("/GuiUtilities/Icons/tabCloseButtonHighlighted.png"));
        private static ImageIcon CLOSE_BUTTON_PRESSED_IMAGE = new ImageIcon(CloseTabButton.class.getResource("/GuiUtilities/Icons/tabCloseButtonPressed.png"));

        public CloseTabButton() {
        	// The preferred size equals the dimmed icon's size, with no border, fill or focus, so
        	// the button shows only its icon.
        	setPreferredSize(new Dimension(CLOSE_BUTTON_DIMMED_IMAGE.getIconWidth(), CLOSE_BUTTON_DIMMED_IMAGE.getIconHeight()));
            setToolTipText(TabHeaderLocalization.getString("CloseableTabHeader.CloseTab.Tooltip"));
            setContentAreaFilled(false);
            setFocusable(false);
            setBorder(null);
            setIcon(CLOSE_BUTTON_DIMMED_IMAGE);
            setRolloverIcon(CLOSE_BUTTON_HIGHLIGHTED_IMAGE);
            setPressedIcon(CLOSE_BUTTON_PRESSED_IMAGE);
        }

        @Override
        public void updateUI() {
            // Always installs BasicButtonUI, so a look-and-feel change never swaps in another UI
            // delegate.
            setUI(new BasicButtonUI());
        }
    }

    public static interface CloseableTabHeaderHighlighter {
    	void setIsHighlighted(boolean isHighlighted);
    	/**
    	 * Implementations receive a wrapper limited to the font, icon and foreground of the label.
    	 */
    	void applyTabHeaderParameters(CloseableTabHeaderComponent tabHeaderComponent);
    }

    public static interface CloseableTabHeaderComponent {
    	public void setFont(Font font);
    	public void setIcon(Icon icon);
    	public void setForeground(Color c);
    }

    /**
     * Adapter that writes the three allowed properties straight to the wrapped label.
     */
    static class DefaultCloseableTabHeaderComponent implements CloseableTabHeaderComponent {
    	private final TabLabel mTabLabel;

    	public DefaultCloseableTabHeaderComponent(TabLabel tabLabel) {
    		mTabLabel = tabLabel;
    	}

    	@Override
    	public void setFont(Font font) {
    		mTabLabel.setFont(font);
    	}

    	@Override
    	public void setIcon(Icon icon) {
    		mTabLabel.setIcon(icon);
    		mTabLabel.doLayout();
    	}

    	@Override
    	public void setForeground(Color c) {
    		mTabLabel.setForeground(c);
    	}
    }
}
