package com.syrobex.viewer.thumbnails;

import GuiUtilities.LookAndFeel.InteleradMetalLookAndFeel;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.VerticalLabelUI;

import MelvaVo.Icons;

import com.google.common.base.Supplier;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.FontUIResource;

/**
 * Displays the grouping title as a vertical heading on the left-hand side of the thumbnail pane. Contains an optional
 * "collapse" button (can be null) and optional context menu (can be null). The context menu is displayed
 * only when "mouse-clicked".
 */
public class VerticalHeaderPanel extends JPanel {

    private static final String EXPAND_ICON = "header_expand_sideways.png";
    private static final String COLLAPSE_ICON = "header_collapse_sideways.png";
    private static final String DROPDOWN_ICON = "header_dropdown.png";

    /**
     * When null, the label gets no click handler, dropdown icon, opaque background, tooltip or
     * rollover.
     */
    private final Supplier<JPopupMenu> menuSupplier;

    private final String title;
    private final String text;
    /**
     * Null when no collapse listener was given; setExpanded and applyScale then skip it.
     */
    private JToggleButton toggleButton;
    private JLabel label;

    /**
     * Creates a new instance.
     *
     * @param aText the text to display to the user (can't be null or empty)
     * @param aTitle the non-elided grouping title, used only for tooltips (can't be null or empty)
     * @param aCollapsed whether or not to display the collapsed version of the toggle (true uses the expanded button,
     *    false uses the collapsed button)
     * @param aCollapseListener the listener to invoke when the toggle button is clicked (can be null)
     * @param aMenuSupplier the supplier of the context menu for the component (can be null)
     */
    public VerticalHeaderPanel(String aText, String aTitle, boolean aCollapsed, CollapseListener aCollapseListener,
            Supplier<JPopupMenu> aMenuSupplier) {

        text = aText;
        title = aTitle;
        menuSupplier = aMenuSupplier;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        toggleButton = createToggleButton(aCollapsed, aCollapseListener);
        // First build at unit scale; applyScale rebuilds with other factors.
        rebuild(ScaleFactor.ONE);

        registerResolutionListener();
    }

