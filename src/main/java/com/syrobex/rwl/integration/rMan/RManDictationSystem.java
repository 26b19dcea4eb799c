/*
 * Connects the worklist to the rMan dictation program through a file exchange. The builder makes a
 * launcher for the configured application path and a manual synchronization strategy, builds the
 * system, and starts rMan before returning it, so a launch failure surfaces as a
 * DictationSystemInitializationException. Opening an order writes an XML message holding the
 * patient ID and accession number to study.xml in the configured exchange folder. Parking is not
 * supported and only logs a warning.
 */
package com.syrobex.rwl.integration.rMan;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.integration.ThirdPartyIntegrationFileWriter;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.MessageFactory;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.process.CommandLauncher;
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
import com.syrobex.rwl.dictation.ThirdPartyDictationMediator;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.integration.IntegratedDictationLauncher;
import com.syrobex.rwl.integration.ManualSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.ThirdPartyDictationSystemUtilities;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class RManDictationSystem extends ThirdPartyDictationSystem {
  
  /**
   * Built once when the class is initialized, by createBuilder.
   */
  public static final DictationSystemBuilder<RManDictationSystem> RMAN_BUILDER = createBuilder();
  
  private static final String EXCHANGE_FILE_NAME = "study.xml";
  /**
   * Only the folder is configurable; writeMessage always adds the fixed file name, so every opened
   * order targets the same file path.
   */
  private final File mExchangeDirectoryFullPath;
  private final IntegratedDictationLauncher<RManInitializationException> mRManLauncher;
  /**
   * Declares utf-8 to match the UTF_8 bytes that createOpenMessageFactory produces from the
   * message text.
   */
  private static final String XML_VERSION_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
  
  @SuppressWarnings("checkstyle:parametername")
  RManDictationSystem(
      WorklistDataService service, WorklistErrorList errorList, LocalOrderStateTracker tracker,
      HasNextOrder hasNextOrderCommand, PreferenceNodeInterface dictationSystemPreferencesRoot,
      DictationSystemPreferences preferences, ThirdPartyDictationSynchronizationStrategy synchronizationStrategy,
      SessionIdTracker sessionIdTracker, String exchangeDirectory,
      IntegratedDictationLauncher<RManInitializationException> launcher) {
    // The finalizer is built around a NoAudioTransferManager for the same data service.
    super(
        DictationSystemEnum.RMAN, service, errorList,
        tracker, hasNextOrderCommand,
        dictationSystemPreferencesRoot, preferences,
        new DictationFinalizer(new NoAudioTransferManager(service)), 
        synchronizationStrategy, sessionIdTracker);
    // Wraps the configured string as given; nothing here checks that the folder exists.
    this.mExchangeDirectoryFullPath = new File(exchangeDirectory);
    this.mRManLauncher = launcher;
  }
  
  /**
   * Called by the builder right after construction; any launch failure propagates to the builder,
   * which rewraps it.
   */
  final void startup() throws RManInitializationException {
    this.mRManLauncher.launch();
  }
  
  @Override
  protected void openDictationHook(UniversalWorkflowItemId orderId) {
    String dictationSystemName = DictationSystemLabels.getLabel(getDictationSystemType());
    DebugUtilities.printTrace("Opening order " + orderId + " with " + dictationSystemName);
    
    // The universal id is converted to a WorkflowItemId because the message needs its patient ID
    // and accession number; the default open listener is given the original id and the label.
    MessageFactory messageFactory = createOpenMessageFactory(WorklistOrderUtils.convert(orderId));
    writeMessage(
        mExchangeDirectoryFullPath,
        messageFactory,
        ThirdPartyDictationSystemUtilities.createDefaultOpenMessageListener(orderId, dictationSystemName));
  }

  @Override
  protected void flagOrderAsParkedHook(OrderEvent order) {
    // Converted only for the warning text; the order's state is left unchanged.
    WorkflowItemId orderId = WorklistOrderUtils.convert(order.getLoadedItemId());
    
    DebugUtilities.printWarning("Parking orders is not supported by " + 
        DictationSystemLabels.getLabel(getDictationSystemType()) + ". " + orderId + " is not marked as parked.");
  }
  
  static void writeMessage(final File exchangeDirectory, final MessageFactory messageFactory,
      CallListener<Void> listener) {
    // Joins the exchange folder with the fixed name, e.g. folder C:\exchange gives
    // C:\exchange\study.xml.
    File studyExchangeFile = new File(exchangeDirectory, EXCHANGE_FILE_NAME);
    ThirdPartyIntegrationFileWriter.DEFAULT_WRITER.writeMessage(studyExchangeFile, messageFactory, listener);
  }

  static MessageFactory createOpenMessageFactory(final WorkflowItemId orderID) {
    return new MessageFactory() {
      @Override
      public byte[] createMessage() {
        // The text is rebuilt from orderID each time the writer asks for the message, then encoded
        // as UTF-8 bytes.
        return buildOpenOrderMessage(orderID).getBytes(StandardCharsets.UTF_8);
      }
    };
  }
  
  /*
   * Example message format to be written to file
    <?xml version="1.0" encoding="utf-8"?>
    <Study>
      <PatientID>123</PatientID>
      <Accession>LPZ123</Accession>
    </Study>
   */
  static String buildOpenOrderMessage(WorkflowItemId orderID) {
    // No line breaks or indentation are added, so patient 123 and accession LPZ123 give one line:
    // the header, then <Study><PatientID>123</PatientID><Accession>LPZ123</Accession></Study>.
    StringBuilder messageBuilder = new StringBuilder();

    messageBuilder.append(XML_VERSION_HEADER);
    messageBuilder.append("<Study>");
    
    messageBuilder.append("<PatientID>");
    // Escaped, so a value of A&B is written as A&amp;B.
    messageBuilder.append(escapeXml(orderID.getPatientId()));
    messageBuilder.append("</PatientID>");
    
    messageBuilder.append("<Accession>");
    // The accession number goes through the same escaping as the patient ID.
    messageBuilder.append(escapeXml(orderID.getAccessionNumber()));
    messageBuilder.append("</Accession>");
    
    messageBuilder.append("</Study>");
    return messageBuilder.toString();
  }

  // Escapes XML special characters so that the value cannot alter the message structure
  private static String escapeXml(Object value) {
    // String.valueOf turns a null value into the text "null", so a missing ID is written as that
    // word rather than failing.
    String text = String.valueOf(value);
    // "&" must be replaced first. Otherwise the "&" added by "&lt;" would become "&amp;lt;", and
    // "<" would come out as "&amp;lt;" instead of "&lt;".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&apos;");
  }

  /**
   * The builder only returns a system whose launcher has run without error; otherwise the
   * RManInitializationException is wrapped with the system's label.
   */
  private static DictationSystemBuilder<RManDictationSystem> createBuilder() {
    return new AbstractDictationSystemBuilder<RManDictationSystem>(DictationSystemEnum.RMAN) {
      @Override
      public RManDictationSystem buildDictationSystem(DictationSystemParameters params,
          DictationSystemPreferenceParameters preferenceParams) throws DictationSystemInitializationException {
        
        // The application path comes from the preferences; the launcher starts nothing until
        // startup() calls launch().
        DefaultRManLauncher launcher = new DefaultRManLauncher(preferenceParams.getRManApplicationPath());
        
        ThirdPartyDictationMediator mediator = params.getThirdPartyDictationMediator();
        // The strategy gets the mediator from the parameters and the flag false.
        ThirdPartyDictationSynchronizationStrategy synchronizationStrategy = 
            new ManualSynchronizationStrategy(mediator, false);
        
        RManDictationSystem system = new RManDictationSystem(
            params.getService(), params.getErrorList(),
            params.getTracker(), params.getHasNextOrderCommand(),
            params.getAudioGuiPreferencesRoot(), params.getDictationSystemPreferences(), 
            synchronizationStrategy, params.getSessionIdTracker(),
            preferenceParams.getmRManExchangeFolder(), launcher);

        try {
          // Startup runs inside the builder, so callers never receive a system whose launch has
          // not yet been tried.
          system.startup();
        } catch (RManInitializationException e) {
          String errorMessage = "Unable to initialize " + DictationSystemLabels.getLabel(getDictationSystemType());
          throw new DictationSystemInitializationException(errorMessage, e);
        }

        return system;
      }
    };
  }
  
  /**
   * Adapts a CommandLauncher to the IntegratedDictationLauncher interface, turning any launch
   * exception into an RManInitializationException.
   */
  public static class DefaultRManLauncher implements IntegratedDictationLauncher<RManInitializationException> {
    
    private final CommandLauncher mCommandLauncher;
    private final String mApplicationFullPath;
    
    public DefaultRManLauncher(String rManApplicationPath) {
      mApplicationFullPath = rManApplicationPath;
      // The command launcher is labelled with the rMan display label and points at the configured
      // path.
      mCommandLauncher = new CommandLauncher(
          DictationSystemLabels.getLabel(DictationSystemEnum.RMAN),
          mApplicationFullPath);
    }

    @Override
    public void launch() throws RManInitializationException {
      try {
        mCommandLauncher.launch();
      } catch (Exception e) {
        // Catches every Exception, including runtime ones, and adds the application path to the
        // message.
        throw new RManInitializationException("Unable to launch rMan: " + mApplicationFullPath, e);
      }
    }
  }
}
