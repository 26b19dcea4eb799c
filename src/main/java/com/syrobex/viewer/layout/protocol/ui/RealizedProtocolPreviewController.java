/*
 * Runs the protocol preview panel that a viewing frame shows in its main pane. It listens to the
 * frame's layout-change, workflow-flag and study events and to capture-mode changes. For a
 * sequence protocol it builds a RealizedProtocolPreviewModel and hands it to the preview
 * container. Otherwise it shows the capture panel or hides the preview. The current model lives in
 * mProtocolPreviewModel, which the reorder operation and the selection listener also read and
 * write lazily through callbacks. The five step operations are refreshed whenever the model is
 * replaced or its current step moves.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Event.EventListener;

import Viewer.Event.LayoutChangeEvent;
import Viewer.Event.StudyEvent;
import Viewer.Event.WorkflowFlagEvent;
import Viewer.Gui.Mainframe.BrowserContainer;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.LayoutDefinition;
import Viewer.Layout.LayoutStepSource;
import Viewer.Layout.StudyLayoutManager;
import Viewer.Layout.ViewingFrameLayoutMatcher;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.StepIndex;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel.ProtocolStepCaptureMode;
import com.syrobex.viewer.layout.protocol.capture.operations.ProtocolOperation;
import com.syrobex.viewer.layout.protocol.capture.operations.ProtocolStepReorderOperation;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.swing.Action;
import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public class RealizedProtocolPreviewController {

    /**
     * Package-private so that code in this package, such as tests, can reach the frame. Every
     * listener compares events against this exact instance.
     */
    final ViewingFrame mViewingFrame;
    private final Action mProtocolExplorerAction;

    private final RealizedProtocolPreviewContainer mProtocolPreviewContainer;

    private final EventListener<LayoutChangeEvent> mLayoutSequenceEventListener;
    private final EventListener<WorkflowFlagEvent> mDataWillUnloadListener;
    private final EventListener<StudyEvent> mLayoutProtocolTimelineChangedEventListener;
    private final ProtocolOperation mStepCaptureOperation;
    private final ProtocolOperation mStepEditOperation;
    private final ProtocolOperation mStepDeleteOperation;
    private final ProtocolOperation mStepCaptureAndCreateOperation;
    private final ProtocolOperation mEditProtocolMatchingOperation;
    private final AlmProtocolRepositoryProvider mRepositoryProvider;

    private final PrefixLogger mLogger;
    /**
     * Empty until a sequence protocol is displayed, and reset to empty when a non-sequence layout
     * arrives. Callbacks handed out in the constructor read it at call time, not at construction.
     */
    private Optional<RealizedProtocolPreviewModel> mProtocolPreviewModel = Optional.empty();

    public RealizedProtocolPreviewController(ViewingFrame viewingFrame,
            AlmRepositoryManager protocolRepositoryManager,
            Action protocolExplorerAction,
            ProtocolStepCaptureModel protocolCaptureModel,
            ProtocolOperation stepCaptureOperation,
            ProtocolOperation stepCaptureAndCreateOperation,
            ProtocolOperation stepEditOperation,
            ProtocolOperation stepDeleteOperation,
            ProtocolOperation editProtocolMatchingOperation) {

        mViewingFrame = Objects.requireNonNull(viewingFrame);
        mProtocolExplorerAction = Objects.requireNonNull(protocolExplorerAction);
        
        mStepCaptureOperation = Objects.requireNonNull(stepCaptureOperation);
        mStepCaptureAndCreateOperation = Objects.requireNonNull(stepCaptureAndCreateOperation);
        mStepEditOperation = Objects.requireNonNull(stepEditOperation);
        mStepDeleteOperation = Objects.requireNonNull(stepDeleteOperation);
        mEditProtocolMatchingOperation = Objects.requireNonNull(editProtocolMatchingOperation);
        // protocolRepositoryManager is not null-checked, but it is dereferenced here, so a null
        // argument still fails during construction. This must run before
        // createProtocolPreviewSelectionListener below, which passes mRepositoryProvider on.
        mRepositoryProvider = protocolRepositoryManager.getRepositoryProvider();
        
        mLogger = PrefixLogger.createWithSimpleName(this);
        mLogger.printTrace("Creating RealizedProtocolPreviewController (displays the sequence protocol preview panel or status message)");

        ScaleFactor scaleFactor = ResolutionManager.getScaleFactor(viewingFrame);
        
        // These suppliers call mProtocolPreviewModel.get(), so they expect a sequence preview
        // model to be present whenever the reorder operation runs them. After a reorder, the first
        // one pushes the latest stored protocol back into the layout manager.
        ProtocolStepReorderOperation protocolStepReorderOperation = new ProtocolStepReorderOperation(viewingFrame,
                protocolCaptureModel,
                protocolRepositoryManager,
                () -> reloadStepSequence(mProtocolPreviewModel.get()),
                () -> mProtocolPreviewModel.get().getProtocol(),
                () -> (getLayoutManager().isKeepSelections()));
        
        mProtocolPreviewContainer = new RealizedProtocolPreviewContainer(createProtocolPreviewSelectionListener(),
                mProtocolExplorerAction,
                PriorColourCodingController.forViewer(viewingFrame),
                scaleFactor,
                mStepCaptureOperation,
                mStepCaptureAndCreateOperation,
                mStepEditOperation,
                mStepDeleteOperation,
                mEditProtocolMatchingOperation,
                protocolStepReorderOperation,
                this::getLogicalModalityProvider);

        // Two separate subscriptions react to each mode. The first switches between the confirm
        // panel and the preview or capture panel. The second disables the centre component only
        // while protocol matching is being edited.
        protocolCaptureModel.getModeObservable().subscribe(mode -> handleCaptureMode(mode));
        protocolCaptureModel.getModeObservable().subscribe(mode -> handleProtocolConfigurationShowing(mode == ProtocolStepCaptureMode.EDIT_PROTOCOL_MATCHING));
        
        mLayoutSequenceEventListener = createLayoutSequenceEventListener();
        mViewingFrame.addListener(LayoutChangeEvent.class, mLayoutSequenceEventListener);
        // Reacts to every WorkflowFlagEvent without checking which flag it carries. The panel is
        // cleared with no error text.
        mDataWillUnloadListener = e -> mProtocolPreviewContainer.clearProtocol(Optional.empty()  /* no error message */);
        mViewingFrame.addListener(WorkflowFlagEvent.class, mDataWillUnloadListener);
        mLayoutProtocolTimelineChangedEventListener = createProtocolTimelineChangedEventListener();
        mViewingFrame.addListener(StudyEvent.class, mLayoutProtocolTimelineChangedEventListener);
        
    }
    
    /**
     * Builds the study-to-modality map once, from the prior matcher's orders, and returns a lookup
     * over it. getPriorMatcher() must hold a value here. A study outside the given collection maps
     * to UNKNOWN rather than null.
     */
    private Function<Study, LogicalModality> getLogicalModalityProvider(Collection<Study> studies) {
        Map<Study, LogicalModality> map = getStudyModalityMap(studies, 
                mViewingFrame.getLayoutManager().getPriorMatcher().get().getOrders(),
                (Optional<WorklistOrder> o, Study s) -> ViewingFrameLayoutMatcher.selectProcedure(o, s, false));
        return s -> {
            LogicalModality logMod = map.get(s);
            return logMod != null ? logMod : LogicalModality.UNKNOWN;
        };
    }
    
    /**
     * Indexes orders by accession number, skipping blank ones; with duplicate accessions the later
     * order wins. Each study gets the order matching its accession, or empty when its accession is
     * blank or unmatched. The selector then picks a procedure from which the modality is resolved.
     * Example: orders "A1" and "" plus studies with "A1" and "A2" give the first study order A1
     * and the second Optional.empty().
     */
    protected static Map<Study, LogicalModality> getStudyModalityMap(Collection<Study> studies, Collection<WorklistOrder> worklistOrders,
            BiFunction<Optional<WorklistOrder>, Study, WorklistRequestedProcedure> procedureSelector) {
        // Orders indexed by accession number
        Map<String, WorklistOrder> map = new HashMap<>();
        worklistOrders.stream().filter(w -> !StringUtils.isBlank(w.getAccessionNumber())).forEach(w -> map.put(w.getAccessionNumber(), w));
        Map<Study, LogicalModality> modalityMap = new HashMap<>();
        studies.stream().forEach(s -> {
            String acq = s.getAccessionNumber();
            modalityMap.put(s, ViewingFrameLayoutMatcher.resolveModality(s, procedureSelector.apply(StringUtils.isBlank(acq) ? Optional.empty() : Optional.ofNullable(map.get(acq)), s)));
        });
        return modalityMap;
    }
    
    /**
     * Rebuilds the preview from the layout manager's protocol controller whenever a study event
     * arrives. It does nothing unless the active protocol is a SequenceProtocol. Unlike
     * updateProtocolPreview, it always creates a fresh model and never compares against the
     * existing one.
     */
    private EventListener<StudyEvent> createProtocolTimelineChangedEventListener() {
        return e -> {
            StudyLayoutManager layoutManager = getLayoutManager();
            if (!( layoutManager.getProtocol() instanceof SequenceProtocol)) {
                return;
            }
            
            SequenceProtocol protocol = (SequenceProtocol) layoutManager.getProtocol();
            List<RealizedStep> realizedSteps = layoutManager.getProtocolController().getRealizedSteps();
            Optional<StepIndex> currentStepIndex = layoutManager.getProtocolController().getCurrentStepIndex();
            Optional<String> priorStudiesUID = getPriorStudyInstanceUids();
            displayProtocol(protocol, realizedSteps, currentStepIndex, priorStudiesUID);
        };
    }
    
    public JComponent getComponent() {
        return mProtocolPreviewContainer.getComponent();
    }

    /**
     * Any mode other than OFF swaps in the confirm panel for that mode. Returning to OFF re-reads
     * the protocol from the repository, so edits made during capture appear. The existing steps,
     * step index and prior UIDs are kept. With no sequence model present, the capture panel is
     * shown instead.
     */
    private void handleCaptureMode(ProtocolStepCaptureMode mode) {
        mLogger.printTrace("handling capture mode: " + mode);
        if (mode != ProtocolStepCaptureMode.OFF) {
            mProtocolPreviewContainer.displayConfirmProtocolPanel(mode);
            return;
        }
        if (mProtocolPreviewModel.isPresent() && mProtocolPreviewModel.get().getProtocol().isSequence()) {
            RealizedProtocolPreviewModel existingPreviewModel = mProtocolPreviewModel.get();
            final Optional<SequenceProtocol> protocolFromDb = CaptureUtilities.getLatestProtocol(mViewingFrame,
                    mRepositoryProvider,
                    existingPreviewModel.getProtocol(),
                    mViewingFrame.getMaxImageCount(),
                    mViewingFrame.getSession().getAnatomicalOrientation());
            displayProtocol(validateLatestProtocol(existingPreviewModel.getProtocol(), protocolFromDb),
                    existingPreviewModel.getRealizedSteps(),
                    existingPreviewModel.getStepIndex(),
                    existingPreviewModel.getPriorStudyInstanceUids());
        } else {
            mProtocolPreviewContainer.displayCapturePanel(getLayoutManager());
        }
    }

    /**
     * Prefers the repository copy. If the lookup returns empty, an error is logged and the
     * in-memory protocol is reused so the preview stays populated.
     */
    private SequenceProtocol validateLatestProtocol(final SequenceProtocol existingProtocol,
            final Optional<SequenceProtocol> protocolFromDb) {
        if (protocolFromDb.isPresent()) {
            return protocolFromDb.get();
        }
        mLogger.printError("Protocol " + existingProtocol + " cannot be found "
                + "in the database anymore.The protocol preview will use an outdated version.");
        
        return existingProtocol;
        
    }

    /**
     * Called by the reorder operation after steps are moved. It looks up the latest stored version
     * of the displayed protocol and has the layout manager reload that sequence.
     */
    private void reloadStepSequence(RealizedProtocolPreviewModel existingPreviewModel) {
        
        final Optional<SequenceProtocol> protocolFromDb = CaptureUtilities.getLatestProtocol(mViewingFrame,
                mRepositoryProvider,
                existingPreviewModel.getProtocol(),
                mViewingFrame.getMaxImageCount(),
                mViewingFrame.getSession().getAnatomicalOrientation());
        
        getLayoutManager().reloadSequence(validateLatestProtocol(existingPreviewModel.getProtocol(), protocolFromDb));
    }
    
    private void handleProtocolConfigurationShowing(boolean configurationShowing) {
        mProtocolPreviewContainer.setCenterComponentEnabled(!configurationShowing);
        
    }

    /**
     * The listener may receive layout changes from other frames, so those are dropped before any
     * panel work.
     */
    private EventListener<LayoutChangeEvent> createLayoutSequenceEventListener() {
        return e -> {
            if (e.getFrame() != mViewingFrame) {
                return;
            }
            updateProtocolPreview(e.getLayout());
        };
    }

    private RealizedProtocolPreviewSelectionListener createProtocolPreviewSelectionListener() {
        return new DefaultRealizedProtocolPreviewSelectionListener(mViewingFrame,
                this::getProtocolPreviewModel,
                this::setProtocolPreviewModel,
                this::getProtocolPreviewContainer,
                mRepositoryProvider,
                getLayoutManager(),
                mViewingFrame.getSession().getAnatomicalOrientation());  
    }
    
    /**
     * Visibility is settled first, so a null or UNKNOWN-modality layout hides the panel even
     * before the branches below. Non-sequence layouts clear the model. A sequence layout identical
     * to the current one only moves the current step, keeping the existing model and its listener.
     * Anything else builds a new model.
     */
    private void updateProtocolPreview(LayoutStepSource status) {
        mLogger.printDebug("received LayoutSequenceStatus event " + status);
        
        LayoutDefinition protocol = status.getProtocol();
        
        updatePreviewPanelVisibility(protocol);

        if (!protocol.isSequence()) {
            updateProtocolPreviewForNonSequence(mViewingFrame.getSession(), protocol.getLogicalModality());
            updateProtocolStepCaptureOperations();
            return;
        }

        if (sameLayoutSequenceStatus(status)) {
            mLogger.printTrace("same protocol, with current step[" + status.getCurrentStepIndex() + "]");
            mProtocolPreviewModel.get().setCurrentStep(status.getCurrentStepIndex());
            updateProtocolStepCaptureOperations();
        } else {
            mLogger.printDebug("creating new protocol preview model");
            displayProtocol(status);
        }
        // Reached only for sequence protocols. The non-sequence branch returns before enabling the
        // controls.
        mProtocolPreviewContainer.enableProtocolPreviewControls(true);
    }
    
  

    /**
     * Drops the preview model first, so later sequence events never match stale state. With no
     * current study the preview is removed. A modality the repository supports gets the capture
     * panel, and any other modality hides the preview. Unlike updatePreviewPanelVisibility, this
     * assumes the main pane is present.
     */
    private void updateProtocolPreviewForNonSequence(ViewerSession session, LogicalModality modality) {
        mLogger.printDebug("showing capture component because we received an incompatible protocol.");
        setProtocolPreviewModel(Optional.empty());
        if (getLayoutManager().getCurrentStudy() == null) {
            mViewingFrame.getMainPane().get().setPreviewComponent(Optional.empty());
        } else if (ModalityRepositoryManager.getSupportedModalities(session).contains(modality)) {
            mProtocolPreviewContainer.displayCapturePanel(getLayoutManager());
        } else {
            mViewingFrame.getMainPane().get().setPreviewComponent(Optional.empty());
        }
       
    }

    /**
     * Does nothing without a main pane. The preview is hidden for the null definition or when the
     * current modality is known to be UNKNOWN. An absent current modality still shows the
     * component.
     */
    private void updatePreviewPanelVisibility(LayoutDefinition protocol) {
        if (!mViewingFrame.getMainPane().isPresent()) {
            return;
        }
        BrowserContainer mainPane = mViewingFrame.getMainPane().get();
        if (protocol == LayoutDefinition.NULL_DEFINITION) {
            mLogger.printTrace("Attempting to preview null hanging protocol, hiding protocol preview panel.");
            mainPane.setPreviewComponent(Optional.empty());
            return;
        }
        Optional<LogicalModality> currentModality = getLayoutManager().getCurrentModality();
        if (currentModality.isPresent() && LogicalModality.UNKNOWN.equals(currentModality.get())) {
            mLogger.printTrace("Current modality is UNKNOWN, hiding protocol preview panel.");
            mainPane.setPreviewComponent(Optional.empty());
            return;
        }
        mainPane.setPreviewComponent(Optional.of(getComponent()));
    }
    
    /**
     * Two statuses count as the same when the protocol names match, the prior-study UID key is
     * unchanged and the realized steps compare equal. StringUtils.equals treats two null names as
     * equal. With no existing model the answer is always false.
     */
    private boolean sameLayoutSequenceStatus(LayoutStepSource layoutStatus) {
        if (!mProtocolPreviewModel.isPresent()) {
            return false;
        }
        String currentProtocoName = mProtocolPreviewModel.get().getProtocol().getName();
        String newProtocolName = layoutStatus.getProtocol().getName();
        boolean sameImagePriorsStudyInstanceUIDs = mProtocolPreviewModel.get().getPriorStudyInstanceUids().equals(getPriorStudyInstanceUids());
        boolean sameSteps = sameSteps(mProtocolPreviewModel.get().getRealizedSteps(), layoutStatus.getSteps());
        return (StringUtils.equals(currentProtocoName,  newProtocolName) && sameImagePriorsStudyInstanceUIDs && sameSteps);
    }
    
    /**
     * Compares the two lists position by position. The same steps in a different order count as a
     * change.
     */
    private static boolean sameSteps(List<RealizedStep> existingSteps, List<RealizedStep> newSteps) {
        if (existingSteps.size() != newSteps.size()) {
            return false;
        }
        for (int i = 0; i < existingSteps.size(); ++i) {
            if (!isSameStep(existingSteps.get(i), newSteps.get(i))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Step options are compared as sets, so order and repeats are ignored: [A, B, A] equals [B,
     * A]. Monitor layouts are compared in order, by series grid and then by view descriptions. Any
     * other monitor properties are not considered.
     */
    private static boolean isSameStep(RealizedStep existingStep, RealizedStep newStep) {
        if (existingStep.getLogicalStepIndex() != newStep.getLogicalStepIndex()) {
            return false;
        }
        if (!(new HashSet<>(existingStep.getStepOptions())).equals(new HashSet<>(newStep.getStepOptions()))) {
            return false;
        } 
        
        List<MonitorLayout> existingMonitors = existingStep.getRealizedMonitorLayouts();
        List<MonitorLayout> newMonitors = newStep.getRealizedMonitorLayouts();
        
        if (existingMonitors.size() != newMonitors.size()) {
            return false;
        }
        for (int i = 0; i < existingMonitors.size(); ++i) {
            if (!existingMonitors.get(i).getSeriesGrid().equals(newMonitors.get(i).getSeriesGrid())) {
                return false;
            }
            if (!existingMonitors.get(i).getViewDescriptions().equals(newMonitors.get(i).getViewDescriptions())) {
                return false;
            }
        }
        
        return true;
    }


    /**
     * The cast relies on the caller having already checked isSequence(), as updateProtocolPreview
     * does before reaching this.
     */
    private void displayProtocol(LayoutStepSource layoutStatus) {
        mLogger.printTrace("Creating protocol preview for " + protocolToString(layoutStatus));
        displayProtocol((SequenceProtocol) layoutStatus.getProtocol(), 
                layoutStatus.getSteps(),
                layoutStatus.getCurrentStepIndex(),
                getPriorStudyInstanceUids());
    }

    /**
     * Replaces the model outright, so listeners attached to the previous model are no longer
     * reached through this field. The new listener stamps the frame's load context with the
     * current time as a load id on every step change. A missing load context is logged and the
     * step change goes unstamped.
     */
    private void displayProtocol(final SequenceProtocol protocol, List<RealizedStep> realizedSteps, Optional<StepIndex> currentStep, Optional<String> priorStudyIds) {
        setProtocolPreviewModel(Optional.of(new RealizedProtocolPreviewModel(protocol, realizedSteps, currentStep, priorStudyIds)));
        mProtocolPreviewModel.get().addListener(new RealizedProtocolPreviewModel.ProtocolPreviewModelListener() {
            @Override
            public void currentStepChanged(StepModel newStep) {
                Optional<LoadContext> loadContextOpt = Optional.ofNullable(mViewingFrame.getFrameState().getLoadContext());
                if (!loadContextOpt.isPresent()) {
                    DebugUtilities.printError("Load context null - this should not happen since we are changing protocol steps.");
                    return;
                }
                loadContextOpt.ifPresent(l -> l.setLoadId(Optional.of(System.currentTimeMillis())));
            }
        });
        
        displayProtocol(mProtocolPreviewModel.get());
    }

    /**
     * Operations are refreshed before the container renders, and both see the model already stored
     * in mProtocolPreviewModel.
     */
    private void displayProtocol(RealizedProtocolPreviewModel existingPreviewModel) {
        updateProtocolStepCaptureOperations();
        mProtocolPreviewContainer.displayProtocol(getLayoutManager(), existingPreviewModel);
    }
    
    /**
     * Builds a comparison key by appending each applied-timeline study UID followed by '+'. For
     * example, UIDs 1.2 and 3.4 give "1.2+3.4+". The key depends on the collection's iteration
     * order. No studies give an empty string, which maps to Optional.empty().
     */
    Optional<String> getPriorStudyInstanceUids() {
        Collection<Study> priorStudies = getLayoutManager().getAppliedTimeline().getSeriesSet();
        StringBuffer ids = new StringBuffer();
        for (Study st : priorStudies) {
            ids.append(st.getStudyInstanceUid());
            ids.append('+'); 
        }
        String idString = ids.toString();
        return StringUtils.isBlank(idString) ? Optional.empty() : Optional.of(idString);
    }


    private StudyLayoutManager getLayoutManager() {
        return mViewingFrame.getLayoutManager();
    }

    private static String protocolToString(LayoutStepSource layoutSequenceStatus) {
        return "[" + layoutSequenceStatus.getProtocol().getName() + "]"
                + "  Step count=" + layoutSequenceStatus.getSteps().size()
                + "  Current realized step index=" + layoutSequenceStatus.getCurrentStepIndex();
    }

    @VisibleForTesting
    Optional<RealizedProtocolPreviewModel> getProtocolPreviewModel() {
        return mProtocolPreviewModel;
    }
    
    @VisibleForTesting
    RealizedProtocolPreviewContainer getProtocolPreviewContainer() {
        return mProtocolPreviewContainer;
    }

    /**
     * Also handed to the selection listener, so the stored model can change outside this
     * controller's own event handling.
     */
    private void setProtocolPreviewModel(Optional<RealizedProtocolPreviewModel> protocolPreviewModel) {
        mProtocolPreviewModel = protocolPreviewModel;
    }
                          

    /**
     * Called after every model replacement or current-step move, so each operation's state can
     * follow the preview.
     */
    private void updateProtocolStepCaptureOperations() {
        mStepCaptureOperation.update();
        mStepCaptureAndCreateOperation.update();
        mStepEditOperation.update();
        mStepDeleteOperation.update();
        mEditProtocolMatchingOperation.update();
    }
}
