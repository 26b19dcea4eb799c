/*
 * Builds 4x2 layouts that place reference views beside versions of the same views that carry a
 * view-code modifier: S for spot here, and M when called from FourByTwoMagViews. The two public
 * builders each match one step id and call a package-private method with code S. Those methods
 * derive eight modified views with setModifiers and join three alternative grids, MLO/CC, ML/CC
 * and LM/CC, into one composite step. The prior method differs from the current one only in its
 * reference slots.
 */
package com.syrobex.viewer.layout.protocol.mammography.smartsteps;

import static DataStructures.CollectionUtilities.finalList;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionTool.step4x2;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions.*;

import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.StepBuilder;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepId;

import java.util.Set;

public class FourByTwoSpotViews {

    public static StepBuilder<SmartMammographyStepDefinition> currentStepBuilder() {
        return new StepBuilder<SmartMammographyStepDefinition>() {

            @Override
            public boolean isSupported(SmartMammographyStepDefinition definition) {
                // Identity comparison; a null definition throws NullPointerException from
                // getStepId.
                return SmartMammographyStepId.FOUR_BY_TWO_SPOT_VIEWS == definition.getStepId();
            }

            @Override
            public ProtocolStep buildStep(SmartMammographyStepDefinition definition, AnatomicalOrientation orientation,
                    int zIndex) {
                SmartMammographyStepUtils.checkStepId(SmartMammographyStepId.FOUR_BY_TWO_SPOT_VIEWS, definition);
                // This calls the overloaded static method, not this zero-argument factory; the
                // extra parameters select it.
                return FourByTwoSpotViews.currentStepBuilder(orientation, zIndex, MammographyViewCode.S,
                        definition.getOptions());
            }

        };
    }

    public static StepBuilder<SmartMammographyStepDefinition> priorStepBuilder() {
        return new StepBuilder<SmartMammographyStepDefinition>() {

            @Override
            public boolean isSupported(SmartMammographyStepDefinition definition) {
                return SmartMammographyStepId.FOUR_BY_TWO_SPOT_VIEWS_PRIORS == definition.getStepId();
            }

            @Override
            public ProtocolStep buildStep(SmartMammographyStepDefinition definition, AnatomicalOrientation orientation,
                    int zIndex) {
                SmartMammographyStepUtils.checkStepId(SmartMammographyStepId.FOUR_BY_TWO_SPOT_VIEWS_PRIORS, definition);
                // Works like the current builder, but uses the prior layout's recent-exam
                // reference views.
                return FourByTwoSpotViews.priorStepBuilder(orientation, zIndex, MammographyViewCode.S,
                        definition.getOptions());
            }

        };
    }

