package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.RollOverUtilities;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TodaysFilterSelector$FilterButton extends JToggleButton {
    private static final Icon NO_STAT_ICON = DesktopUtilitiesGuiCache.loadImage("statIndicatorTransparent.png");
    private static final Icon STAT_ICON = DesktopUtilitiesGuiCache.loadImage("statIndicatorRed.png");

    private static final int BORDER_X_INSET = 8;

    private static final int BORDER_Y_INSET = 5;
    private final TodaysFilterSelector$LinkToggleButton mLinkToggle;

    private final JLabel mNameLabel = new JLabel();

    private final JLabel mOrderCountLabel = new JLabel();

    private final TodaysFilterSelector$FilterButtonModel mFilterModel;

    /**
     * The model is installed before the refresh listener is added, so the listener watches this
     * model. refresh runs last because it needs mFilterModel and mLinkToggle.
     */
    public TodaysFilterSelector$FilterButton(final TodaysFilterSelector$FilterButtonModel inFilterButtonModel, final ActionListener inLinkToggleActionListener) {
        setModel(inFilterButtonModel);
        mFilterModel = inFilterButtonModel;
        mLinkToggle = new TodaysFilterSelector$LinkToggleButton(inLinkToggleActionListener);
        setFocusPainted(false);

        setBorder(new EmptyBorder(BORDER_Y_INSET, BORDER_X_INSET, BORDER_Y_INSET, BORDER_X_INSET));
        getModel().addChangeListener(createRefreshListener());
        RollOverUtilities.enableRollOverEffect(this, getRollOverBackgroundColor());
        setupNameLabel();
        setupOrderCountLabel();
        setLayout(new TodaysFilterSelector$FilterButtonLayoutManager());
        add(mNameLabel);
        add(mOrderCountLabel);
        validate();
        refresh();
    }

    /**
     * The superclass constructor calls this before this class's fields exist, so it must not touch
     * them. It always installs this UI, whatever the look and feel; getRollOverBackgroundColor
     * depends on that cast.
     */
    @Override
    public void updateUI() {
        setUI(new TodaysFilterSelector$FilterButtonMetalToggleButtonUI());
    }

    private ChangeListener createRefreshListener() {
        return new ChangeListener() {

            public void stateChanged(final ChangeEvent inE) {
                refresh();
            }
        };
    }

    private void setupNameLabel() {
        mNameLabel.setHorizontalAlignment(SwingConstants.LEADING);
    }

    private void setupOrderCountLabel() {
        mOrderCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        mOrderCountLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    }

    /**
     * Runs on every model change. The count is framed as text: "3" is shown as " ( 3 ) ".
     */
    final void refresh() {
        mOrderCountLabel.setText(" ( " + mFilterModel.getOrderCount() + " ) ");
        mOrderCountLabel.setIcon(mFilterModel.hasStat() ? STAT_ICON : NO_STAT_ICON);
        mLinkToggle.setSelected(mFilterModel.isLocked());
        mNameLabel.setText(mFilterModel.getName());
        setToolTipText(mFilterModel.getName());
        repaint();
    }

    public JComponent getLinkToggle() {
        return mLinkToggle;
    }

    /**
     * Only valid once updateUI has installed the custom UI.
     */
    public Color getRollOverBackgroundColor() {
        return ((TodaysFilterSelector$FilterButtonMetalToggleButtonUI) getUI()).getSelectColor().darker();
    }
}
