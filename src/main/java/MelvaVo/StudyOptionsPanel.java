/*
 * Edits study-wide protocol options: whether the report viewer shows, the protocol's 3D cursor
 * flag (the auto-link checkbox) and the auto-stacking settings. refreshContent copies protocol
 * values into the controls and releaseResources copies them back. AutoStackingOptions runs its own
 * load and save at the same points.
 */
package MelvaVo;

import Viewer.Layout.LayoutProtocol;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

class StudyOptionsPanel extends TitledViewerPanel {

    private JCheckBox showReportViewerBox;
    private JCheckBox autoLinkBox;
    private AutoStackingOptions autoStackingOptions;

    StudyOptionsPanel( LayoutProtocolEditor editor, LayoutProtocol protocol ) {
        super( LayoutMessages.localize( "StudyOptionsPanel.Options.Label" ), editor, protocol );
    }

    @Override
    void populate() {
        GridBagLayout     gb1 = new GridBagLayout();

        setLayout( gb1 );

        showReportViewerBox = new JCheckBox( LayoutMessages.localize(
                "StudyOptionsPanel.ShowReportViewer.CheckBox.Label" ) );
        autoLinkBox = new JCheckBox( LayoutMessages.localize(
                "StudyOptionsPanel.EnableAutoLinkedStacking.CheckBox.Label" ) );

        autoLinkBox.setAlignmentX( Component.LEFT_ALIGNMENT );
        autoStackingOptions = new AutoStackingOptions( protocol, false );

        // Single column, rows 0 to 4; gbc is reused, so fill BOTH and gridwidth 1 carry into every
        // row.
        GridBagConstraints gbc1 = new GridBagConstraints();

        gbc1.gridx = 0;
        gbc1.gridy = 0;
        gbc1.gridwidth = 1;
        gbc1.fill = GridBagConstraints.BOTH;

        add( showReportViewerBox );
        gb1.setConstraints( showReportViewerBox, gbc1 );

        gbc1.gridy = 1;
        add( autoLinkBox );
        gb1.setConstraints( autoLinkBox, gbc1 );

        JCheckBox stackingCheck = autoStackingOptions.getStackingCheck();
        JComboBox stackingCombo = autoStackingOptions.getStackingCombo();
        gbc1.gridx = 0;
        gbc1.gridy = 2;
        add( stackingCheck );
        gb1.setConstraints( stackingCheck, gbc1 );

        gbc1.gridx = 0;
        gbc1.gridy = 3;
        add( stackingCombo );
        gb1.setConstraints( stackingCombo, gbc1 );

        // Glue in row 4 with weighty 1 takes all extra height, which keeps the controls at the
        // top.
        Component f = Box.createVerticalGlue();
        gbc1.gridx = 0;
        gbc1.gridy = 4;
        gbc1.gridwidth = 1;
        gbc1.weighty = 1.0;
        add( f );
        gb1.setConstraints( f, gbc1 );
    }

    @Override
    void refreshContent() {
        showReportViewerBox.setSelected( protocol.isShowReport() );
        // The auto-link box reads and writes the protocol's 3D cursor flag.
        autoLinkBox.setSelected( protocol.is3DCursorShown() );
        autoStackingOptions.populate();
    }

    @Override
    void releaseResources() {
        protocol.setShowReport( showReportViewerBox.isSelected() );
        protocol.set3DCursorShown( autoLinkBox.isSelected() );
        autoStackingOptions.save();
    }
}