    /**
     * Despite its name, this returns a built ProtocolStep, not a builder. Each grid puts four
     * unmodified views in the first four slots and their modified counterparts in the last four.
     * The MLO grid requires only the two modified MLO views, while the ML and LM grids each
     * require all four of their modified views.
     */
    static ProtocolStep currentStepBuilder(AnatomicalOrientation orientation, int zIndex, MammographyViewCode code,
            Set<StepOption> optionSet) {
        // Each definition is the base view with the given code applied by setModifiers; the
        // modified CC pair is shared by all three grids.
        MammographyViewDefinition rmloSpot = MammographyViewDefinitions
                .setModifiers(MammographyViewDefinitions.RMLO, code);
        MammographyViewDefinition lmloSpot = MammographyViewDefinitions
                .setModifiers(MammographyViewDefinitions.LMLO, code);
        MammographyViewDefinition rccSpot = MammographyViewDefinitions.setModifiers(MammographyViewDefinitions.RCC,
                code);
        MammographyViewDefinition lccSpot = MammographyViewDefinitions.setModifiers(MammographyViewDefinitions.LCC,
                code);
        // The modified ML views feed only the second grid, and the modified LM views below feed
        // only the third.
        MammographyViewDefinition rmlSpot = MammographyViewDefinitions.setModifiers(MammographyViewDefinitions.RML,
                code);
        MammographyViewDefinition lmlSpot = MammographyViewDefinitions.setModifiers(MammographyViewDefinitions.LML,
                code);
        MammographyViewDefinition rlmSpot = MammographyViewDefinitions.setModifiers(MammographyViewDefinitions.RLM,
                code);
        MammographyViewDefinition llmSpot = MammographyViewDefinitions.setModifiers(MammographyViewDefinitions.LLM,
                code);
        // @formatter:off
        return SmartMammographyStepUtils.compositeStep(finalList(
                step4x2(RMLO, LMLO, RCC, LCC, rmloSpot, lmloSpot, rccSpot, lccSpot)
                        .require(rmloSpot, lmloSpot)
                        .create(optionSet),
                step4x2(RML, LML, RCC, LCC, rmlSpot, lmlSpot, rccSpot, lccSpot)
                        .require(rmlSpot, lmlSpot, rccSpot, lccSpot)
                        .create(optionSet),
                step4x2(RLM, LLM, RCC, LCC, rlmSpot, llmSpot, rccSpot, lccSpot)
                        .require(rlmSpot, llmSpot, rccSpot, lccSpot)
                        .create(optionSet)),
                orientation, zIndex);
        // @formatter:on
    }

    /**
     * Uses the same eight modified views and require lists as currentStepBuilder; the parameter is
     * named type but plays the role of code. Only the reference slots change: the MLO grid uses
     * recentRMLO, recentLMLO, recentRCC and recentLCC. The ML and LM grids keep the current
     * RML/LML or RLM/LLM views alongside recentRCC and recentLCC.
     */
    static ProtocolStep priorStepBuilder(AnatomicalOrientation orientation, int zIndex, MammographyViewCode type,
            Set<StepOption> optionSet) {
        MammographyViewDefinition rmloSpot = MammographyViewDefinitions.setModifiers(MammographyViewDefinitions.RMLO,
                type);
        MammographyViewDefinition lmloSpot = MammographyViewDefinitions.setModifiers(MammographyViewDefinitions.LMLO,
                type);
        MammographyViewDefinition rccSpot = MammographyViewDefinitions.setModifiers(MammographyViewDefinitions.RCC,
                type);
        MammographyViewDefinition lccSpot = MammographyViewDefinitions.setModifiers(MammographyViewDefinitions.LCC,
                type);
        MammographyViewDefinition rmlSpot = MammographyViewDefinitions.setModifiers(MammographyViewDefinitions.RML,
                type);
        MammographyViewDefinition lmlSpot = MammographyViewDefinitions.setModifiers(MammographyViewDefinitions.LML,
                type);
        MammographyViewDefinition rlmSpot = MammographyViewDefinitions.setModifiers(MammographyViewDefinitions.RLM,
                type);
        MammographyViewDefinition llmSpot = MammographyViewDefinitions.setModifiers(MammographyViewDefinitions.LLM,
                type);
        // @formatter:off
        return SmartMammographyStepUtils.compositeStep(finalList(
                step4x2(recentRMLO, recentLMLO, recentRCC, recentLCC, rmloSpot, lmloSpot, rccSpot, lccSpot)
                        .require(rmloSpot, lmloSpot)
                        .create(optionSet),
                step4x2(RML, LML, recentRCC, recentLCC, rmlSpot, lmlSpot, rccSpot, lccSpot)
                        .require(rmlSpot, lmlSpot, rccSpot, lccSpot)
                        .create(optionSet),
                step4x2(RLM, LLM, recentRCC, recentLCC, rlmSpot, llmSpot, rccSpot, lccSpot)
                        .require(rlmSpot, llmSpot, rccSpot, lccSpot)
                        .create(optionSet)),
                orientation, zIndex);
        // @formatter:on
    }

    /**
     * The private constructor means the class serves only its static factories and is never
     * instantiated.
     */
    private FourByTwoSpotViews() {
    }
}
