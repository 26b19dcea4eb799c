/*
 * Preference pane that adds a default workspace chooser to the server URL settings. addExtraFields
 * fills the combo from the launcher's workspaces and shows a warning when the URL is invalid or no
 * workspace exists. afterSave stores the chosen workspace id in the session state and on the
 * launcher.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ServerUrlPreferencePane;
import Viewer.Preferences.WarningMessagePanel;
import Viewer.Session.ViewerSession;

import javax.swing.JComboBox;

public class PeerVuePreferencePane extends ServerUrlPreferencePane
{

   private static final String NOT_CONFIGURED_MESSAGE = "The PeerVue integration is not properly configured. Please contact your PACS Administrator.";

   private static final String DEFAULT_WORKSPACE_LABEL = "Default Work Space";

   private JComboBox workspaceCombo;
   
   private WarningMessagePanel messagePane;

   public PeerVuePreferencePane(ViewerSession session, PeerVueSessionState activeConfig, PeerVueWorkspaceLauncher handler)
   {
      super(session, activeConfig, handler);
   }


   @Override
   protected void addExtraFields()
   {
      buildWorkspaceCombo((PeerVueWorkspaceLauncher) launcher);
      messagePane = new WarningMessagePanel(this);
      if (!preference.hasValidUrl() || workspaceCombo.getItemCount() == 0) {
         messagePane.setMessage(NOT_CONFIGURED_MESSAGE);
      }
   }
   
   @Override
   protected void afterSave()
   {
      saveWorkspace((PeerVueSessionState) preference, (PeerVueWorkspaceLauncher) launcher);
   }

   private void buildWorkspaceCombo(PeerVueWorkspaceLauncher handler)
   {
      final QiSpaceConfig[] workspaces = handler.getWorkspaces();
      workspaceCombo = new JComboBox(workspaces);
      // The launcher's buildUri result becomes the initial choice; if it is not one of the
      // workspaces, the combo stays on the first workspace.
      QiSpaceConfig selection = handler.buildUri();
      workspaceCombo.setSelectedItem(selection);
      super.addLabeledRow(DEFAULT_WORKSPACE_LABEL, workspaceCombo);
   }
   


   private void saveWorkspace(PeerVueSessionState state, PeerVueWorkspaceLauncher handler)
   {
      // With nothing selected the index is -1 and getItemAt returns null. The saved default then
      // becomes an empty string, and the launcher's default is left unchanged.
      int index = workspaceCombo.getSelectedIndex();
      QiSpaceConfig selected = (QiSpaceConfig) workspaceCombo.getItemAt(index);
      String defaultWorkspace = selected != null ? selected.id : "";
      
      state.setDefaultQiSpaceId(defaultWorkspace);
      
      if ( selected != null ) {
         handler.setDefaultWorkspace(selected);
      }
   }

}
