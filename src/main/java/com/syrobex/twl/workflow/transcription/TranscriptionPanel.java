/*
 * Lays out one transcription tab from a description panel, template selector, critical results
 * component, editor and player, and tracks whether the editor has unsaved changes. The constructor
 * subscribes mHasChanges to the editor's hasChanges stream, builds the layout, and starts the data
 * fetch. It then bundles the subscription, the fetch, the template selector and the editor into
 * one destroyer. confirmTranscriptionClosing reads that flag to decide whether to return an
 * unsaved warning. Closing, focus and making current are delegated to TranscriptionControl and the
 * editor, while destroy, isDestroyed and bindLifetime forward to the destroyer.
 */
package com.syrobex.twl.workflow.transcription;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.tab.CloseableTab;
import com.syrobex.lib.guiutilities.tab.PostClosingConfirmationHandler;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class TranscriptionPanel extends JPanel implements RxDestroyable, CloseableTab // NO_UCD
{
    private final TranscriptionistItemId mTranscriptionistItemId;
    private final String mInitialTabName;
    private final UniversalTranscriptionItemId mUniversalTranscriptionItemId;
    private final TranscriptionControl mTranscriptionControl;
    private final TranscriptionEditor mTranscriptionEditor;
    private final RxDestroyable mDestroyer;
    private final CloseCommand mCloseCommand;

    /**
     * Latest value from the editor's hasChanges stream. The subscription callback writes it and
     * confirmTranscriptionClosing reads it, and it stays false until the stream emits true.
     */
    private boolean mHasChanges;

    public TranscriptionPanel(UniversalTranscriptionItemId universalTranscriptionItemId, TranscriptionistWorklistItem worklistItem, JComponent criticalResultsPanel, JComponent descriptionPanel,
            JComponent transcriptionPlayer, TranscriptionEditor transcriptionEditor, TemplateSelector templateSelector, DataFetcher dataFetcher, CloseCommand closeCommand,
            String initialTabName, TranscriptionControl transcriptionControl)
    {
        mUniversalTranscriptionItemId = universalTranscriptionItemId;
        mCloseCommand = closeCommand;
        mTranscriptionControl = transcriptionControl;
        // The dictation id from the worklist item keys the data fetch and the trace messages.
        mTranscriptionistItemId = worklistItem.getDictationId();
        mInitialTabName = initialTabName;
        mTranscriptionEditor = transcriptionEditor;

        // The change subscription is created before the fetch starts, so it is already listening
        // when loading begins.
        CompositeSubscription subscription = setupEditorSubscriptions();
        guiInit(mTranscriptionEditor.getComponent(), templateSelector.getComponent(), descriptionPanel, transcriptionPlayer, criticalResultsPanel);
        // The fetch's TaskController is kept only as a Cancellable, so destroy can cancel a load
        // still in progress.
        Cancellable cancellable = dataFetcher.fetchData(mTranscriptionistItemId);

        // Collects four teardown actions, for the subscription, the fetch, the template selector
        // and the editor, so one destroy call releases them all.
        mDestroyer = RxDestroyable.createDestroyer(() -> subscription.unsubscribe(), () -> cancellable.cancel(), templateSelector::dispose, mTranscriptionEditor::dispose);
    }

    public void makeCurrent()
    {
        mTranscriptionControl.makeCurrent(mUniversalTranscriptionItemId);
    }

    public UniversalTranscriptionItemId getUniversalTranscriptionItemId()
    {
        return mUniversalTranscriptionItemId;
    }

    @Override
    public void attemptClose(PostClosingConfirmationHandler postClosingConfirmationHandler)
    {
        // Close confirmation is delegated to TranscriptionControl under the universal id, together
        // with the handler to call afterwards. This panel does not close itself here.
        mTranscriptionControl.confirmAndClose(getUniversalTranscriptionItemId(), postClosingConfirmationHandler);
    }

    @Override
    public String getDescription()
    {
        return "Transcription Panel for " + mUniversalTranscriptionItemId;
    }

    @Override
    public void tabCloseButtonPressed()
    {
        // Only logs the press; the actual close goes through attemptClose.
        DebugUtilities.printTrace("Transcription tab closed button pressed: " + getAssociatedTranscriptionistItemId());
    }

    public void refreshOrder()
    {
    }

    public TranscriptionistItemId getAssociatedTranscriptionistItemId()
    {
        return mTranscriptionistItemId;
    }

    public String getIntialTabName()
    {
        return mInitialTabName;
    }

    public void setFocusInEditor()
    {
        mTranscriptionEditor.requestFocusInEditor();
    }

    /**
     * Returns one TRANSCRIPTION-context entry carrying the unsaved message and the close command
     * when the editor last reported changes, otherwise an empty list. For example, after the
     * stream emits true and then false, the list is empty.
     */
    public List<ClosingMetadata> confirmTranscriptionClosing()
    {
        if (mHasChanges) {
            return Lists.newArrayList(new ClosingMetadata(ClosingContext.TRANSCRIPTION, WorkflowTranscriptionLocalization.getString("TranscriptionPanel.TranscriptionNotSaved.Message"),
                    mCloseCommand));
        }

        return Lists.newArrayList();
    }

    private CompositeSubscription setupEditorSubscriptions()
    {
        CompositeSubscription subscription = new CompositeSubscription();
        // Each value the editor emits overwrites the flag. No error handler is supplied to
        // subscribe.
        subscription.add(mTranscriptionEditor.hasChanges().subscribe(hasChanges -> mHasChanges = hasChanges));
        return subscription;
    }

    private void guiInit(JComponent transcriptionEditor, JComponent templateSelector, JComponent descriptionPanel, JComponent transcriptionPlayer, JComponent criticalResultsPanel)
    {
        // 5-pixel gaps between regions and a 5-pixel empty border around the tab.
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel middlePanel = createCenterPanel(templateSelector, transcriptionEditor, criticalResultsPanel);

        add(descriptionPanel, BorderLayout.NORTH);
        add(middlePanel, BorderLayout.CENTER);
        add(transcriptionPlayer, BorderLayout.SOUTH);
    }

    /**
     * Places the template selector at the bottom of a left wrapper and the critical results
     * component at the right, both above the editor, which fills CENTER and takes the remaining
     * space.
     */
    private static JPanel createCenterPanel(JComponent templateSelector, JComponent transcriptionEditor, JComponent criticalResultsPanel)
    {
        JPanel middlePanel = new JPanel(new BorderLayout());

        JPanel topPanel = new JPanel(new BorderLayout());
        JPanel lwPanel = new JPanel(new BorderLayout());
        lwPanel.add(templateSelector, BorderLayout.SOUTH);
        topPanel.add(lwPanel, BorderLayout.WEST);
        topPanel.add(criticalResultsPanel, BorderLayout.EAST);

        middlePanel.add(topPanel, BorderLayout.NORTH);
        middlePanel.add(transcriptionEditor, BorderLayout.CENTER);
        return middlePanel;
    }

    @Override
    public void destroy()
    {
        DebugUtilities.printTrace("TranscriptionPanel closed for " + getAssociatedTranscriptionistItemId());
        // Logs, then delegates all teardown to the destroyer built in the constructor.
        mDestroyer.destroy();
    }

    @Override
    public Observable<Boolean> isDestroyed()
    {
        return mDestroyer.isDestroyed();
    }

    @Override
    public void bindLifetime(Destroyable... others)
    {
        mDestroyer.bindLifetime(others);
    }
}
