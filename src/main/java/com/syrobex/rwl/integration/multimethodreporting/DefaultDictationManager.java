/*
 * Keeps one dictation per workflow item ID and shows at most one, the current dictation, as the
 * content pane of a frame. init must run first: it supplies the frame and the factory, and from
 * the factory the blank component that fills the frame whenever no dictation is current. Switching
 * suspends the old dictation, installs and resumes the new one, and repaints. Every public method
 * insists on the event thread, where the map and fields are used without locks.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.DictationComponent;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictationFactory;

import java.awt.Container;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Default implementation of {@link DictationManager}.
 */
public class DefaultDictationManager implements DictationManager {
    /**
     * A plain HashMap touched only on the event thread; a second createDictation for the same ID
     * replaces the earlier entry.
     */
    private final Map<UniversalWorkflowItemId, MultiMethodReportingDictation> mDictations = Maps.newHashMap();
    /**
     * Independent of mDictations: a dictation can be current without being in the map, and
     * discarding one from the map leaves it current.
     */
    private Optional<MultiMethodReportingDictation> mCurrentDictation = Optional.absent();
    private MultiMethodReportingDictationFactory mDictationFactory;
    private JFrame mFrame = null;
    private Container mBlankComponent = null;

    @Override
    public Optional<MultiMethodReportingDictation> getDictation(UniversalWorkflowItemId universalWorkflowItemId) {
        EventQueueUtilities.ensureEventDispatcherThread();
        return Optional.fromNullable(mDictations.get(universalWorkflowItemId));
    }

    @Override
    public Optional<MultiMethodReportingDictation> getCurrentDictation() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mCurrentDictation;
    }

    @Override
    public MultiMethodReportingDictation createDictation(UniversalWorkflowItemId universalWorkflowItemId) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Creating a dictation registers it but does not make it current; setCurrentDictation does
        // that.
        MultiMethodReportingDictation dictation = mDictationFactory.create(universalWorkflowItemId);
        addDictation(universalWorkflowItemId, dictation);
        return dictation;
    }

    @Override
    public void setCurrentDictation(MultiMethodReportingDictation currentDictation) {
        EventQueueUtilities.ensureEventDispatcherThread();
        setCurrentDictationImpl(Optional.of(currentDictation));
    }

    @VisibleForTesting
    void setCurrentDictationImpl(Optional<MultiMethodReportingDictation> currentDictation) {
        // Both are set only by init, so calling this before init fails here with
        // NullPointerException.
        Preconditions.checkNotNull(mFrame);
        Preconditions.checkNotNull(mBlankComponent);

        // Compares by universal item ID. Re-selecting the current item, even as a different
        // object, does nothing, and so does suspending when nothing is current.
        if (isSameDictation(mCurrentDictation, currentDictation)) {
            return;
        }

        String printString = "Setting current dictation in MmrWorkflowManager to order: "
                + (currentDictation.isPresent() ? currentDictation.get().getUniversalItemId() : "none");
        DebugUtilities.printTrace(printString);

        // Suspends the outgoing dictation before the field is replaced and the incoming one is
        // resumed.
        if (mCurrentDictation.isPresent()) {
            suspendDictation(mCurrentDictation.get());
        }

        mCurrentDictation = currentDictation;
        if (currentDictation.isPresent()) {
            final DictationComponent component = currentDictation.get().getDictationComponent();
            // The new component becomes the content pane before resume is called on its dictation.
            mFrame.setContentPane(component.getComponent());
            resumeDictation(currentDictation.get());
            // invokeLater queues the focus request behind the current event, so it runs after
            // validate and repaint below have finished.
            SwingUtilities.invokeLater(component::requestEditorFocus);
        } else {
            clearFrameContent();
        }

        // Needed after any content pane swap, whether to the blank component or to a dictation, so
        // the frame lays out and draws the new content.
        mFrame.validate();
        mFrame.repaint();
    }

    private void clearFrameContent() {
        mFrame.setContentPane(mBlankComponent);
    }

    private static boolean isSameDictation(Optional<MultiMethodReportingDictation> one,
            Optional<MultiMethodReportingDictation> two) {
        // Maps each Optional to an Optional of its item ID; for example, absent and absent compare
        // equal, while absent and present never do.
        Optional<UniversalWorkflowItemId> oneId = one.isPresent() ? Optional.of((one.get().getUniversalItemId()))
                : Optional.<UniversalWorkflowItemId>absent();
        Optional<UniversalWorkflowItemId> twoId = two.isPresent() ? Optional.of((two.get().getUniversalItemId()))
                : Optional.<UniversalWorkflowItemId>absent();
        return oneId.equals(twoId);
    }

    @Override
    public void suspendCurrentDictation() {
        EventQueueUtilities.ensureEventDispatcherThread();
        setCurrentDictationImpl(Optional.<MultiMethodReportingDictation>absent());
    }

    @Override
    public void discardDication(MultiMethodReportingDictation dictation) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Only drops the map entry for the item ID; it neither suspends the dictation nor clears
        // it when it is current.
        removeDictation(dictation.getUniversalItemId());
    }

    public void init(JFrame frame, MultiMethodReportingDictationFactory dictationFactory) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mFrame = frame;
        mDictationFactory = dictationFactory;
        // Reads the blank component from the factory once and shows it right away, so the frame
        // starts with no dictation in it.
        mBlankComponent = mDictationFactory.getBlankComponent();
        clearFrameContent();
    }

    private void addDictation(UniversalWorkflowItemId universalWorkflowItemId, MultiMethodReportingDictation dictation) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mDictations.put(universalWorkflowItemId, dictation);
    }

    private void removeDictation(UniversalWorkflowItemId universalWorkflowItemId) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mDictations.remove(universalWorkflowItemId);
    }

    private static void suspendDictation(MultiMethodReportingDictation dictation) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(dictation);
        // Failures are logged and swallowed, so a switch of dictation carries on after a failed
        // suspend; resumeDictation below does the same.
        try {
            DebugUtilities.printTrace("Suspending dictation " + dictation.getUniversalItemId());
            dictation.suspend();
            DebugUtilities.printTrace("Dictation " + dictation.getUniversalItemId() + " suspended.");
        } catch (MultiMethodDictationException e) {
            final String errorMsg = "Unexpected exception suspending dictation: " + dictation.getUniversalItemId();
            DebugUtilities.printException(errorMsg, e);
        }
    }

    private static void resumeDictation(MultiMethodReportingDictation dictation) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(dictation);
        try {
            DebugUtilities.printTrace("Resuming dictation " + dictation.getUniversalItemId());
            dictation.resume();
            DebugUtilities.printTrace("Dictation " + dictation.getUniversalItemId() + " resumed.");
        } catch (MultiMethodDictationException e) {
            final String errorMsg = "Unexpected exception resuming dictation: " + dictation.getUniversalItemId();
            DebugUtilities.printException(errorMsg, e);
        }
    }

}
