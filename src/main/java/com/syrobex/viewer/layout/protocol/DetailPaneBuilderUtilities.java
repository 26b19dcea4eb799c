/*
 * Builds a Swing detail pane that stacks a bold title, a wrapping read-only description and a
 * scrollable icon area in one GridBag column. The class only offers this static builder, and its
 * constructor is private.
 */
package com.syrobex.viewer.layout.protocol;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Panel.ScrollablePanel;

import StringUtilities.StringCheck;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class DetailPaneBuilderUtilities {

    /**
     * Top inset, in pixels, above each of the three rows; PAD_SIDE is the left and right inset.
     */
    private static final int PAD_Y = 20;
    private static final int PAD_SIDE = 10;

    //should probably not instantiate default constructor.
    private DetailPaneBuilderUtilities() {
    }

    /**
     * Builds a Panel from three components: A title, a description and a icon.
     *
     * @return a panel
     */
    public static JComponent buildDetailPanel(String title, String description, JComponent iconComp) {
        int y = 0;
        JPanel detailPanel;
        // Laying out twice lets the wrapping description, whose preferred height depends on the
        // width it received in the first pass, get its final height in the second pass.
        detailPanel = new JPanel( new GridBagLayout() {

            //override needed to do a proper layout in the grid bag.
            @Override
            public void layoutContainer(Container parent) {
                super.layoutContainer( parent );
                super.layoutContainer( parent );
            }
        } );

        GridBagBuilder g = new GridBagBuilder();

        JLabel titleLabel = new JLabel();
        titleLabel.setText( title );
        titleLabel.setFont( titleLabel.getFont().deriveFont( Font.BOLD ) );

        // A borderless, non-opaque, read-only JTextArea stands in for a label so that long
        // descriptions wrap at word boundaries.
        JTextArea descriptionLabel = new JTextArea();
        descriptionLabel.setBorder( BorderFactory.createEmptyBorder() );
        descriptionLabel.setEditable( false );
        descriptionLabel.setLineWrap( true );
        descriptionLabel.setWrapStyleWord( true );
        descriptionLabel.setOpaque( false );
        descriptionLabel.setText( description );
        // A blank description is hidden, and GridBagLayout skips components that are not visible,
        // so its row and padding take no space.
        if ( StringCheck.isStringBlank( description ) ) {
            descriptionLabel.setVisible( false );
        }

        ScrollablePanel iconPanel = new ScrollablePanel( 150, 50, false, true );
        // With a CardLayout holding a single card, the icon component fills the whole panel.
        iconPanel.setLayout( new CardLayout() );
        iconPanel.add( iconComp, "icon" );

        JScrollPane iconScrollPane = new JScrollPane( iconPanel );
        iconScrollPane.setBorder( null );
        // Each y++ places the title, description and icon pane in rows 0, 1 and 2 of one column,
        // all anchored north with the same insets; only the icon pane uses BOTH fill.
        detailPanel.add( titleLabel, g.setLocation( 0, y++ ).setAnchor( GridBagConstraints.NORTH ).setInsets( PAD_Y, PAD_SIDE, 0, PAD_SIDE ).setFill(
                GridBagConstraints.NONE, 0, 0 ).getConstraints() );
        detailPanel.add( descriptionLabel, g.setLocation( 0, y++ ).setAnchor( GridBagConstraints.NORTH ).setInsets( PAD_Y, PAD_SIDE, 0, PAD_SIDE ).setFill(
                GridBagConstraints.HORIZONTAL, 1, 0 ).getConstraints() );
        detailPanel.add( iconScrollPane, g.setInsets( PAD_Y, PAD_SIDE, 0, PAD_SIDE ).setAnchor( GridBagConstraints.NORTH ).setFill(
                GridBagConstraints.BOTH, 1, 1 ).setLocation( 0, y++ ).getConstraints() );

        detailPanel.validate();
        return detailPanel;
    }
}
