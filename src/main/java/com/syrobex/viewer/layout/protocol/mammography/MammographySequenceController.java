/*
 * Runs a mammography sequence protocol on top of DefaultSequenceController. It builds
 * MammographyStepController steps, captures steps through the mammography layout extender, and
 * supports changing and refreshing the prior study. Refresh first filters out series that belong
 * to neither the current nor the prior study, then updates the current step before the generic
 * refresh.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.Pair;

import MelvaVo.SeriesCollectionProvider;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.MammographyLayoutSequenceFrameExtender;
import Viewer.Layout.SequenceLayoutStrategy;
import Viewer.StudyInfo.Series;

import com.syrobex.viewer.layout.alm3.services.ViewAttributeLibraryRepository;
import com.syrobex.viewer.layout.protocol.DefaultSequenceController;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.StepController;
import com.syrobex.viewer.layout.protocol.StepIndex;
import com.syrobex.viewer.layout.protocol.StepViewsMatchCache;

import java.util.List;
import java.util.Optional;

public class MammographySequenceController extends DefaultSequenceController
{
    public MammographySequenceController(
            ViewingFrame viewingFrame,
            SequenceProtocol sequenceProtocol,
            boolean automaticallySelectPrior,
            SeriesCollectionProvider optionalSeriesCollectionProvider,
            Optional<ViewAttributeLibraryRepository> viewAttributeLibraryRepository)
    {
        // Mammography always uses a fresh SequenceLayoutStrategy instead of one supplied by the
        // caller.
        super(viewingFrame, sequenceProtocol, automaticallySelectPrior, optionalSeriesCollectionProvider,
                new SequenceLayoutStrategy(), viewAttributeLibraryRepository);
    }

    /**
     * Each realized step is paired with its views-match cache. A missing step gets the shared
     * NULL_STEP_CONTROLLER in place of null.
     */
    @Override
    protected StepController createStepController(StepIndex stepIndex)
    {
        Optional<Pair<RealizedStep, StepViewsMatchCache>> step = getProtocolStepsManager().getStep(stepIndex);
        if (!step.isPresent())
        {
            return StepController.NULL_STEP_CONTROLLER;
        }
        return new MammographyStepController(getViewingFrame(), step.get().getFirst(), step.get().getSecond());
    }

    @Override
    public void captureProtocol()
    {
        MammographyLayoutSequenceFrameExtender.captureStep(getViewingFrame());
    }

    /**
     * Assumes that the current step controller is a MammographyStepController. If
     * createStepController returned NULL_STEP_CONTROLLER, the cast throws ClassCastException.
     */
    @Override
    public void refreshPrior()
    {
        ((MammographyStepController) getCurrentStepController()).refreshPrior();
    }

    /**
     * Series that belong to neither the current nor the prior study only trigger a repaint and
     * return false. Otherwise, the mammography step is updated first and the base class's result
     * is returned.
     */
    @Override
    public boolean refresh(List<Series> priorSeries)
    {
        if (!containsCurrentOrPriorStudySeries(priorSeries))
        {
            getViewingFrame().getViewingArea().repaintPanel();
            return false;
        }
        getCurrentStepController().refresh(priorSeries);
        return super.refresh(priorSeries);
    }

    /**
     * Always true, so the viewer may offer to change the prior study in mammography sequences.
     */
    @Override
    public boolean supportsChangePrior()
    {
        return true;
    }
}
