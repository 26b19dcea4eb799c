/*
 * Wires a viewer action that captures the on-screen layout as a protocol step and leaves saving
 * the step to subclasses. Clicking the action runs startCaptureStep, which gives up when there is
 * no current study or modality. For mammography it first checks tomosynthesis licensing and
 * repository support. Otherwise it gathers attributes of the displayed datasets into the capture
 * model and switches that model to this operation's capture mode. Confirming in the confirmation
 * panel reads the step back from the model and passes it to saveCapturedStep, and subclasses may
 * call createAndUpdateProtocolWithStep to open a configuration dialog and build a new protocol
 * from it.
 */
package com.syrobex.viewer.layout.protocol.capture.operations;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.SeriesImageList;
import MelvaVo.DatasetInspectors;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ProtocolLaunchPlugin;
import Viewer.Layout.LayoutSequenceFrameExtender;
import Viewer.Layout.StudyLayoutManager;
import Viewer.Layout.LayoutManagerUtilities;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfoUtilities;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureDialogHandler;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel;
import com.syrobex.viewer.layout.protocol.capture.ProtocolStepCaptureModel.ProtocolStepCaptureMode;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationData;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationDataBuilder;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationDataSingleSubscriber;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationDataUtils;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationModel;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationModel.ProtocolConfigurationModelBuilder;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;
import com.syrobex.viewer.layout.protocol.ui.capture.ProtocolOperationConfirmationPanel;
import com.syrobex.viewer.layout.protocol.ui.capture.SimpleProtocolOperationConfirmationPanel;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JOptionPane;

import rx.Single;

public abstract class AbstractProtocolStepCaptureOperation implements ProtocolOperation {

    /**
     * A dataset counts as tomosynthesis when its mammography view modifiers contain any of these
     * codes.
     */
    private static final Set<MammographyViewCode> TOMO_VIEW_CODES =
        Sets.newHashSet(MammographyViewCode.BTO, MammographyViewCode.GEN);

    private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

    private final ViewingFrame mViewingFrame;
    private final ProtocolStepCaptureModel mProtocolStepCaptureModel;
    private final ProtocolConfigurationModelBuilder mProtocolConfigurationModelBuilder;
    private final ProtocolStepCaptureDialogHandler mProtocolStepCaptureDialogHandler;
    private final ProtocolStepCaptureMode mCaptureMode;
    private final StudyLayoutManager mLayoutManager;
    private final AlmProtocolRepositoryProvider mRepositoryProvider;
    private final Supplier<VirtualMonitorLayoutApi> mVirtualMonitorManagerSupplier;
    private final SequenceProtocolConverter mSequenceProtocolConverter;
    /**
     * Shows the mammography protocol display for the frame; the mammography branch runs it instead
     * of the generic capture when the repository supports a view attribute library but the current
     * protocol is not a sequence.
     */
    private final Runnable mMammoCapture;

    /**
     * Created by the frame in the constructor; subclasses read it in update() to enable or disable
     * it.
     */
    protected Action mAction;

    public AbstractProtocolStepCaptureOperation(ViewingFrame viewingFrame,
                                             AlmProtocolRepositoryProvider repositoryProvider,
                                             ProtocolStepCaptureModel builderModel,
                                             ProtocolConfigurationModelBuilder builder,
                                             ProtocolStepCaptureDialogHandler dialogHandler,
                                             ProtocolStepCaptureMode captureMode,
                                             String actionName) {
        mViewingFrame = Objects.requireNonNull(viewingFrame);
        mProtocolStepCaptureModel = Objects.requireNonNull(builderModel);
        mProtocolConfigurationModelBuilder = Objects.requireNonNull(builder);
        // Unlike the other arguments this one is not null-checked; it is only dereferenced in
        // promptForProtocolConfiguration.
        mProtocolStepCaptureDialogHandler = dialogHandler;
        mCaptureMode = Objects.requireNonNull(captureMode);
        // Every later lookup of the current study, modality and protocol goes through this one
        // layout manager.
        mLayoutManager = Objects.requireNonNull(viewingFrame.getLayoutManager());
        mRepositoryProvider = Objects.requireNonNull(repositoryProvider);
        // Looked up on each call, so capture uses whatever virtual monitor manager the frame has
        // at that moment.
        mVirtualMonitorManagerSupplier = () -> CaptureUtilities.getVirtualMonitorManager(viewingFrame);
        mSequenceProtocolConverter = new SequenceProtocolConverter(viewingFrame.getSession().getAnatomicalOrientation(),
            viewingFrame.getMaxImageCount());
        // Both suppliers are evaluated only when the action fires, so the tomosynthesis feature
        // flag and the on-screen datasets reflect the state at click time, not at construction.
        Supplier<Collection<ImageDataset>> datasetSupplier = createOnscreenDatasetsSupplier(viewingFrame);
        Supplier<Boolean> stepCapturable = () -> isMgStepCapturable(
            viewingFrame.getSession().getFeatures().isTomosynthesisEnabled(), datasetSupplier);
        mMammoCapture = () -> LayoutSequenceFrameExtender.showProtocolForModality(viewingFrame,
            LogicalModality.MAMMOGRAPHY);
        // The frame itself is passed as the parent for any warning dialog raised during capture.
        mAction = viewingFrame.createAction(actionName, event -> startCaptureStep(stepCapturable, viewingFrame));
    }

