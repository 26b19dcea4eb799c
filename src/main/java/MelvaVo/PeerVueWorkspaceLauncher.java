/*
 * Launches qiVue with a workspace the user picks from a menu or toolbar drop-down, or with a
 * default workspace. The constructor reads the encoder from PeerVueGateway, optionally hooks a
 * PeerVueEventListener into the frame, parses workspaces from session settings and builds one
 * action per workspace. Choosing a workspace action stores it in pendingWorkspace and re-fires the
 * parent launch; buildParams then adds the workspace name once, stamps the time and encodes the
 * list. Enabling flows through setActionEnabled to both the parent's action and the toolbar's
 * launchAction.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MinimalMenuInterface;

import HttpUtilities.UriBuilder;

import Viewer.Event.WorkflowFlagEvent;
import Viewer.Event.WorklistOrderEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.LaunchParameter;
import Viewer.Launch3rdParty.WebLaunchHandler;
import Viewer.Layout.WorkflowItemEvent;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.security.EncryptionException;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * Launcher with selectable workspaces. Each workspace gets a menu and popup action, and launch
 * parameters are encoded by the gateway's encoder.
 */
class PeerVueWorkspaceLauncher extends VendorIntegrationLauncher 
{
   /**
    * Toolbar drop-down action, separate from getAction(); its enabled state follows
    * setActionEnabled.
    */
   private final Action launchAction = ToolBarDropDownButton.createDropDownAction("Launch qiVue Workspace");
   /**
    * Popup of workspace actions shown by the toolbar button; filled in createWorkspaceActions.
    */
   private final WorkspacePopupMenu workspaceMenu = new WorkspacePopupMenu("qiVue Workspace");
   /**
    * Parallel to workspaces: workspaceActions[i] launches workspaces[i].
    */
   private final Action[] workspaceActions;
   private final QiSpaceConfig[] workspaces;
   /**
    * Menu-bar submenu built on the parent's action; addToMenu fills it.
    */
   private final JMenu menu;
   /**
    * Set by executeAction and consumed by the next buildParams, which resets it to null.
    */
   private QiSpaceConfig pendingWorkspace = null;
   /**
    * Set by loadWorkspaces; stays null when parsing fails or there is no workspace.
    */
   private QiSpaceConfig defaultWorkspace = null;
   private final ParamEncoder paramEncoder;
   /**
    * Null when monitoring is off; otherwise registered with the session and the frame.
    */
   private final EventListener listener;
   
   /**
    * Launch parameter name that carries the chosen workspace's name.
    */
   private static final String WORKSPACE_PARAM = "qiSpaceName";

   public PeerVueWorkspaceLauncher(PeerVueSessionState ss, ViewingFrame vf)
   {
      super(ss, vf);
      // Read once here, so the gateway must already be initialized when this launcher is created.
      paramEncoder = PeerVueGateway.getEncryptor();
      // Event listeners are registered only when monitoring is enabled; otherwise listener stays
      // null.
      if ( ss.isMonitorEnabled() )
      {
         listener = createListener();
         vf.getSession().addListener(WorkflowItemEvent.class, listener);
         vf.addListener(WorklistOrderEvent.class, listener);
         vf.addListener(WorkflowFlagEvent.class, listener);
      }
      else
      {
         listener = null;
      }
      // Workspaces must load before their actions are built. Loading also sets the default
      // workspace and its tooltip through getAction().
      workspaces = loadWorkspaces(ss);
      workspaceActions = createWorkspaceActions(workspaces);
      // The launch action starts disabled; setActionEnabled toggles it later.
      updateLaunchAction(false);
      // The JMenu takes its text and enabled state from the parent's action, which
      // setDefaultWorkspace has already given a tooltip.
      menu = new JMenu(getAction());
   }
   
   private Action[] createWorkspaceActions(QiSpaceConfig[] workspaces)
   {
      Action[] a = new Action[workspaces.length];
      int i = 0;
      for (QiSpaceConfig s : workspaces) {
         // executeAction matches the incoming action command against workspace ids.
         Action action =
               ActionBuilder.createMenuItemAction(s.id, s.name, Icons.getIcon("null.png"), KeyEvent.VK_UNDEFINED, null, false, this);
         a[i++] = action;
         // The same action objects go into workspaceMenu here and into the menu bar in addToMenu,
         // so both menus launch alike.
         workspaceMenu.add(action);
      }
      return a;
   }

   /**
    * The array itself is returned, not a copy.
    */
   QiSpaceConfig[] getWorkspaces() {
      return workspaces;
   }
   
   /**
    * Returns the default workspace.
    */
   QiSpaceConfig buildUri()
   {
      return defaultWorkspace;
   }

   void setDefaultWorkspace(QiSpaceConfig workspace) {
      // Assertion only. With assertions disabled, a null workspace throws on the next line
      // instead.
      assert workspace != null;
      defaultWorkspace = workspace;
      // Example: a workspace named "Neuro" gives the tooltip "Launch qiVue [Neuro]".
      getAction().putValue(Action.SHORT_DESCRIPTION, "Launch qiVue [" + defaultWorkspace.name + "]");
   }

