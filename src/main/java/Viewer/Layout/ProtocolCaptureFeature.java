/*
 * Session-level state for protocol capture, built once per viewer session. It unzips the capture
 * web app, opens a browser dialog on it, creates the protocol repository manager and pre-creates
 * one capture browser component. It then migrates older stored protocols and registers the layout
 * sequence action descriptors. Frame extenders read the path, dialog and repository manager
 * through the getters, and take capture components one at a time. If the web app cannot be
 * unpacked, construction fails with a FeatureException.
 */
package Viewer.Layout;

import MelvaVo.ActionCategories;

import com.syrobex.jxbrowser.EventBusBrowserComponent;
import com.syrobex.jxbrowser.JxBrowserUtils;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.migration.Alm3Migrator;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

class ProtocolCaptureFeature extends FeatureSessionState {

    /**
     * Archive name, resolved inside the viewer directory by extractWebApp.
     */
    private static final String almZipFileName = "alm.zip";

    private final String webAppPath;
    private final EventBusBrowserComponent protocolCaptureDialog;
    private final AlmRepositoryManager repositoryManager;
    /**
     * Holds the component created at startup until the first take; empty after that.
     */
    private Optional<EventBusBrowserComponent> pendingCaptureComponent;

    public ProtocolCaptureFeature(ViewerSession session) throws FeatureException {
        super(session);
        // Must run before createProtocolCaptureDialog, which loads webAppPath; swapping them would
        // load a null URL.
        webAppPath = extractWebApp();
        protocolCaptureDialog = createProtocolCaptureDialog();
        repositoryManager = new AlmRepositoryManager(session);
        pendingCaptureComponent = Optional.of(createProtocolCaptureComponent());

        // Migration runs once the repository manager exists, over the session's supported
        // modalities.
        Alm3Migrator migrator = new Alm3Migrator(repositoryManager, ModalityRepositoryManager.getSupportedModalities(session));
        migrator.attemptProtocolMigration();

        // Eight capture, edit, reorder and prior-navigation descriptors go under the layout
        // category; the explorer and capture-step descriptors go under utilities.
        session.getActionRegistry().registerDescriptor(LayoutSequenceFeature.captureAction, ActionCategories.layout);
        session.getActionRegistry().registerDescriptor(LayoutSequenceFeature.captureAndCreateAction, ActionCategories.layout);
        session.getActionRegistry().registerDescriptor(LayoutSequenceFeature.editAction, ActionCategories.layout);
        session.getActionRegistry().registerDescriptor(LayoutSequenceFeature.editMatchingAction, ActionCategories.layout);
        session.getActionRegistry().registerDescriptor(LayoutSequenceFeature.deleteAction, ActionCategories.layout);
        session.getActionRegistry().registerDescriptor(LayoutSequenceFeature.reorderLayoutStepsAction, ActionCategories.layout);
        session.getActionRegistry().registerDescriptor(LayoutSequenceFeature.nextPriorAction, ActionCategories.layout);
        session.getActionRegistry().registerDescriptor(LayoutSequenceFeature.previousPriorAction, ActionCategories.layout);
        session.getActionRegistry().registerDescriptor(LayoutSequenceFeature.showExplorerAction, ActionCategories.utilities);
        session.getActionRegistry().registerDescriptor(LayoutSequenceFeature.captureLayoutStepAction, ActionCategories.utilities);
    }

    public String getWebAppPath() {
        return webAppPath;
    }

    public EventBusBrowserComponent getProtocolCaptureDialog() {
        return protocolCaptureDialog;
    }

    public AlmRepositoryManager getRepositoryManager() {
        return repositoryManager;
    }

    /**
     * Hands out the pre-created component on the first call and clears it, so it is given out
     * once; each later call builds a new component.
     */
    public EventBusBrowserComponent takeProtocolCaptureComponent() {
        if (pendingCaptureComponent.isPresent()) {
            EventBusBrowserComponent value = pendingCaptureComponent.get();
            pendingCaptureComponent = Optional.empty();
            return value;
        }
        return createProtocolCaptureComponent();
    }

    private static EventBusBrowserComponent createProtocolCaptureComponent() {
        return new EventBusBrowserComponent("Protocol Capture", true, true);
    }

    private EventBusBrowserComponent createProtocolCaptureDialog() {
        EventBusBrowserComponent protocolCaptureDialog = new EventBusBrowserComponent("Protocol Capture Dialog", true, false);
        protocolCaptureDialog.loadUrl(webAppPath);
        return protocolCaptureDialog;
    }

    /**
     * Unpacks the archive and returns the string that the dialog later loads as its URL; an
     * IOException becomes a FeatureException naming the archive.
     */
    private static String extractWebApp() throws FeatureException {
        try {
            return JxBrowserUtils.unzipWebApp(new File(DicomStorageUtilities.getCViewerDirectory(), almZipFileName));
        } catch (IOException e) {
            throw new FeatureException("Failed to unzip the: " + almZipFileName, e);
        }
    }
}