    /**
     * @see javax.swing.JComponent#updateUI()
     */
    @Override
    public void updateUI() {
        super.updateUI();
        // Set in updateUI so the border is in place from construction, since JPanel's constructor
        // calls updateUI, and after each look-and-feel change.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK), BorderFactory
                .createEmptyBorder(5, 3, 5, 3)));
    }

    /**
     * Expands or collapses the toggle button. A call to this method is ignored if there is no toggle button.
     *
     * @param state whether the panel is expanded or collapsed
     */
    public void setExpanded(boolean state) {
        if (toggleButton == null) {
            return;
        }
        toggleButton.setSelected(state);
    }

    private void rebuild(ScaleFactor aFactor) {
        // The label is recreated because its font and icon are fixed from the scale factor at
        // creation; the toggle button is reused.
        removeAll();

        if (toggleButton != null) {
            add(toggleButton);
        }

        add(Box.createVerticalGlue());
        label = createLabel(text, menuSupplier, aFactor);
        add(label);

        // Minimum height 0 lets the panel shrink vertically, while the minimum width stays at the
        // preferred width.
        setMinimumSize(new Dimension(getPreferredSize().width, 0));
        revalidate();
        repaint();
    }

    private void registerResolutionListener() {
        ResolutionManagerComponentUpdater updater = new ResolutionManagerComponentUpdater() {

            @Override
            public void updateComponent(JComponent component, ScaleFactor scaleFactor) {
                applyScale(scaleFactor);
            }

            @Override
            public Object getUpdaterId() {
                return VerticalHeaderPanel.class;
            }
        };
        ResolutionManager.manage(this, updater);
    }

    final void applyScale(ScaleFactor aFactor) {
        if (toggleButton != null) {
            ResolutionManager.setFontAndIconSize(toggleButton, aFactor);
        }
        rebuild(aFactor);
    }

    private JToggleButton createToggleButton(boolean aCollapsed, final CollapseListener aCollapseListener) {

        if (aCollapseListener == null) {
            return null;
        }

        JToggleButton button = new JToggleButton() {
            @Override
            public void updateUI() {
                super.updateUI();

                setContentAreaFilled(false);
                setBorder(null);
            }
        };

        // Icons are tinted with the button's foreground at creation: the collapse icon when
        // unselected, the expand icon when selected.
        button.setIcon(GuiUtilities.getColoredImageIcon(Icons.getIcon(COLLAPSE_ICON), button.getForeground()));
        button.setSelectedIcon(GuiUtilities.getColoredImageIcon(Icons.getIcon(EXPAND_ICON), button.getForeground()));

        button.setSelected(aCollapsed);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        button.addActionListener(createToggleListener(aCollapseListener));
        updateTooltip(button);
        return button;
    }

    private void updateTooltip(AbstractButton toggleButton) {
        if (toggleButton.isSelected()) {
            toggleButton.setToolTipText(String.format(ThumbnailLocalization.localize("VerticalHeader.PanelExpanded.Tooltip"), title));
        } else {
            toggleButton.setToolTipText(String.format(ThumbnailLocalization.localize("VerticalHeader.PanelCollapsed.Tooltip"), title));
        }
    }

    private ActionListener createToggleListener(final CollapseListener aCollapseListener) {

        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent anEvent) {

                if (aCollapseListener == null) {
                    return;
                }

                JToggleButton button = (JToggleButton)anEvent.getSource();

                // Passes the selection state after the click has flipped it, then updates the
                // tooltip to match.
                aCollapseListener.collapse(button.getModel().isSelected());
                updateTooltip(button);
            }
        };
    }

    private JLabel createLabel(String aTitle, final Supplier<JPopupMenu> aMenuSupplier, final ScaleFactor aFactor) {

        JLabel lbl = new JLabel(aTitle) {
            @Override
            public void updateUI() {
                // Reapplied on every look-and-feel change so the vertical UI and header font are
                // not replaced by the default label UI.
                setUI(new VerticalLabelUI(false));
                setFont(createHeaderFont(aFactor));
                setBorder(null);

                if (aMenuSupplier == null) {
                    return;
                }

                //
                // Colour the drop-down icon with the label's own foreground colour.
                //
                Icon icon = GuiUtilities.getColoredImageIcon(Icons.getIcon(DROPDOWN_ICON), getForeground());
                // The tinted icon's height is scaled by the current factor.
                setIcon(GuiUtilities.scaleIcon(icon, aFactor.scale(icon.getIconHeight())));
            }
        };

        if (aMenuSupplier == null) {
            return lbl;
        }
        lbl.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent anEvent) {
                // A fresh menu is requested on each click. Coordinates are relative to the label,
                // with x set to the panel's width.
                JPopupMenu menu = aMenuSupplier.get();
                menu.show((Component)anEvent.getSource(), VerticalHeaderPanel.this.getWidth(), VerticalHeaderPanel.this.getY());
            }
        });

        lbl.setOpaque(true);
        lbl.setToolTipText(String.format(ThumbnailLocalization.localize("VerticalHeader.PanelSettings.Tooltip"), title));
        lbl.setHorizontalTextPosition(SwingConstants.LEFT);

        // Starts with the panel's background; setBackground keeps the two in step afterwards.
        lbl.setBackground(getBackground());
        RollOverUtilities.enableRollOverEffect(lbl);
        return lbl;
    }

    @Override
    public void setBackground(Color aColor) {
        super.setBackground(aColor);

        // JPanel's constructor can set the background before the label exists.
        if (label == null) {
            return;
        }

        label.setBackground(aColor);
        // The rollover effect is removed and installed again after the colour change.
        RollOverUtilities.disableRollOverEffect(label);
        RollOverUtilities.enableRollOverEffect(label);
    }
    
    static Font createHeaderFont(ScaleFactor aFactor) {
        FontUIResource controlTextFont = InteleradMetalLookAndFeel.getControlTextFont();
        // Two points above the look-and-feel control font before scaling, so a 12 pt font becomes
        // 14 pt at unit scale.
        float newFontSize = aFactor.scaleFontSize(controlTextFont.getSize() + 2);
        return controlTextFont.deriveFont(Font.BOLD, newFontSize);
    }
}
