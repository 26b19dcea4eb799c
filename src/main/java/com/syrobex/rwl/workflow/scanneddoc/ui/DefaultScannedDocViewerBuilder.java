/*
 * Builds the Swing viewers for scanned documents: either a full viewer for a worklist order, or a
 * message-only viewer that shows information or error text. A full viewer is assembled from a
 * fresh model and its own new download directory under the temp storage. It also gets a searcher
 * and a disk-cache download manager, both backed by the one document service, plus the
 * preferences, prompt and formatter passed to the constructor. Message viewers hold only a
 * component built up front, and they expose the shared null model.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.rwl.documentviewer.ui.MessageComponent;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocumentViewerBuilder;
import com.syrobex.rwl.workflow.scanneddoc.io.DiskCacheScannedDocumentDownloadManager;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentSearcher;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocUtils;

import java.io.File;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;

public class DefaultScannedDocViewerBuilder implements ScannedDocumentViewerBuilder<JComponent> {

    private final ScannedDocumentService mScannedDocumentService;
    private final PreferenceNodeInterface mLocalPreferenceNode;
    private final ScannedDocViewerPreferences mScannedDocViewerPreferences;
    private final OpenDocumentTask mOpenDocumentTask;
    /**
     * Parent directory under which each viewer built here gets its own download directory.
     */
    private final File mTempStorage;
    private final UserPromptInterface mUserPromptInterface;
    private final DateTimeFormatter mDateTimeFormatter;

    public DefaultScannedDocViewerBuilder(ScannedDocumentService scannedDocumentService, PreferenceNodeInterface localPreferenceNode,
            ScannedDocViewerPreferences scannedDocViewerPreferences, OpenDocumentTask openDocumentTask, File tmpStorage, UserPromptInterface userPromptInterface,
            DateTimeFormatter dateTimeFormatter) {
        mScannedDocumentService = scannedDocumentService;
        mLocalPreferenceNode = localPreferenceNode;
        mScannedDocViewerPreferences = scannedDocViewerPreferences;
        mOpenDocumentTask = openDocumentTask;
        mTempStorage = tmpStorage;
        mUserPromptInterface = userPromptInterface;
        mDateTimeFormatter = dateTimeFormatter;
    }

    @Override
    public ScannedDocViewer<JComponent> buildScannedDocumentViewer(WorklistOrder order, Set<WorklistOrder> orders) {
        // The model receives both the order being opened and the full set of orders it belongs
        // with.
        ScannedDocViewerModel model = new ScannedDocViewerModelImpl(order, orders);
        // A new directory with the "orderDocuments-" prefix is created on every call, so each
        // viewer's download manager caches into a directory of its own.
        File documentDownloadDir = ScannedDocUtils.createTempDirectory(mTempStorage, "orderDocuments-");
        // A loader factory is passed rather than a loader, so the viewer creates its image loaders
        // with whatever name and thread count it chooses.
        ScannedDocViewerImpl viewer =
                new ScannedDocViewerImpl(model, new FileImageLoader.FileImageLoaderFactory(), mLocalPreferenceNode, mScannedDocViewerPreferences, mOpenDocumentTask,
                        new ScannedDocumentSearcher(mScannedDocumentService), new DiskCacheScannedDocumentDownloadManager(
                                mScannedDocumentService, documentDownloadDir), mUserPromptInterface, mDateTimeFormatter);
        // Done only after the viewer is constructed, so that any listener the viewer registers on
        // the model during construction is told of this selection.
        model.setSelectedOrder(order);
        return viewer;
    }

    @Override
    public ScannedDocViewer<JComponent> buildInformationMessage(String message) {
        // Goes through the one-argument constructor, which passes a null logo, so only the text is
        // shown.
        return new MessageBasedScannedDocViewer(message);
    }

    @Override
    public ScannedDocViewer<JComponent> buildErrorMessage(String message) {
        // Error messages differ from information messages only by a 32x32 warning icon loaded
        // through the GUI cache.
        return new MessageBasedScannedDocViewer(message, DesktopUtilitiesGuiCache.loadImage("warning.png", 32, 32));
    }

    /**
     * The viewer for plain messages holds no model, loaders or downloads; its component is built
     * once in the constructor and returned unchanged on every call.
     */
    static class MessageBasedScannedDocViewer implements ScannedDocViewer<JComponent> {
        private final RenderedComponent<JComponent> mComponent;

        public MessageBasedScannedDocViewer(String message) {
            this(message, null);
        }

        public MessageBasedScannedDocViewer(String message, Icon logo) {
            mComponent = new MessageComponent(message, logo);
        }

        @Override
        public RenderedComponent<JComponent> getComponent() {
            return mComponent;
        }

        @Override
        public void dispose() {}

        @Override
        public ScannedDocViewerModel getModel() {
            // Returns the shared null model instead of null, so callers can query the model
            // without a null check.
            return ScannedDocViewerModel.NULL_INSTANCE;
        }
    }
}