    protected final void startCaptureStep(Supplier<Boolean> stepCapturable, Component parent) {
        mLogger.printTrace("Capturing a Protocol Step");

        // Validation
        Study currentStudy = mLayoutManager.getCurrentStudy();
        Optional<LogicalModality> modality = mLayoutManager.getCurrentModality();
        // Without a current study or modality there is nothing to capture, so the click is ignored
        // without any message.
        if (currentStudy == null || !modality.isPresent()) {
            return;
        }

        if (LogicalModality.MAMMOGRAPHY.equals(modality.get()))  {
            // A true result means the mammography path has already handled or refused the request;
            // only false, a sequence protocol with view attribute library support, falls through
            // to the generic capture below.
            if (handleMammoStepCapture(stepCapturable, parent, modality.get())) {
                return;
            }
        }

        VirtualMonitorLayoutApi vmApi = mVirtualMonitorManagerSupplier.get();
        AlmProtocolRepository repository = mRepositoryProvider.get(modality.get()).get();
        // Builds attribute infos for each displayed viewer, resolving each study's modality,
        // priors included, through getStudyLogicalModality and matching views against the
        // repository's view attribute library.
        List datasetAttributeInfos =
            DatasetAttributeInfoUtilities.captureDatasetAttributeInfos(modality.get(), currentStudy,
                vmApi.getDisplayedViewers(),
                (Study study) -> getStudyLogicalModality(study),
                repository.getViewAttributeLibraryRepository());

        // The mode is set only when the model update emits, so the capture UI switches on after
        // the grid and dataset attributes are in place; if nothing is emitted the mode is left
        // unchanged.
        ProtocolStepOperationUtilities.updateProtocolCaptureModel(mProtocolStepCaptureModel,
            vmApi.getLayout().getGrid(), modality.get(), datasetAttributeInfos)
            .subscribe(ignored -> mProtocolStepCaptureModel.setMode(mCaptureMode));

    }

    /**
     * Outcomes: not capturable shows a warning and returns true; a repository without a view
     * attribute library uses the layout manager's captureProtocol and returns true; library
     * support with a non-sequence protocol runs mMammoCapture and returns true; library support
     * with a sequence protocol returns false.
     */
    private boolean handleMammoStepCapture(Supplier<Boolean> stepCapturable, Component parent,
                                                       LogicalModality modality) {
        if (!stepCapturable.get()) {
            MultiMonitorOptionDialog.showMessageDialog(parent,
                "You cannot capture tomosynthesis images without\nthe Tomosynthesis Module. To capture this step,\nchoose other images. If you still need to capture\ntomosynthesis images, see your PACS administrator.",
                "Tomosynthesis Module is not installed",
                JOptionPane.WARNING_MESSAGE);
            return true;
        }
        if (mRepositoryProvider.supportsViewAttributeLibrary(modality)) {
            if (!mLayoutManager.getProtocol().isSequence()) {
                mMammoCapture.run();
                return true;
            }
        } else {
            mLayoutManager.captureProtocol();
            return true;
        }
        return false;
    }

    /**
     * True when the tomosynthesis feature is enabled, or when no displayed dataset that is
     * non-empty, not animated, not active and has a study series is tomo. Example: feature off and
     * one inactive BTO dataset on screen gives false, so the warning is shown.
     */
    private static Boolean isMgStepCapturable(boolean tomoInitialized,
                                              Supplier<Collection<ImageDataset>> datasetSupplier) {
        return tomoInitialized || !datasetSupplier.get()
            .stream()
            .filter(dataset -> !dataset.isEmpty())
            .filter(dataset -> !dataset.isAnimated())
            .filter(dataset -> !dataset.isActive())
            .filter(dataset -> Objects.nonNull(dataset.getStudySeries()))
            .filter(AbstractProtocolStepCaptureOperation::isTomo)
            .findAny()
            .isPresent();
    }

    private static boolean isTomo(ImageDataset iDataset) {
        // Example: modifiers {GEN} intersect TOMO_VIEW_CODES in GEN, so the dataset is tomo; an
        // empty modifier set never is.
        return !CollectionUtilities.intersection(TOMO_VIEW_CODES, getViewModifiers(iDataset)).isEmpty();
    }

