/*
 * Chooses and runs the layout-sequence matcher for a study selection according to its logical
 * modality. Mammography goes to a dedicated matcher that is built once in the constructor, and
 * only when mammography layout sequences are enabled for the frame. Every other modality gets a
 * fresh expression matcher over the active protocols read from the modality's repository at call
 * time. Each enable flag is checked before dispatch, so a disabled path returns an empty result
 * and no matcher is used. The static conversion routine turns stored protocol definitions into
 * runnable protocols, renumbers their supported steps and appends a catch-all step to both step
 * lists.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.SeriesCollectionProvider;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.LayoutSelection;
import Viewer.Layout.LayoutSequenceFrameExtender;
import Viewer.Layout.MammographyLayoutSequenceFrameExtender;
import Viewer.Layout.ProcedureResolver;
import Viewer.Layout.StudyAndSeries;
import Viewer.Layout.StudyAndSeriesFactory;
import Viewer.Layout.LayoutMatcher;
import Viewer.Layout.ViewingFrameLayoutMatcher;
import Viewer.Layout.alm3.Alm3Utils;
import Viewer.StudyInfo.ConfigurableSeriesComparator;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographySequenceLayoutMatcher;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class SequenceLayoutMatcher implements LayoutMatcher<SequenceProtocol> {

    private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

    /**
     * When this is set, any mammography in the order takes precedence over the current study's own
     * modality; see getModality.
     */
    private final boolean mPrioritizeMammo;
    private final int mNumberOfMonitors;
    private final boolean mALMEnabled;
    private final boolean mMammoALMEnabled;
    private final AlmProtocolRepositoryProvider mRepositoryProvider;
    private final LayoutMatcher<SequenceProtocol> mMammographyMatcher;

    public SequenceLayoutMatcher(ViewingFrame viewingFrame, AlmProtocolRepositoryProvider repositoryProvider,
            SeriesCollectionProvider seriesCollectionProvider, boolean prioritizeMammoSequences) {
        mPrioritizeMammo = prioritizeMammoSequences;

        mNumberOfMonitors = viewingFrame.getMaxImageCount();
        mALMEnabled = LayoutSequenceFrameExtender.isAdvancedLayoutAllowed(viewingFrame);
        mMammoALMEnabled = MammographyLayoutSequenceFrameExtender.isEnabledFor(viewingFrame);
        mRepositoryProvider = Objects.requireNonNull(repositoryProvider);

        // The mammography matcher exists only when its flag is on. Both match and matchPriors
        // check the same flag before getMatcher can return this field.
        if (mMammoALMEnabled) {
            AnatomicalOrientation anatomicalOrientation = viewingFrame.getSession().getAnatomicalOrientation();
            // The study date sort setting is passed as a supplier, so it is read from the session
            // only when the comparator calls it, not once here.
            ConfigurableSeriesComparator seriesComparator =
                    new ConfigurableSeriesComparator(() -> viewingFrame.getSession().getStudyDateSortSetting());
            mMammographyMatcher = MammographySequenceLayoutMatcher.create(viewingFrame, mRepositoryProvider,
                    seriesCollectionProvider, anatomicalOrientation, seriesComparator);
        }
        else {
            mMammographyMatcher = null;
        }
    }

    @Override
    public StudyAndSeries match(LayoutSelection selection, ProcedureResolver proceduresResolver,
            boolean createEmptyRows, boolean loadStudiesAsynchronously) {
        LogicalModality modality = getModality(selection, proceduresResolver);
        // Returned when matching is disabled: the current study with an empty series list.
        StudyAndSeries nullStudyAndSeries = StudyAndSeriesFactory.of(selection.getCurrentStudy(), Collections.emptyList());

        // Mammography is gated only by the mammography flag, and every other modality only by the
        // general flag. This lets mammography match while general sequences are off, and the
        // reverse.
        if (modality == LogicalModality.MAMMOGRAPHY) {
            if (!mMammoALMEnabled) {
                mLogger.printTrace("Mammography Layout Sequences disabled, will not try to match sequence protocols");
                return nullStudyAndSeries;
            }
        }
        else if (!mALMEnabled) {
            mLogger.printTrace("Layout Sequences disabled, will not try to match sequence protocols");
            return nullStudyAndSeries;
        }

        return getMatcher(modality).match(selection, proceduresResolver, createEmptyRows, loadStudiesAsynchronously);
    }

    private LogicalModality getModality(LayoutSelection selection, ProcedureResolver proceduresResolver) {
        // All three conditions are required. For example, with prioritization on and mammography
        // enabled, a selection whose current study is CT but whose order also holds an MG study
        // resolves to mammography.
        if (mPrioritizeMammo && mMammoALMEnabled && orderHasMgModality(selection, proceduresResolver.getProcedures())) {
            return LogicalModality.MAMMOGRAPHY;
        }

        Study currentStudy = selection.getCurrentStudy();
        return ViewingFrameLayoutMatcher.resolveModality(currentStudy,
                proceduresResolver.findProcedureForStudy(currentStudy));
    }

    private static boolean orderHasMgModality(LayoutSelection selection,
            Collection<WorklistRequestedProcedure> procedures) {
        // Procedures are checked first. When there are none, or none map to mammography, the
        // studies in the selection decide.
        if (procedures.isEmpty() || !orderHasProcedureWithMgNormalizedModality(procedures)) {
            return orderHasStudyWithMgLogicalModality(selection);
        }

        return true;
    }

    private static boolean orderHasStudyWithMgLogicalModality(LayoutSelection selection) {
        for (Study study : selection.getStudies()) {
            if (study.getModality() == LogicalModality.MAMMOGRAPHY) {
                return true;
            }
        }

        return false;
    }

    private static boolean orderHasProcedureWithMgNormalizedModality(
            Collection<WorklistRequestedProcedure> procedures) {
        for (WorklistRequestedProcedure procedure : procedures) {
            // The procedure's normalized modality code is looked up in the registry, and any code
            // that does not map to mammography is passed over.
            String modality = (String)procedure.getProperty(WorklistRequestedProcedure.NormalizedModality);
            if (ModalityRegistry.getInstance().findByCode(modality) == LogicalModality.MAMMOGRAPHY) {
                return true;
            }
        }

        return false;
    }

    @Override
    public ModalityLayout matchPriors(SequenceProtocol sequenceProtocol, Study priorStudy,
            List<Study> currentStudies, Map<Study, WorklistRequestedProcedure> worklistRequestedProcedures,
            Predicate<Study> isPriorAllowed) {
        // Priors use only the prior study's own modality and procedure, with no mammography
        // prioritization. They return null rather than an empty result when the path is disabled.
        LogicalModality strictModality = ViewingFrameLayoutMatcher.resolveModality(priorStudy,
                worklistRequestedProcedures.get(priorStudy));

        if (strictModality == LogicalModality.MAMMOGRAPHY) {
            if (!mMammoALMEnabled) {
                return null;
            }
        }
        else if (!mALMEnabled) {
            return null;
        }

        return getMatcher(strictModality).matchPriors(sequenceProtocol, priorStudy, currentStudies,
                worklistRequestedProcedures, isPriorAllowed);
    }

    private LayoutMatcher<SequenceProtocol> getMatcher(LogicalModality modality) {
        if (modality == LogicalModality.MAMMOGRAPHY) {
            return mMammographyMatcher;
        }

        // A new matcher is built on every call, so it works from the repository's active protocols
        // as they are at that call.
        return new MatchExpressionSequenceLayoutMatcher(getProtocols(modality));
    }

    private List<SequenceProtocol> getProtocols(LogicalModality modality) {
        // Mammography is dispatched to the dedicated matcher before this point, so getMatcher
        // never asks for mammography protocols here.
        if (modality == LogicalModality.MAMMOGRAPHY) {
            throw new UnsupportedOperationException();
        }

        Optional<AlmProtocolRepository> repository = mRepositoryProvider.get(modality);
        // A modality with no repository yields an empty protocol list, and therefore a matcher
        // with nothing to match, rather than an error.
        if (!repository.isPresent()) {
            mLogger.printWarning(
                    "Returning empty protocols list because modality " + modality.getDisplayName() + " is not supported.");
            return Collections.emptyList();
        }

        return repository.get()
                .getActiveProtocols()
                .stream()
                .map(p -> convertToSequenceProtocol(p, mNumberOfMonitors))
                .collect(Collectors.toList());
    }

    static SequenceProtocol convertToSequenceProtocol(SequenceProtocolDefinitionWrapper wrapper,
            int numberOfMonitors) {
        SequenceProtocolDefinition protocolDef =
                Alm3Utils.removeDuplicateViewDefinitions(wrapper.getProtocolDefinition());
        List<ProtocolStep> steps = convertSteps(protocolDef.getSteps());
        List<ProtocolStep> comparisonSteps = convertSteps(protocolDef.getComparisonSteps());

        SequenceProtocol protocol = new DefaultSequenceProtocol(wrapper, steps, comparisonSteps);
        // Each converted protocol ends with a catch-all step in both its regular and its
        // comparison list.
        protocol = appendCatchAllStep(protocol, numberOfMonitors);

        return protocol;
    }

    private static List<ProtocolStep> convertSteps(List<StepDefinition> stepDefs) {
        List<ProtocolStep> protocolSteps = new ArrayList<>(stepDefs.size());
        for (StepDefinition stepDef : stepDefs) {
            // Unsupported steps are skipped with a warning, and the rest of the protocol is still
            // converted.
            if (!StepDefinitionUtils.isSupported(stepDef)) {
                DebugUtilities.printWarning(SequenceLayoutMatcher.class.getSimpleName() + " Skipping unsupported step");
                continue;
            }

            // A supported step that is not a basic definition stops the whole conversion with
            // UnsupportedOperationException.
            if (!(stepDef instanceof BasicStepDefinition)) {
                throw new UnsupportedOperationException();
            }

            // The logical index is the number of steps already kept, so indices stay contiguous
            // after skips. For example, steps A, an unsupported B, and C give A index 0 and C
            // index 1.
            protocolSteps.add(BasicProtocolStep.setLogicalStepIndex(((BasicStepDefinition)stepDef).getStep(),
                    protocolSteps.size()));
        }

        return protocolSteps;
    }

    private static SequenceProtocol appendCatchAllStep(SequenceProtocol sequenceProtocol, int numberOfMonitors) {
        List<ProtocolStep> steps = new ArrayList<>(sequenceProtocol.getSteps());
        // The catch-all index equals the current list size, so it follows the last step. A
        // protocol with three steps gets its catch-all at index 3, and an empty list gets index 0.
        steps.add(new DynamicProtocolStep(DynamicStepId.CATCH_ALL, steps.size(), false, numberOfMonitors));

        List<ProtocolStep> comparisonSteps = new ArrayList<>(sequenceProtocol.getComparisonSteps());
        comparisonSteps
                .add(new DynamicProtocolStep(DynamicStepId.CATCH_ALL, comparisonSteps.size(), false, numberOfMonitors));

        // A new protocol is returned. The step lists of the protocol passed in are copied rather
        // than changed, and the comparison list gets its own catch-all index.
        return new DefaultSequenceProtocol(sequenceProtocol.getSequenceProtocolDefinitionWrapper(),
                steps, comparisonSteps);
    }

}
