/*
 * Static helpers for smart mammography steps: a step id guard, conversion of ordered step
 * definitions into one CompositeProtocolStep, and extraction of the mammography view definitions
 * found in studies. View extraction inspects each series image list of a study and keeps every
 * recognized view once, in first-seen order, always tagged as current.
 */
package com.syrobex.viewer.layout.protocol.mammography.smartsteps;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyTags;
import MelvaVo.DatasetInspectors;
import MelvaVo.SeriesCollectionProvider;
import MelvaVo.SeriesImageList;

import Viewer.StudyInfo.Study;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.CompositeProtocolStep;
import com.syrobex.viewer.layout.protocol.MammoSequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepId;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class SmartMammographyStepUtils {

    /**
     * Throws IllegalArgumentException when the definition's id differs from the expected one;
     * builders call it at the start of buildStep.
     */
    static void checkStepId(SmartMammographyStepId expectedStepId, SmartMammographyStepDefinition definition) {
        if (!definition.getStepId().equals(expectedStepId)) {
            throw new IllegalArgumentException("Expected " + expectedStepId + "but found " + definition.getStepId());
        }
    }

    /**
     * Every definition is converted with the same orientation and logical step index, in list
     * order.
     */
    static CompositeProtocolStep compositeStep(List<? extends StepDefinition> orderedSteps,
            AnatomicalOrientation orientation, int logicalStepIndex) {
        return new CompositeProtocolStep(convert(orderedSteps, orientation, logicalStepIndex));
    }

    private static List<ProtocolStep> convert(List<? extends StepDefinition> orderedSteps,
            AnatomicalOrientation orientation, int logicalStepIndex) {
        MammoSequenceProtocolConverter converter = MammoSequenceProtocolConverter.create(orientation);
        List<ProtocolStep> steps = new ArrayList<>();
        for (StepDefinition stepDefinition : orderedSteps) {
            steps.add(converter.convert(stepDefinition, logicalStepIndex));
        }
        return CollectionUtilities.filterOut(steps, null);
    }

    /**
     * Returns the union over all studies; the LinkedHashSet drops definitions already found in an
     * earlier study and keeps first-seen order.
     */
    public static LinkedHashSet<MammographyViewDefinition> extractStudyViewDefs(List<Study> studies,
            SeriesCollectionProvider seriesCollectionProvider) {
        LinkedHashSet<MammographyViewDefinition> viewDefs = new LinkedHashSet<MammographyViewDefinition>();
        for (Study study : studies) {
            viewDefs.addAll(extractStudyViewDefs(study, seriesCollectionProvider));
        }
        return viewDefs;
    }

    public static LinkedHashSet<MammographyViewDefinition> extractStudyViewDefs(Study study,
            SeriesCollectionProvider seriesCollectionProvider) {
        List<SeriesImageList> sils = DatasetInspectors.collectInspectors(seriesCollectionProvider, study);
        return extractViewDefs(sils);
    }

    /**
     * Skips series image lists whose view code is UNKNOWN; every kept view is tagged CURRENT
     * regardless of the study's own chronology.
     */
    private static LinkedHashSet<MammographyViewDefinition> extractViewDefs(List<SeriesImageList> sils) {
        LinkedHashSet<MammographyViewDefinition> viewDefs = new LinkedHashSet<MammographyViewDefinition>();
        for (SeriesImageList sil : sils) {
            MammographyView view = DatasetInspectors.getMammographyView(sil);
            if (view.getView() != MammographyViewCode.UNKNOWN) {
                viewDefs.add(new MammographyViewDefinition(view, ChronologyTags.CURRENT));
            }
        }
        return viewDefs;
    }

    /**
     * The private constructor prevents instantiation, so the class is used only through its static
     * methods.
     */
    private SmartMammographyStepUtils() { }
}