   @Override
   public void executeAction(ActionEvent ae)
   {
      // A command that matches no workspace id falls back to the default workspace.
      String workspaceName = ae.getActionCommand();
      try {
         pendingWorkspace = findWorkspace(workspaces, workspaceName);

         assert defaultWorkspace != null;
         // If the workspace is not found, use the default configured one.
         pendingWorkspace = pendingWorkspace == null ? defaultWorkspace : pendingWorkspace;
         // Replaces the command with the plain launch command for the parent. pendingWorkspace
         // carries the chosen workspace into buildParams.
         super.executeAction(new ActionEvent(ae.getSource(), ae.getID(), "LAUNCH-EXTERNAL-VIEWER"));
      }
      catch ( Exception e )
      {
         // Failures are logged and the launch is dropped; nothing reaches the caller.
         DebugUtilities.printException(e.getMessage(), e);
      }
   }
   
   @Override
   protected ImmutableList<LaunchParameter> buildParams(ImageDataset dataset)
   {
      ImmutableList.Builder<LaunchParameter> builder = ImmutableList.builder();
      
      // Module, user name and accession come first; MODULE_PARAM, VENDOR_MODULE and userName are
      // inherited.
      builder.add(new LaunchParameter(MODULE_PARAM, VENDOR_MODULE));
      builder.add(new LaunchParameter(USERNAME_PARAM, userName));
      builder.add(new LaunchParameter(ACCESSION_PARAM, dataset.getStudySeries().getStudy().getAccessionNumber()));

      // Used once. Cleared after use so a later launch without a menu choice omits the workspace
      // name.
      if ( pendingWorkspace != null ) {
         builder.add(new LaunchParameter(WORKSPACE_PARAM, pendingWorkspace.name) );
         pendingWorkspace = null;
      }

      // Taken when the parameters are built, in the same UTC format as the XML commands.
      Date now = new Date();
      String uTCDateTimeString = PeerVueXmlCommand.formatUtc(now);
      builder.add(new LaunchParameter("UTCDateTime", uTCDateTimeString));

      ImmutableList<LaunchParameter> p = builder.build();
      // Logged before encoding, so the trace shows the parameters in clear text.
      logParams(p);
      try
      {
         // The encoded parameters are copied into a fresh ImmutableList, whatever collection
         // encode returns.
         return ImmutableList.<LaunchParameter>builder().addAll(paramEncoder.encode(p)).build();
      }
      catch ( EncryptionException e )
      {
         // On encryption failure an empty parameter list is returned instead of throwing.
         DebugUtilities.printException("Failed to encrypt URI.", e);
         return ImmutableList.of();
      }
   }

   private static void logParams(ImmutableList<LaunchParameter> p) {
      // Builds a query string only for the trace; nothing is sent from here.
      UriBuilder ub = new UriBuilder();
      WebLaunchHandler.addParameters(p, ub);
      DebugUtilities.printTrace("PeerVue Query: " + ub.getQuery());
   }

   @Override
   public boolean addToMenu(MinimalMenuInterface menubar) {
      // Every call appends all workspace actions to the menu again.
      menubar.add(menu);
      for (Action a : workspaceActions)
         menu.add(a);
      return true;
   }
   
   @Override
   protected void setActionEnabled(boolean enabled)
   {
      // Keeps the toolbar launch action in step with the parent's enabled state.
      super.setActionEnabled(enabled);
      // Visibility is recomputed by shouldBeVisible on every enable change, not only the enabled
      // flag.
      updateLaunchAction(enabled);
   }
   
   private QiSpaceConfig[] loadWorkspaces(PeerVueSessionState state) 
   {
      QiSpaceConfig[] workspaces;

      try
      {
         workspaces = QiSpaceConfig.parse(state.getQiSpaces());
         QiSpaceConfig entry = findWorkspace(workspaces, state.getDefaultQiSpaceId());
         // An unknown or missing default id falls back to the first workspace. An empty list
         // throws here and is caught below.
         if (entry == null) {
            entry = workspaces[0];
         }
         // setDefaultWorkspace also sets the parent action's tooltip, so getAction() must already
         // work during construction.
         setDefaultWorkspace(entry);
      }
      catch ( Exception e )
      {
         DebugUtilities.printException(e.getMessage(), e);
         // A parse or lookup failure leaves an empty workspace list.
         workspaces = new QiSpaceConfig[0];
      }
      return workspaces;
   }

   private static QiSpaceConfig findWorkspace(QiSpaceConfig[] all, String target) {
      for (QiSpaceConfig w : all) {
         // Matches on id, and the first match wins on duplicate ids. A null target matches
         // nothing.
         if (w.id.equals(target)) {
            return w;
         }
      }
      return null;
   }

   private void updateLaunchAction(boolean enable) {
      // If this is reached from the superclass constructor through setActionEnabled, field
      // initializers have not run yet and launchAction is still null.
      if (launchAction == null) {
         return;
      }
      launchAction.setEnabled(enable);
      // Visibility is refreshed together with enablement on each call.
      ActionBuilder.setVisible(launchAction, shouldBeVisible());
   }

   private EventListener createListener()
   {
      // The listener holds this launcher, so the events it is registered for in the constructor
      // reach it.
      return new PeerVueEventListener(this);
   }

   ToolBarActionDropDownButton createToolBarButton() {
      // The button shares launchAction and workspaceMenu with this launcher, so enabling changes
      // and workspace actions show on it.
      return new ToolBarActionDropDownButton(launchAction, workspaceMenu, getMainFrame().getPreferences());
   }
}
