/*
 * Preference pane for the integration's URL, user name and password. The fields are filled from
 * GeOneViewSessionState when the pane is built, and editing any of them reveals a reset warning
 * once a session is available. On save the values are written back only if one differs from what
 * is stored, after which the session state re-verifies availability, which logs in again with the
 * new values.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Preferences.AbstractPreferencePane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GeOneViewPreferencePane extends AbstractPreferencePane
{
    static final String RESET_WARNING = "Changing these settings will reset your GE OneView session.";

    private GeOneViewSessionState state;
    private JTextField urlField;
    private JTextField userNameField;
    private JTextField passwordField;
    private JPanel warningPanel;

    protected GeOneViewPreferencePane( GeOneViewSessionState sessionState )
    {
        super( "GE OneView", sessionState.getSession().getWindowManager().getPreferenceNode() );
        state = sessionState;
    }

    @Override
    protected void initComponents()
    {
        // One listener is shared by all three fields, so any insert, removal or attribute change
        // in any of them runs updateWarningVisibility.
        DocumentListener listener = new DocumentListener()
        {
            @Override
            public void changedUpdate( DocumentEvent e )
            {
                updateWarningVisibility();
            }

            @Override
            public void insertUpdate( DocumentEvent e )
            {
                updateWarningVisibility();
            }

            @Override
            public void removeUpdate( DocumentEvent e )
            {
                updateWarningVisibility();
            }
        };
        // A null stored value gives an empty field, which hasChanges treats as no change.
        urlField = new JTextField( state.getBaseUrl(), 30 );
        urlField.getDocument().addDocumentListener( listener );
        addLabeledRow( "GE OneView URL:", urlField );

        userNameField = new JTextField( state.getUserName(), 30 );
        userNameField.getDocument().addDocumentListener( listener );
        addLabeledRow( "GE OneView User Name:", userNameField );

        passwordField = new JPasswordField( state.getPassword(), 30 );
        passwordField.getDocument().addDocumentListener( listener );
        addLabeledRow( "GE OneView Password:", passwordField );

        // Built now but hidden until the first edit made while the integration is available.
        warningPanel = new JPanel( new GridBagLayout() );
        GridBagBuilder gridBagBuilder = new GridBagBuilder().setInsets( 10, 5, 10, 5 ).setAnchor( GridBagConstraints.NORTH );
        // The icon sits in column 0 and the wrapping text in column 1 of the same row, with the
        // text stretching horizontally.
        warningPanel.add( new JLabel( "", Icons.getScaledIcon( "warning.png", 20, 20 ), JLabel.LEFT ), gridBagBuilder.setLocation( 0, 2 ).getConstraints() );
        StringBuilder builder = new StringBuilder();
        builder.append( RESET_WARNING );
        JTextArea warningArea = new JTextArea( builder.toString() );
        warningArea.setWrapStyleWord( true );
        warningArea.setLineWrap( true );
        warningArea.setEditable( false );
        warningArea.setOpaque( false );
        warningArea.setColumns( 40 );
        warningPanel.add( warningArea, gridBagBuilder.setLocation( 1, 2 ).setFill( GridBagConstraints.HORIZONTAL, 1.0, 0.0 ).getConstraints() );
        // Placed at row 10 of the pane's grid, spanning three columns and filling horizontally.
        add( warningPanel, gridBagBuilder.setLocation( 0, 10 ).setFill( GridBagConstraints.HORIZONTAL, 1.0, 0.0 ).setSize( 3, 1 )
                                         .getConstraints() );
        warningPanel.setVisible( false );
        addVerticalGlue();
    }

    // The reset warning only matters when a GE OneView session is already active.
    final void updateWarningVisibility()
    {
        // Once shown, the warning stays visible even if the fields are edited back to their stored
        // values.
        if ( state.isAvailable() )
        {
            warningPanel.setVisible( true );
        }
    }

    private boolean hasChanges()
    {
        String url = urlField.getText();
        String userName = userNameField.getText();
        String password = passwordField.getText();

        String oldUrl = state.getBaseUrl();
        String oldUserName = state.getUserName();
        String oldPassword = state.getPassword();

        // A null stored value counts as changed only when the field is non-empty: stored null with
        // field "" gives false, stored "a" with field "b" gives true.
        boolean urlChanged = oldUrl == null ? !url.isEmpty() : !oldUrl.equals( url );
        boolean userNameChanged = oldUserName == null ? !userName.isEmpty() : !oldUserName.equals( userName );
        boolean passwordChanged = oldPassword == null ? !password.isEmpty() : !oldPassword.equals( password );

        return urlChanged || userNameChanged || passwordChanged;
    }

    @Override
    protected void saveSettings()
    {
        // Each setter below persists all user settings, so a changed pane saves three times before
        // refreshAvailability re-runs the full check and login.
        if ( hasChanges() )
        {
            state.setBaseUrl( urlField.getText() );
            state.setUserName( userNameField.getText() );
            state.setPassword( passwordField.getText() );
            state.refreshAvailability();
        }
    }
}
