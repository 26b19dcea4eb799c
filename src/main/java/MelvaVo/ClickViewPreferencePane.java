/*
 * Preference pane with a single server base URL field. It shows the feature state's current URL,
 * and on save it stores the edited text, persists the user preferences and refreshes the viewer's
 * state.
 */
package MelvaVo;

import Viewer.Preferences.AbstractPreferencePane;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Objects;

import javax.swing.JTextField;

public class ClickViewPreferencePane extends AbstractPreferencePane
{
    private final ClickViewExternalViewer externalViewer;
    private JTextField serverUrlField;

    protected ClickViewPreferencePane(final PreferenceNodeInterface p_preferenceNode,
                                      final ClickViewExternalViewer p_externalViewer)
    {
        super("ClickView", p_preferenceNode);
        externalViewer = Objects.requireNonNull(p_externalViewer);
    }

    @Override
    protected void initComponents()
    {
        // The field is filled from the feature state when the components are built, so edits made
        // elsewhere afterwards are not reflected until it is rebuilt.
        serverUrlField = new JTextField(externalViewer.getFeatureState().getUrl(), 30);
        addLabeledRow(ClickViewMessages.getString("clickview.server.base.url"), serverUrlField);
        addVerticalGlue();
    }

    @Override
    protected void saveSettings()
    {
        externalViewer.getFeatureState().setUrl(serverUrlField.getText());
        // The order is set, persist, then refresh, so the refresh runs after the new URL is
        // stored; the manager is rebuilt on the next getManager call if the preferences changed.
        externalViewer.getFeatureState().saveUserPreferences();
        externalViewer.refreshState();
    }
}
