/*
 * Drives RadWhere through a bridge client that the builder creates and passes in. Building the
 * system calls startUp, which shows a progress dialog whose task launches the bridge and logs in
 * with the current worklist user's username and password; an exception or a cancellation becomes a
 * RadWhereInitializationException, which the builder rewraps as a
 * DictationSystemInitializationException. After that, opening an order and closing the system each
 * queue a task that receives this instance on one BoundedExecutor created with a bound of 1.
 * Closing asks for confirmation with a single RadWhere-specific message, and parking only logs a
 * warning.
 */
package com.syrobex.rwl.integration.radwhere;

import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.integration.ManualSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderEvent;

import java.awt.Component;
import java.awt.Window;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DictationSystem to communicate with RadWhere using COM.
 */
public class RadWhereBridgeDictationSystem extends ThirdPartyDictationSystem {

  public static final DictationSystemBuilder<RadWhereBridgeDictationSystem> RADWHERE_BRIDGE_BUILDER = 
      createBuilder();

  /**
   * Read once from the worklist user in the constructor; the username and password are
   * package-visible alongside the bridge client.
   */
  final String mPassword;

  /**
   * Shared by the open-report and logout tasks, so both go through the same executor created with
   * a bound of 1.
   */
  private final BoundedExecutor mExecutor = new BoundedExecutor(1);

  final RadWhereBridgeClientInterface mBridgeClient;

  final String mUsername;

  private final Optional<Component> mUserPreferenceParent;

  @SuppressWarnings("checkstyle:parametername")
  RadWhereBridgeDictationSystem(
      WorklistDataService service, WorklistErrorList errorList, LocalOrderStateTracker tracker,
      HasNextOrder hasNextOrderCommand, PreferenceNodeInterface dictationSystemPreferencesRoot,
      DictationSystemPreferences dictationSystemPreferences,
      ThirdPartyDictationSynchronizationStrategy synchronizationStrategy, RadWhereBridgeClientInterface bridgeClient,
      SessionIdTracker sessionIdTracker, Optional<Component> userPreferenceParent) {
    super(
        DictationSystemEnum.RADWHERE, service, errorList, tracker, hasNextOrderCommand, dictationSystemPreferencesRoot,
        dictationSystemPreferences, new DictationFinalizer(new NoAudioTransferManager(service)), synchronizationStrategy, 
        sessionIdTracker);
    // The Optional itself must not be null; an absent parent is allowed and becomes a null
    // component when the progress dialog looks up its window.
    mUserPreferenceParent = Preconditions.checkNotNull(userPreferenceParent);
    // Requires the data service set up by the super constructor to already have a user, since both
    // credentials are read here.
    mUsername = getWorklistDataService().getUser().getUsername();
    mPassword = getWorklistDataService().getUser().getPassword();
    mBridgeClient = bridgeClient;
  }

