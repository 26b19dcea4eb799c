/*
 * Edits a view's rotation and zoom: four rotation buttons act as one radio group, and a spinner
 * gives the zoom in percent. selectedRotationIndex is the shared state; button clicks and
 * setViewPosition set it, and applyViewPosition reads it. The description holds the angle in
 * radians and the zoom as a factor, so both methods convert between degrees and radians and
 * multiply or divide by 100.
 */
package MelvaVo;

import GuiUtilities.Util.LabeledSeparator;

import Viewer.Layout.SeriesViewDescription;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class ViewPositionPanel extends JPanel {

    /**
     * The spinner ranges from 10 to 1000 percent in steps of 10, which is a zoom factor of 0.1 to
     * 10.
     */
    private static final double MIN_SCALE = 10.0;
    private static final double MAX_SCALE = 1000.0;
    private static final double SCALE_STEP = 10.0;

    /**
     * The order fixes each button's index, and so the meaning of selectedRotationIndex.
     */
    private final int[] ROTATION_ANGLES = {
        0, -90, 90, 180
    };
    RotationButton[] rotationButtons =
            new RotationButton[ ROTATION_ANGLES.length ];
    /**
     * Starts at index 0 (angle 0), though no button is highlighted until setViewPosition runs or a
     * button is clicked.
     */
    int selectedRotationIndex = 0;
    private JSpinner scaleSpinner;

    public ViewPositionPanel() {
        buildUI();
    }

    private void buildUI() {
        JLabel rotationLabel =
                new JLabel( LayoutMessages.localize( "ViewPositionPanel.RotationAngle.Label" ) );

        JPanel rotationPanel = new JPanel();
        rotationPanel.setLayout
                ( new GridLayout( 3, 3, 0, 0 ) );

        JLabel scaleLabel =
                new JLabel( LayoutMessages.localize( "ViewPositionPanel.ViewportScale.Label" ) );

        SpinnerNumberModel spinnerModel =
                new SpinnerNumberModel( 100.0, MIN_SCALE, MAX_SCALE, SCALE_STEP );
        scaleSpinner = new JSpinner( spinnerModel );

        // Each angle adds a spacer and then its button, filling eight of the nine cells row by
        // row: spacer, 0, spacer; -90, spacer, 90; spacer, 180, empty. This places the buttons
        // around the centre like a compass.
        for( int i = 0; i < ROTATION_ANGLES.length; i++ ) {
            rotationPanel.add( Box.createRigidArea( new Dimension( 25, 25 ) ) );
            RotationButton b = new RotationButton( Integer.toString( ROTATION_ANGLES[ i ] ) );
            b.setFont( new Font( "Arial", Font.PLAIN, 10 ) );
            b.setPreferredSize( new Dimension( 25, 25 ) );
            b.setBorder( BorderFactory.createEmptyBorder() );

            rotationPanel.add( b );
            rotationButtons[ i ] = b;
        }

        // Highlights the clicked button and clears the others. RotationButton.setSelected only
        // recolours, so the index is the real selection.
        ActionListener l = new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                for( int i = 0; i < rotationButtons.length; i++ ) {
                    RotationButton b = rotationButtons[ i ];
                    if( e.getSource() == b ) {
                        selectedRotationIndex = i;
                        b.setSelected( true );
                    } else {
                        b.setSelected( false );
                    }
                }
            }
        };

        for( int i = 0; i < ROTATION_ANGLES.length; i++ ) {
            rotationButtons[ i ].addActionListener( l );
        }

        {
            GridBagLayout gb = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();

            setLayout( gb );

            gbc.fill = GridBagConstraints.BOTH;
            gbc.gridheight = 1;
            gbc.gridwidth = 2;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1;
            gbc.insets = new Insets( 5, 5, 5, 5 );

            LabeledSeparator s =
                    new LabeledSeparator(
                    LayoutMessages.localize( "ViewPositionPanel.ViewPosition.Separator.Label" ) );
            add( s );
            gb.setConstraints( s, gbc );

            gbc.fill = GridBagConstraints.NONE;
            gbc.gridheight = 1;
            gbc.gridwidth = 1;
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.weightx = 1;
            gbc.insets = new Insets( 5, 5, 5, 5 );
            add( rotationLabel );
            gb.setConstraints( rotationLabel, gbc );

            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 1;
            gbc.gridy = 1;
            add( rotationPanel );
            gb.setConstraints( rotationPanel, gbc );

            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 0;
            gbc.gridy = 2;
            add( scaleLabel );
            gb.setConstraints( scaleLabel, gbc );

            JPanel scalePanel = new JPanel( new BorderLayout() );
            scalePanel.add( BorderLayout.CENTER, scaleSpinner );
            scalePanel.add( BorderLayout.EAST, new JLabel( " %" ) );

            gbc.fill = GridBagConstraints.NONE;
            gbc.gridx = 1;
            gbc.gridy = 2;
            gbc.weightx = 1;

            add( scalePanel );
            gb.setConstraints( scalePanel, gbc );
        }
    }

    public void setViewPosition( SeriesViewDescription viewDescription ) {
        // Converts radians to whole degrees; 270 is folded to -90 because only -90 has a button,
        // so 3π/2 rad selects the -90 button.
        int angle = (int) Math.round( Math.toDegrees( viewDescription.getRotationAngle() ) );

        if( angle == 270 ) {
            angle = -90;
        }

        // An angle not in the list, such as 45, clears every button and leaves
        // selectedRotationIndex unchanged.
        for( int i = 0; i < ROTATION_ANGLES.length; i++ ) {
            if( ROTATION_ANGLES[ i ] == angle ) {
                selectedRotationIndex = i;
                rotationButtons[ i ].setSelected( true );
            } else {
                rotationButtons[ i ].setSelected( false );
            }
        }
        double scale = viewDescription.getRelativeZoomFactor();
        // Converts the factor to percent; 1.5 shows as 150.
        scaleSpinner.setValue( new Double( scale * 100.0 ) );
    }

    public void applyViewPosition( SeriesViewDescription viewDescription ) {
        // Index 1 stores -90 degrees as -π/2 radians.
        viewDescription.setRotationAngle
                ( Math.toRadians( ROTATION_ANGLES[ selectedRotationIndex ] ) );
        // The model was built with doubles, so the value is a Double; 250 stores a factor of 2.5.
        viewDescription.setRelativeZoomFactor
                ( ( (Double) scaleSpinner.getValue() ).doubleValue() / 100.0 );

    }
}