    private static Set<MammographyViewCode> getViewModifiers(ImageDataset iDataset) {
        return DatasetInspectors.getMammographyView(new SeriesImageList(iDataset)).getModifiers();
    }

    /**
     * Reads the series views on each call rather than caching them, since the layout can change
     * between clicks.
     */
    private static Supplier<Collection<ImageDataset>> createOnscreenDatasetsSupplier(ViewingFrame viewingFrame) {
        return () -> viewingFrame.getViewingArea()
            .getSeriesViews()
            .stream()
            .map(SeriesView::getDataset)
            .collect(Collectors.toList());
    }

    /**
     * Uses the layout manager's prior matcher, so prior studies get their modality resolved the
     * same way the layout resolves it.
     */
    private LogicalModality getStudyLogicalModality(Study study) {
        return LayoutManagerUtilities.resolveModality(getLayoutManager().getPriorMatcher(), study);
    }

    @Override
    public final Action getAction() {
        return mAction;
    }

    @Override
    public final ProtocolOperationConfirmationPanel getConfirmationPanel() {
        // A new panel with localized text is built on every call; its first callback saves the
        // captured step and the second hides the capture overlay.
        String message = LayoutProtocolLocalization.getString(
            "ProtocolStepCaptureConfirmationPanel.Save.Message");
        String confirm = LayoutProtocolLocalization.getString(
            "ProtocolStepCaptureConfirmationPanel.Save.Confirm");
        return new SimpleProtocolOperationConfirmationPanel(message, confirm,
            this::saveCapturedStep,
            () -> ProtocolStepOperationUtilities.hideOverlay(mProtocolStepCaptureModel));
    }

    private void saveCapturedStep() {
        // Only the first present step is saved because of take(1); empty results are dropped and
        // logged by checkCanSave, and Optional::get is reached only after that filter has passed.
        mProtocolStepCaptureModel.getCapturedStep(false)
            .filter(this::checkCanSave)
            .take(1)
            .map(Optional::get)
            .subscribe(this::saveCapturedStep);
    }

    private boolean checkCanSave(Optional<BasicProtocolStep> captureStep) {
        if (!captureStep.isPresent()) {
            mLogger.printError("Cannot save empty step");
            return false;
        }
        return true;
    }

    /**
     * Receives a step that is always present, because checkCanSave filters out empty ones first.
     */
    protected abstract void saveCapturedStep(BasicProtocolStep step);

    protected final void createAndUpdateProtocolWithStep(BasicProtocolStep basicProtocolStep) {
        mLogger.printTrace("Adding captured step to the newly created protocol");

        // The subscriber receives the configuration chosen in the dialog together with the
        // captured step, the capture model and the sequence converter built in the constructor.
        promptForProtocolConfiguration()
            .subscribe(new ProtocolConfigurationDataSingleSubscriber(mViewingFrame, mLayoutManager,
                mRepositoryProvider, mViewingFrame.getSession().getPluginDataRepository(),
                basicProtocolStep, mProtocolStepCaptureModel, mSequenceProtocolConverter,
                () -> mViewingFrame.getActivePlugins()));
    }

    private Single<ProtocolConfigurationData> promptForProtocolConfiguration() {
        List initialBodyParts = new ArrayList<>();
        // The utility reports body parts through a callback, which appends them to this list to
        // prefill the new protocol.
        ProtocolConfigurationDataUtils.findInitialBodyPartsForNewProtocol(getLayoutManager(), initialBodyParts::addAll);

        ProtocolConfigurationData data = ProtocolConfigurationDataBuilder.builder()
            .setBodyPartWithDetails(initialBodyParts)
            .build();

        // Expects a current modality; modality.get() below throws NoSuchElementException when
        // there is none.
        Optional<LogicalModality> modality = getLayoutManager().getCurrentModality();

        List<String> existingProtocolNames = CaptureUtilities.getExistingProtocolNames(
            mRepositoryProvider, modality.get());

        // The model receives the prefilled body parts, the protocol names already stored for this
        // modality and the names of the active plugins.
        ProtocolConfigurationModel model = mProtocolConfigurationModelBuilder
            .setInitialConfigurationData(data)
            .setExistingProtocolNames(existingProtocolNames)
            .setCurrentModality(modality.get())
            .setAvailablePlugins(ProtocolLaunchPlugin.getPluginNames(mViewingFrame.getActivePlugins()))
            .build();

        return mProtocolStepCaptureDialogHandler.editProtocolConfiguration(model);
    }

    protected final ProtocolStepCaptureModel getProtocolStepCaptureModel() {
        return mProtocolStepCaptureModel;
    }

    protected final StudyLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public final Window getParentWindow() {
        return mViewingFrame;
    }

    public final AlmProtocolRepositoryProvider getRepositoryProvider() {
        return mRepositoryProvider;
    }

}
