/*
 * Edits one SeriesViewDescription: its image grid, colour map, interpolation, cursor display,
 * window-level defaults, overlay toggles, rotation and zoom. Each sub-panel loads from the
 * description in refreshContent and writes back to it in releaseResources. setViewLayout calls
 * them in that order, so edits to the previous description are saved before the next one is shown.
 * The grid is chosen in a LayoutDialog that answers through the LayoutChooser methods, and
 * setImageLayout writes the new dimensions at once and refreshes the button.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.LabeledSeparator;

import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;
import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.SeriesViewDescription;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

class SeriesViewPanel extends TitledViewerPanel implements LayoutChooser, ActionListener {

    /**
     * The description being edited; it is null until setViewLayout, and refreshContent and the
     * LayoutChooser methods dereference it.
     */
    private SeriesViewDescription viewLayout;
    private JButton     layoutButton;
    private JLabel      layoutLabel;

    private WindowLevelSelector windowLevelPanel;
    private ImageDisplayPanel imageOptionsPanel;
    private ViewPositionPanel   viewPositionPanel;

    private JPanel              overlayOptionsPanel;

    SeriesViewPanel( LayoutProtocolEditor editor, LayoutProtocol protocol ) {
        super( LayoutMessages.localize( "SeriesViewPanel.SeriesDisplay.Label" ), editor, protocol );
    }

    /**
     * releaseResources saves the controls into the old description (skipped when there is none)
     * before the new one replaces it and is loaded.
     */
    public void setViewLayout( SeriesViewDescription scl ) {
        releaseResources();
        viewLayout = scl;
        refreshContent();
    }

    @Override
    void populate() {
        // Layout options
        layoutLabel = new JLabel( LayoutMessages.localize( "SeriesViewPanel.ImageLayout.Label" ) );
        layoutLabel.setHorizontalAlignment( SwingConstants.CENTER );

        // Shows the current grid as text under a matching icon; clicking it opens the layout
        // dialog through actionPerformed.
        layoutButton = new JButton();
        layoutButton.setAlignmentX( 0.5f );
        layoutButton.setVerticalTextPosition( SwingConstants.BOTTOM );
        layoutButton.setHorizontalTextPosition( SwingConstants.CENTER );
        layoutButton.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
        layoutButton.addActionListener( this );

        imageOptionsPanel = new ImageDisplayPanel();
        windowLevelPanel = new WindowLevelSelector( protocol );
        viewPositionPanel = new ViewPositionPanel();

        // Layout
        BorderLayout layoutBox = new BorderLayout();
        layoutBox.setVgap( 5 );
        // Holds the layout label centred above the button, with a 10-pixel strut on top.
        JPanel         pane1 = new JPanel( layoutBox );

        JPanel         pane1a = new JPanel( new GridLayout( 1, 1 ) );
        pane1a.add( pane1 );

        // Six rows: three option pairs, then the window-level separator and its two pairs.
        JPanel         pane2 = new JPanel( new GridLayout( 6, 1 ) );

        JPanel         pane3 = new JPanel();
        pane3.setLayout( new BoxLayout( pane3, BoxLayout.Y_AXIS ) );

        pane1.add( "Center", layoutLabel );
        pane1.add( "South", layoutButton );
        pane1.add( "North", Box.createVerticalStrut( 10 ) );

        addPair( pane2, imageOptionsPanel.getColourMapLabel(), imageOptionsPanel.getColourMapCombo() );
        addPair( pane2, imageOptionsPanel.getInterpolationLabel(), imageOptionsPanel.getInterpolationCombo() );
        addPair( pane2, imageOptionsPanel.getCursorLocationLabel(), imageOptionsPanel.getCursorLocationCombo() );

        addWindowLevelSection( pane2 );
        // Builds overlayOptionsPanel, which pane3 adds next, so this call must come first.
        addOverlaySection();

        pane3.add( overlayOptionsPanel );
        pane3.add( viewPositionPanel );

        // Five columns in one band: pane1, a separator, pane2, a separator and pane3.
        // setConstraints stores a copy, so gbc is reused and any field not reset carries over; for
        // example, weighty 1 set for s1 also applies to pane2, while pane1 keeps the default 0.
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        setLayout( gb );

        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridheight = 2;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.insets = new Insets( 5, 5, 5, 5 );

        add( pane1 );
        gb.setConstraints( pane1, gbc );

        JSeparator s1 = new JSeparator( JSeparator.VERTICAL );

        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridheight = 2;
        gbc.gridwidth = 1;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        add( s1 );
        gb.setConstraints( s1, gbc );

        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridheight = 2;
        // pane2 gets weight 2 against 1 for each other column, so it takes twice their share of
        // any extra width.
        gbc.weightx = 2;

        add( pane2 );
        gb.setConstraints( pane2, gbc );

        JSeparator s2 = new JSeparator( JSeparator.VERTICAL );

        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridheight = 2;
        gbc.gridwidth = 1;
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        add( s2 );
        gb.setConstraints( s2, gbc );

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridheight = 2;
        gbc.gridwidth = 1;
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;

        add( pane3 );
        gb.setConstraints( pane3, gbc );
    }

    /**
     * Puts the two components side by side in two equal cells and appends that row to the
     * container.
     */
    public void addPair( JPanel container, JComponent first, JComponent second ) {
        JPanel pane = new JPanel( new GridLayout( 1, 2 ) );
        pane.add( first );
        pane.add( second );
        container.add( pane );
    }

    void addWindowLevelSection( JPanel container ) {
        container.add( new LabeledSeparator(
                LayoutMessages.localize( "SeriesViewPanel.WindowLevelProperties.Separator.Label" ) ) );
        addPair( container, windowLevelPanel.getDefaultLabel(), windowLevelPanel.getWindowLevelCombo() );
        addPair( container, windowLevelPanel.getFallbackLabel(), windowLevelPanel.getFallbackCombo() );
    }

    /**
     * Three rows: the separator and the two overlay check pairs.
     */
    void addOverlaySection() {
        overlayOptionsPanel = new JPanel();
        overlayOptionsPanel.setLayout( new GridLayout( 3, 1 ) );
        overlayOptionsPanel.add( new LabeledSeparator(
                LayoutMessages.localize( "SeriesViewPanel.OverlayOptions.Separator.Label" ) ) );
        addPair( overlayOptionsPanel,
                imageOptionsPanel.getTextOverlayCheck(),
                imageOptionsPanel.getTextOverlayCheck() );
        addPair( overlayOptionsPanel,
                imageOptionsPanel.getOrientationCheck(),
                imageOptionsPanel.getOrientationCheck() );
    }

    /**
     * Does nothing before any description has been set.
     */
    @Override
    void releaseResources() {
        if( null == viewLayout ) {
            return;
        }
        imageOptionsPanel.applyTo( viewLayout );
        windowLevelPanel.saveToLayout( viewLayout );
        viewPositionPanel.applyViewPosition( viewLayout );
    }

    /**
     * Requires viewLayout to be set; updateLayoutButton and the sub-panels read from it.
     */
    @Override
    void refreshContent() {
        updateLayoutButton();
        imageOptionsPanel.loadFrom( viewLayout );
        viewPositionPanel.setViewPosition( viewLayout );

        windowLevelPanel.loadFromLayout( viewLayout );
    }

    /**
     * The button text comes from Grid's toString and the icon draws the same grid.
     */
    private void updateLayoutButton() {
        Grid grid = new Grid( viewLayout.getGridSize() );
        layoutButton.setText( grid.toString() );
        layoutButton.setIcon( GridUtils.createBlackIcon(
                grid ) );
    }

    /**
     * The series index s is ignored; both counts come from the single description edited here.
     */
    @Override
    public int getRowCount( int s ) {
        return viewLayout.getNumberOfRows();
    }

    @Override
    public int getColumnCount( int s ) {
        return viewLayout.getNumberOfColumns();
    }

    /**
     * This panel only lays out images within one series, so a series-layout callback is treated as
     * an illegal state.
     */
    @Override
    public void setSeriesLayout( int i, int j ) {
        throw new IllegalStateException();
    }

    @Override
    public void setImageLayout( int i, int j ) {
        viewLayout.setGridDimensions( i, j );
        updateLayoutButton();
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        // A temporary frame centred on the editor parents the dialog and is disposed once the
        // LayoutDialog constructor returns; the choice arrives through setImageLayout.
        if( e.getSource() == layoutButton ) {
            JFrame dummy = new JFrame();
            GuiUtilities.centerWindowOnParent(
                    editor,
                    dummy );
            new LayoutDialog(
                    dummy,
                    1,
                    this );
            dummy.dispose();
        }
    }
}
