/*
 * Builds the dictation system setup that the worklist uses, against a PacsStandIn server started
 * on a temporary folder for each test. signIn runs before every test: it starts the server, signs
 * in a data service for user drsmith through the server's local URL, and builds the
 * DictationSystemPreferences that both tests share. One test only checks that the site's TCP
 * dictation editors can save their preferences. The other drives a DictationSystemManager on the
 * Swing thread through a successful and a failing change of system, then checks what the manager
 * holds afterwards.
 */
package com.syrobex.rwl.dictation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import MelvaVo.ViewerDefaults;
import MelvaVo.WorklistUserAdapter;
import Notification.Notifier;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodConfiguredFeatures;
import com.syrobex.rwl.localstate.DefaultLocalOrderStateTracker;
import com.syrobex.rwl.preferences.gui.IdsEditorPreferences;
import com.syrobex.rwl.preferences.gui.MedInformatixEditorPreferences;
import com.syrobex.rwl.preferences.gui.SimpleTcpPreferenceEditor;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowManager;
import com.syrobex.rwl.workflow.factories.DictionaryProviderFactory;
import com.syrobex.rwl.workflow.factories.MelvaVoWorklistFactory;
import com.syrobex.worklist.integration.WorklistErrorList;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pacsstandin.PacsStandIn;

/**
 * The dictation system manager as the worklist builds it, against the PACS stand-in.
 */
class DictationSystemManagerOnPacsTest {
    /**
     * JUnit creates a new temporary folder for each test, so every PacsStandIn instance starts
     * with its own empty DICOM folder.
     */
    @TempDir
    File dicomFolder;

    private PacsStandIn pacs;
    private URL url;
    /**
     * The signed-in worklist data service; the site configuration, the resident workflow and the
     * dictionary provider are all taken from it.
     */
    private WorklistDataService smith;
    private DictationSystemPreferences preferences;

    /**
     * A fixed session id of "sid"; listener registration does nothing, so no session change ever
     * reaches the code under test.
     */
    private final SessionIdTracker sessionId = new SessionIdTracker() {
        @Override public String getSessionId() { return "sid"; }
        @Override public void addWeakSessionIdListener(SessionIdListener listener) { }
        @Override public void removeSessionIdListener(SessionIdListener listener) { }
    };

    @BeforeEach
    void signIn() throws Exception {
        // The URL is built from getPort() after start(), so it points at the port the server
        // actually listens on and not at the 0 passed here.
        pacs = new PacsStandIn(dicomFolder, 0, new File("stubs/pacsstandin"));
        pacs.start();
        url = new URL("http://127.0.0.1:" + pacs.getPort() + "/");
        // The factory result is cast to WorklistDataServiceContainerImpl only to reach
        // getWorklistDataService; the empty accession-number callback ignores every order it is
        // given.
        smith = ((MelvaVoWorklistFactory.WorklistDataServiceContainerImpl) MelvaVoWorklistFactory
                .createWorklistDataService(new WorklistUserAdapter(ViewerDefaults.create("drsmith"), "secret"), "pacs",
                        new SessionInfoProvider(url, "drsmith", sessionId, true, Collections.emptyList()), false,
                        Notifier.createNullNotifier(), true, accessionNumber -> { })).getWorklistDataService();
        // Every multi-method feature answers false or null, so the preferences are built with none
        // of them switched on.
        preferences = new DictationSystemPreferences(new NullPreferenceNodeInterface(), smith.getSiteConfiguration(),
                new MultiMethodConfiguredFeatures() {
                    @Override public boolean supportsSendToTranscriptionist() { return false; }
                    @Override public boolean supportsMultiModalWithImsTemplates() { return false; }
                    @Override public MmrUiConfiguration getInteleDictionUiConfiguration() { return null; }
                    @Override public MmrUiConfiguration getMultiModalUiConfiguration() { return null; }
                });
    }

