/*
 * Builds only the prior-exam variant of a 4x2 layout that pairs a lateral view with the XCCL view;
 * there is no current-exam builder here. The builder matches one step id and delegates to
 * priorStep. priorStep joins two alternative grids, one using ML views and one using LM views,
 * into a single composite step placed at the given orientation and z-index.
 */
package com.syrobex.viewer.layout.protocol.mammography.smartsteps;

import static DataStructures.CollectionUtilities.finalList;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionTool.step4x2;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions.*;

import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.StepBuilder;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepId;

import java.util.Set;

public class FourByTwoMlOrLmXccl {

    public static StepBuilder<SmartMammographyStepDefinition> priorStepBuilder() {
        return new StepBuilder<SmartMammographyStepDefinition>() {

            @Override
            public boolean isSupported(SmartMammographyStepDefinition definition) {
                return SmartMammographyStepId.FOUR_BY_TWO_ML_LM_XCCL_PRIORS == definition.getStepId();
            }

            @Override
            public ProtocolStep buildStep(SmartMammographyStepDefinition definition, AnatomicalOrientation orientation,
                    int zIndex) {
                SmartMammographyStepUtils.checkStepId(SmartMammographyStepId.FOUR_BY_TWO_ML_LM_XCCL_PRIORS, definition);
                // The definition's options are passed unchanged to both alternatives' create
                // calls.
                return FourByTwoMlOrLmXccl.priorStep(orientation, zIndex, definition.getOptions());
            }
        };
    }

    /**
     * In each step4x2 call the first four views are priors and the last four are current, in the
     * order right lateral, left lateral, right XCCL, left XCCL. Each backup pairs a prior slot
     * with another prior definition: ML or LM with MLO, and XCCL with CC. The two grids differ
     * only in whether ML or LM fills the lateral slots.
     */
    static ProtocolStep priorStep(AnatomicalOrientation orientation, int zIndex, Set<StepOption> optionSet) {
        return SmartMammographyStepUtils.compositeStep(finalList(
                step4x2(priorRML, priorLML, priorRXCCL, priorLXCCL, RML, LML, RXCCL, LXCCL)
                        .backup(priorRML, priorRMLO)
                        .backup(priorLML, priorLMLO)
                        .backup(priorRXCCL, priorRCC)
                        .backup(priorLXCCL, priorLCC)
                        .create(optionSet),
                step4x2(priorRLM, priorLLM, priorRXCCL, priorLXCCL, RLM, LLM, RXCCL, LXCCL)
                        .backup(priorRLM, priorRMLO)
                        .backup(priorLLM, priorLMLO)
                        .backup(priorRXCCL, priorRCC)
                        .backup(priorLXCCL, priorLCC)
                        .create(optionSet)),
                orientation, zIndex);
    }

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private FourByTwoMlOrLmXccl() {
    }
}