  final void startUp() throws RadWhereInitializationException {
    printTrace("Starting bridge and logging in");

    // The dialog is parented to the window that holds the preference component, if any.
    Window mainWindow = GuiUtilities.getWindowForComponent(mUserPreferenceParent.orNull());
    final String radwhereLabel = DictationSystemLabels.getLabel(getDictationSystemType());
    ProgressDialog<Object> progress = new ProgressDialog<Object>(mainWindow, "Please wait...",
        "Attempting to login in " + radwhereLabel + "...", DesktopUtilitiesGuiCache.loadImage("logo32.png"), null);
    progress.setIndeterminateProgress(true);
    // Order matters: the bridge process must be launched before login can be sent to it.
    progress.setCallable(new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        mBridgeClient.launch();
        printTrace(radwhereLabel + " bridge started");
        mBridgeClient.login(mUsername, mPassword);
        printTrace("User " + mUsername + " logged in successfully in " + radwhereLabel);
        return null;
      }
    });
    progress.show();

    // The outcome is read from the dialog once show() returns; a failure is checked before
    // cancellation, so an exception is reported even if the user also cancelled.
    Throwable throwable = progress.getThrowable();
    if (throwable != null) {
      // Only the username goes into the message, not the password.
      throw new RadWhereInitializationException("Failed login to RadWhere with user[" + mUsername + "]", throwable);
    }

    if (progress.isCancelled()) {
      throw new RadWhereInitializationException("User cancelled the RadWhere initialization");
    }
  }

  @Override
  public void threadSafeCloseDictationSystemHook() {
    printTrace("Logging out");
    // The logout is queued and this hook returns without waiting for it to run.
    RadWhereLogoutTask task = new RadWhereLogoutTask(this);
    mExecutor.execute(task);
  }

  @Override
  protected void openDictationHook(UniversalWorkflowItemId orderId) {
    printTrace("opening report on " + orderId);
    // Queued on the same executor as logout rather than run on the caller's thread.
    RadWhereOpenReportTask task = new RadWhereOpenReportTask(this, orderId);
    mExecutor.execute(task);
  }
  
  @Override
  protected ClosingContext getClosingContext() {
    // Also used by confirmClosingHook, so the confirmation entry always carries this context.
    return ClosingContext.UNIDIRECTIONAL_RADWHERE;
  }

  @Override
  protected List<ClosingMetadata> confirmClosingHook(UniversalWorkflowItemId orderId, boolean orderOpenedInDictationSystem) {
    // Always exactly one entry, built with the same order id and opened flag passed to
    // createCommand.
    return Collections.singletonList(new ClosingMetadata(
        getClosingContext(),
        "You have a report in-progress in RadWhere.", 
        createCommand(orderId, orderOpenedInDictationSystem)));
  }

  @Override
  protected void flagOrderAsParkedHook(OrderEvent order) {
    WorkflowItemId orderId = WorklistOrderUtils.convert(order.getLoadedItemId());
    
    // The class name is prefixed here as well as in printTrace, so all of this system's log lines
    // are tagged the same way.
    DebugUtilities.printWarning(getClass().getSimpleName() + ": Parking orders is not supported by "
        + DictationSystemLabels.getLabel(getDictationSystemType()) + ". " + orderId + " is not marked as parked.");
  }

  
  final void printError(String message, Exception e) {
    // getClass() gives the runtime class, so a subclass's own name appears as the prefix.
    DebugManager.getDefault().printException(getClass().getSimpleName() + ": " + message, e);
  }

  final void printTrace(String message) {
    DebugManager.getDefault().printTrace(getClass().getSimpleName() + ": " + message);
  }

  /**
   * Unlike the rMan builder, the synchronization strategy is built from the mediator alone, and
   * login happens during startUp before the system is returned.
   */
  private static DictationSystemBuilder<RadWhereBridgeDictationSystem> createBuilder() {
    return new AbstractDictationSystemBuilder<RadWhereBridgeDictationSystem>(DictationSystemEnum.RADWHERE) {
      @Override
      public RadWhereBridgeDictationSystem buildDictationSystem(DictationSystemParameters params,
          DictationSystemPreferenceParameters preferenceParams) throws DictationSystemInitializationException {
        RadWhereBridgeClientInterface bridgeClient = new DefaultRadWhereBridgeClient();

        // Pass through parameters
        RadWhereBridgeDictationSystem system = new RadWhereBridgeDictationSystem(
            params.getService(), params.getErrorList(), params.getTracker(),
            params.getHasNextOrderCommand(), params.getAudioGuiPreferencesRoot(), 
            params.getDictationSystemPreferences(),
            new ManualSynchronizationStrategy(params.getThirdPartyDictationMediator()), bridgeClient,
            params.getSessionIdTracker(),
            params.getUserPreferenceParent());

        try {
          // Runs the blocking login while building; a failure or cancellation means no system is
          // returned.
          system.startUp();
        } catch (RadWhereInitializationException e) {
          String errorMessage = "Unable to initialize " + DictationSystemLabels.getLabel(getDictationSystemType());
          throw new DictationSystemInitializationException(errorMessage, e);
        }

        return system;
      }
    };
  }
  
}