    /**
     * Stopping after every test frees the server before the next test's signIn starts a new one.
     */
    @AfterEach
    void stopPacs() {
        pacs.stop();
    }

    /** The site's TCP dictation systems (saved with every dictation preference change) have a host port. */
    @Test
    void tcpDictationSystemsOfTheSiteCanBeSaved() throws Exception {
        // The test passes when neither save throws; nothing else is asserted.
        new SimpleTcpPreferenceEditor(new IdsEditorPreferences(preferences), DictationSystemEnum.IDS).savePreferences();
        new SimpleTcpPreferenceEditor(new MedInformatixEditorPreferences(preferences), DictationSystemEnum.MEDINFORMATIX).savePreferences();
    }

    /** A change to a system that cannot start leaves a running system of the previous type, not the closed one. */
    @Test
    void failedChangeBringsBackThePreviousSystem() throws Exception {
        // runAtomicCommit runs the change inline on the calling thread, and every key counts as
        // local, so no roaming template is ever consulted.
        UserPreferenceProvider userPreferences = new UserPreferenceProvider() {
            @Override public PreferenceNodeInterface getPreferenceNodeInterfaceRoot() { return new NullPreferenceNodeInterface(); }
            @Override public com.syrobex.preferences.roaming.RoamingProfileBackingStore getRoamingProfileBackingStore() { return null; }
            @Override public com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier getRoamingTemplateIdentifier(
                    com.syrobex.datamodels.userprofile.Category category) { return null; }
            @Override public boolean isKeyValueLocal(com.syrobex.lib.preferences.KeyPath key) { return true; }
            @Override public void replaceTemplate(com.syrobex.datamodels.userprofile.RoamingTemplate template) { }
            @Override public void runAtomicCommit(Runnable runnable) { runnable.run(); }
            @Override public PreferenceNodeInterface getTemplateRoot(com.syrobex.datamodels.userprofile.RoamingTemplate template) { return null; }
        };
        // The data service, workflow, error list, order state tracker and streamer state manager
        // used here are the real default implementations; the error list throws away every message
        // it gets.
        DictationSystemParameters parameters = new DictationSystemParameters(smith, ResidentWorkflowManager.build(smith),
                new WorklistErrorList() {
                    @Override public void add(String error) { }
                    @Override public void addSilently(String error) { }
                }, new DefaultLocalOrderStateTracker(), new StreamerStateManager.DefaultStateManager(), HasNextOrder.AVAILABLE,
                preferences, sessionId, new NullPreferenceNodeInterface(), url, userPreferences, false, null,
                DictionaryProviderFactory.createDictionaryProvider(smith.getRadiologistDictionaryService1()), () -> null, null,
                new SwingUserPromptInterface(null));
        DictationSystemManager manager = new DictationSystemManager(new DictationSystemFactory(parameters), preferences, parameters);
        // The lambda below cannot assign a local variable, so the first system is passed out
        // through this holder.
        AtomicReference<DictationSystem> first = new AtomicReference<>();

        // invokeAndWait rethrows any failed assertion from the Swing thread wrapped in an
        // InvocationTargetException, so a failure inside still fails the test.
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The first change has to succeed; its checked DictationSystemException is turned
                // into an AssertionError so that it fails the test instead of being swallowed.
                manager.changeDictationSystems(DictationSystemEnum.INTELEDICTATION);
                first.set(manager.getCurrent());
                assertThrows(DictationSystemException.class, () -> manager.changeDictationSystems(DictationSystemEnum.RADWHERE));
            } catch (DictationSystemException e) {
                throw new AssertionError(e);
            }
        });

        // The system in place after the failed change is a new instance, not the one taken before
        // the change, yet it has the previous type and holds no open dictations.
        assertNotSame(first.get(), manager.getCurrent());
        assertEquals(DictationSystemEnum.INTELEDICTATION, manager.getDictationSystemType());
        assertEquals(0, manager.getNumberOfOpenDictations());
    }
}
