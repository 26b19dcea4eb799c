/*
 * Writes MediRad messages to a file rather than a socket. The message builder turns two values
 * into one pipe-separated line. The session state is a MediRadPreferences holding an output
 * directory and a file name; the preference pane edits them, and the file connection reads them
 * each time it resolves its target file. The frame extender and the connection both cast the
 * session state to MediRadPreferences, so both depend on createSessionState producing that type.
 * Site settings fill the same two preference keys.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Preferences.PreferencePageGroup;
import Viewer.Preferences.PreferencePage;
import Viewer.Session.ViewerSession;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.Component;
import java.io.File;
import java.util.Map;

import javax.swing.JTextField;

/**
 * For MediRad.
 */
public class MediRadFeature extends AbstractThirdPartyIntegration<ThirdPartySessionState, FileWriterConnection> {
    static final String MEDIRAD_NAME = "MediRad";
    static final String MEDIRAD_ID = "MediRad";
    static final String outputFilePathKey = "outputFilePath";
    static final String outputFileNameKey = "outputFileName";

    public MediRadFeature() {
        super(MEDIRAD_NAME, createMessageBuilder(), null);
    }

    @Override
    public String getName() {
        return MEDIRAD_ID;
    }

    @VisibleForTesting
    static MessageBuilder createMessageBuilder() {
        return new MessageBuilder() {
            @Override
            public String buildMessage(String income, String plainId) {
                StringBuilder message = new StringBuilder();
                boolean isIncomeBlank = StringCheck.isStringBlank(income);
                boolean isPlainIdBlank = StringCheck.isStringBlank(plainId);
                // When both values are blank it throws IllegalArgumentException before any text is
                // built, so the caller never gets a message made only of zeros.
                if (isIncomeBlank && isPlainIdBlank) {
                    throw new IllegalArgumentException(
                            "Cannot send message to MediRad. The accession number and patient ID are both blank.");
                }

                // a blank value is sent as 0 when the other one is present
                income = isIncomeBlank ? "0" : income;
                plainId = isPlainIdBlank ? "0" : plainId;

                // With values A12 and blank, the result is RADIOLOGIE|A12|0 followed by a newline.
                message.append("RADIOLOGIE");
                message.append("|").append(income);
                message.append("|").append(plainId);
                message.append("\n");
                return message.toString();
            }
        };
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(final LaunchSessionState secondaryName, ViewingFrame frame) {
        ViewerSession session = frame.getSession();
        return new FrameExtender(session) {
            @Override
            public ImmutableList<PreferencePane> getPreferencePanes() {
                // The cast runs each time the panes are requested. It throws ClassCastException if
                // the launch state was not made by createSessionState.
                MediRadPreferences preferences = (MediRadPreferences) secondaryName;
                return ImmutableList.of(createPreferencePane(preferences));
            }
        };
    }

    /**
     * Groups two pages under the MediRad name. Each text field is filled from the preferences when
     * its page object is created, and applyChanges copies the field text back. Edits are therefore
     * stored only when the preference dialog applies them.
     */
    private PreferencePane createPreferencePane(final MediRadPreferences preferences) {
        PreferencePageGroup pane = new PreferencePageGroup(MEDIRAD_NAME, preferences.getPreferences());

        PreferencePage pathCard = new PreferencePage() {
            private JTextField pathField = new JTextField(preferences.getOutputFilePath(), 30);

            @Override
            public String getTitle() {
                return "Output file path:";
            }

            @Override
            public Component getPanel() {
                return pathField;
            }

            @Override
            public void applyChanges() {
                preferences.setOutputFilePath(pathField.getText());
            }
        };

        PreferencePage nameCard = new PreferencePage() {
            private JTextField nameField = new JTextField(preferences.getOutputFileName(), 30);

            @Override
            public String getTitle() {
                return "Output file name:";
            }

            @Override
            public Component getPanel() {
                return nameField;
            }

            @Override
            public void applyChanges() {
                preferences.setOutputFileName(nameField.getText());
            }
        };
        pane.addPage(pathCard);
        pane.addPage(nameCard);
        return pane;
    }

    @Override
    protected Optional<ThirdPartyMessageLauncher> wrapResult(FileWriterConnection connection) {
        return Optional.of(new ThirdPartyMessageLauncher(connection));
    }

    @Override
    protected FileWriterConnection createConnection(String name, ViewerSession session, ThirdPartySessionState connSettings) {
        // Same cast assumption as the frame extender. The target file is the file name resolved
        // under the file path, read from the preferences at each message.
        final MediRadPreferences preferences = (MediRadPreferences) connSettings;
        // The ack builder is whatever the feature holds, which is null here because the
        // constructor passes none.
        return new FileWriterConnection(name, connSettings, messageBuilder, ackBuilder, null) {
            @Override
            protected File getFile() {
                // With path /out and name rad.txt the target is /out/rad.txt. An empty path makes
                // File resolve the name against a system-dependent default directory.
                return new File(preferences.getOutputFilePath(), preferences.getOutputFileName());
            }
        };
    }

    @Override
    protected ThirdPartySessionState createSessionState(ViewerSession session, PreferenceNodeInterface node, String name,
            MessageBuilder messageBuilder, AckBuilder ackBuilder) {
        // The name and builder arguments are ignored. The state gets this feature's message
        // builder and no ack builder.
        return new MediRadPreferences(session, node, this.messageBuilder);
    }

    @Override
    public void updateSitePreferences(PreferencesWrapper sitePrefs, Map settings) {
        PreferencesWrapper prefs = sitePrefs.child(getPreferenceNodeName());
        // A key is the integration id, a dash and the key name, for example MediRad-outputFilePath
        // when the id is MediRad.
        setSitePreference(prefs, outputFilePathKey, settings.get(getId() + "-" + outputFilePathKey));
        setSitePreference(prefs, outputFileNameKey, settings.get(getId() + "-" + outputFileNameKey));
    }
}
