/*
 * Produces copies of sequence protocols and their basic steps in which each view backed by a
 * private repository entry is swapped for an anonymized override. anonymize gives the protocol a
 * fresh random id and sends both step lists through anonymzeStepDefinitions, which rebuilds each
 * supported basic step through anonymizeStep. anonymizeStep walks the step's monitor layouts and
 * then its backup view map, resolving every view through anonymizeView with one map per step, so a
 * view met twice yields one replacement. Views are looked up in the synchronous view repository
 * and steps in the synchronous step repository of the ModalityRepositoryManager.
 */
package com.syrobex.viewer.layout.protocol;

import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SequenceProtocolDefinitionAnonymizer {

    /**
     * Only static members are offered, and the private constructor blocks instances.
     */
    private SequenceProtocolDefinitionAnonymizer() {
    }

    public static SequenceProtocolDefinition anonymize(ModalityRepositoryManager manager, SequenceProtocolDefinition sequenceProtocolDefinition) {
        // The new random id means the copy does not keep the source's id, while every other
        // protocol field is carried over by the builder.
        return SequenceProtocolDefinitionBuilder.builder(sequenceProtocolDefinition).setUniqueId(UUID.randomUUID())
                .setSteps(anonymzeStepDefinitions(manager, sequenceProtocolDefinition.getSteps()))
                .setComparisonSteps(anonymzeStepDefinitions(manager, sequenceProtocolDefinition.getComparisonSteps())).build();
    }

    public static BasicProtocolStep anonymizeStep(ModalityRepositoryManager manager, BasicProtocolStep step, boolean generateNewId) {
        ProtocolItemRepository<ViewDescription> viewRepository = manager.getViewRepository().getSynchronousRepository();
        // Shared across the step so the same view is anonymized to the same copy
        HashMap<ViewDescription, ViewDescription> presentAnonymizedViews = new HashMap<>();
        List<MonitorLayout> newLayouts = new ArrayList<>();
        for (MonitorLayout layout : step.getMonitorLayouts()) {
            List<ViewDescription> newViews = anonymizeViews(viewRepository, presentAnonymizedViews, layout.getViewDescriptions());
            // Each layout keeps its series grid, and only its view list is replaced, in the same
            // order.
            MonitorLayout newLayout = new DefaultMonitorLayout(layout.getSeriesGrid(), newViews);
            newLayouts.add(newLayout);
        }
        Map<ViewDescription, List<ViewDescription>> backupStudyToAnonymize = new HashMap<>();
        Map<ViewDescription, List<ViewDescription>> backup = step.getBackupViewMap();
        for (ViewDescription studyView : backup.keySet()) {
            List<ViewDescription> viewsInStudy = backup.get(studyView);
            List<ViewDescription> newViews = anonymizeViews(viewRepository, presentAnonymizedViews, viewsInStudy);
            // The backup study view and its view list are resolved through the same map as the
            // layouts, so a view shared between a layout and the backup map maps to one copy.
            ViewDescription newStudyView = anonymizeView(viewRepository, presentAnonymizedViews, studyView);
            backupStudyToAnonymize.put(newStudyView, newViews);
        }

        // The read-only flag, step options and logical step index are kept, and the id changes
        // only when generateNewId is true.
        return new BasicProtocolStep(generateNewId ? UUID.randomUUID() : step.getUniqueId(), step.isReadOnly(), newLayouts,
                step.getStepOptions(), backupStudyToAnonymize, step.getLogicalStepIndex());
    }

    private static List<StepDefinition> anonymzeStepDefinitions(ModalityRepositoryManager manager, List<StepDefinition> stepDefinitions) {
        List<StepDefinition> newStepDefinitions = new ArrayList<>();
        ProtocolItemRepository<StepDefinition> stepRepository = manager.getStepRepository().getSynchronousRepository();
        for (StepDefinition stepDefinition : stepDefinitions) {
            StepDefinition newStepDefinition = stepDefinition;
            // otherStep is true only for supported BasicStepDefinition instances, and any other
            // definition is added unchanged, as the same object.
            boolean otherStep = StepDefinitionUtils.isSupported(stepDefinition) && (stepDefinition instanceof BasicStepDefinition);
            if (otherStep) {
                // a new id is only generated if the step is stored privately (not a public step)
                boolean generateNewId = stepRepository.getItemById(stepDefinition.getUniqueId()) != null
                        && !stepRepository.isPublic(stepDefinition);
                BasicProtocolStep step = anonymizeStep(manager, ((BasicStepDefinition) stepDefinition).getStep(), generateNewId);
                newStepDefinition = new BasicStepDefinition(step);
            }
            newStepDefinitions.add(newStepDefinition);
        }
        return newStepDefinitions;
    }

    /**
     * Keeps order and length, giving one resolved view per input view, duplicates included.
     */
    private static List<ViewDescription> anonymizeViews(ProtocolItemRepository<ViewDescription> viewRepository, Map<ViewDescription, ViewDescription> alreadyAnonymized, List<ViewDescription> views) {
        List<ViewDescription> newViews = new ArrayList<>();
        for (ViewDescription viewDescription : views) {
            ViewDescription anonymizedOverrideView = anonymizeView(viewRepository, alreadyAnonymized, viewDescription);
            newViews.add(anonymizedOverrideView);
        }
        return newViews;
    }

    private static ViewDescription anonymizeView(ProtocolItemRepository<ViewDescription> viewRepository, Map<ViewDescription, ViewDescription> alreadyAnonymized, ViewDescription viewDescription) {
        // A cache hit returns the earlier result, so equal views within a step resolve to the same
        // instance.
        if (alreadyAnonymized.containsKey(viewDescription)) {
            return alreadyAnonymized.get(viewDescription);
        }
        if (!viewDescription.isSupported()) {
            // keep copy (nothing to anonymize)
            alreadyAnonymized.put(viewDescription, viewDescription);
            return viewDescription;
        }
        ViewDescription originalView = OverrideViewDescription.extractOriginalView(viewDescription);
        // A view whose original has no entry in the repository counts as anonymous and is returned
        // unchanged below.
        boolean isAnonymous = viewRepository.getItemById(originalView.getUniqueId()) == null;
        if (!isAnonymous && viewRepository.isPublic(originalView)) {
            // keep copy (original view is public)
            alreadyAnonymized.put(viewDescription, viewDescription);
            return viewDescription;
        }
        // anonymize the view and store it
        ViewDescription newView = isAnonymous ? viewDescription : OverrideViewDescription.anonymize(viewDescription);
        alreadyAnonymized.put(viewDescription, newView);
        return newView;
    }

}
