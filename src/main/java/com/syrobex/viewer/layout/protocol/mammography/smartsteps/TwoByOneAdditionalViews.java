/*
 * Builds the smart mammography protocol step that shows each additional view in a 2x1 layout
 * beside the most recent prior of a standard view. The anonymous builder accepts only definitions
 * with the matching step id. It passes orientation, index and options to build, which turns a
 * fixed list of view pairs into child step definitions and combines them through
 * SmartMammographyStepUtils.compositeStep. Each pair goes through one of two step overloads, and
 * both tag the prior with MOST_RECENT through recent.
 */
package com.syrobex.viewer.layout.protocol.mammography.smartsteps;

import static DataStructures.CollectionUtilities.finalList;

import static MelvaVo.ChronologyTags.MOST_RECENT;

import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionTool.step2x1;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions.*;

import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.StepBuilder;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepId;

import java.util.Set;

/**
 * 2x1 Additional Views.
 * 
 * <p>Shows each additional view in a 2x1 layout beside the most recent prior of its
 * corresponding standard view.</p>
 */
public class TwoByOneAdditionalViews {
    /** Create the step builder for this step. */
    public static StepBuilder<SmartMammographyStepDefinition> currentStepBuilder() {
        // A new stateless builder is returned on each call; it keeps no state between isSupported
        // and buildStep.
        return new StepBuilder<SmartMammographyStepDefinition>() {
            @Override
            public boolean isSupported(SmartMammographyStepDefinition definition) {
                // An identity comparison against the step id constant, so the builder declines a
                // definition with any other id.
                return SmartMammographyStepId.TWO_BY_ONE_ADDITIONAL_VIEWS == definition.getStepId();
            }

            @Override
            public ProtocolStep buildStep(SmartMammographyStepDefinition definition,
                    AnatomicalOrientation orientation, int index) {
            	// Repeats the id check inside buildStep, for callers that build without first
            	// asking isSupported.
            	SmartMammographyStepUtils.checkStepId(SmartMammographyStepId.TWO_BY_ONE_ADDITIONAL_VIEWS, definition);
                return build(orientation, index, definition.getOptions());
            }
        };
    }

    static ProtocolStep build(AnatomicalOrientation orientation, int index, Set<StepOption> options) {
        // The list order is the order of the child steps passed to compositeStep; for example, the
        // first child pairs RLMO with the most recent RMLO. Pairs that name a third view use the
        // backup overload, so RSML is shown beside RML, with RMLO as the fallback prior.
        // Supporting a new additional view means adding one more step call here.
        return SmartMammographyStepUtils.compositeStep(finalList(
                step(RLMO, RMLO, options), 
                step(LLMO, LMLO, options), 
                step(RSIO, RMLO, options), 
                step(LSIO, LMLO, options),
                step(RXCCM, RCC, options), 
                step(LXCCM, LCC, options), 
                step(RSMLO, RMLO, options), 
                step(LSMLO, LMLO, options), 
                step(RSCC, RCC, options), 
                step(LSCC, LCC, options), 
                step(RSML, RML, RMLO, options),
                step(LSML, LML, LMLO, options), 
                step(RSLM, RLM, RMLO, options), 
                step(LSLM, LLM, LMLO, options), 
                step(RMMLO, RMLO, options),
                step(LMMLO, LMLO, options), 
                step(RMCC, RCC, options), 
                step(LMCC, LCC, options), 
                step(RMML, RML, RMLO, options), 
                step(LMML, LML, LMLO, options),
                step(RMLM, RLM, RMLO, options), 
                step(LMLM, LLM, LMLO, options), 
                step(RMSMLO, RMLO, options),
                step(LMSMLO, LMLO, options), 
                step(RMSCC, RCC, options), 
                step(LMSCC, LCC, options), 
                step(RMSML, RML, RMLO, options),
                step(LMSML, LML, LMLO, options), 
                step(RMSLM, RLM, RMLO, options), 
                step(LMSLM, LLM, LMLO, options),
                step(RCCRM, RCC, options), 
                step(RCCRL, RCC, options), 
                step(LCCRM, LCC, options), 
                step(LCCRL, LCC, options),
                step(RMCCRM, RCC, options), 
                step(RMCCRL, RCC, options), 
                step(LMCCRM, LCC, options),
                step(LMCCRL, LCC, options), 
                step(RSCCRM, RCC, options), 
                step(RSCCRL, RCC, options),
                step(LSCCRM, LCC, options), 
                step(LSCCRL, LCC, options), 
                step(RMLOTAN, RMLO, options),
                step(LMLOTAN, LMLO, options), 
                step(RCCTAN, RCC, options), 
                step(LCCTAN, LCC, options),
                step(RCV, RCC, options), 
                step(BCV, RCC, options), 
                step(LCV, LCC, options)), 
        		orientation, index);
    }

    /**
     * The additional view goes on one side and the most recent prior on the other; require(view)
     * makes the child step need the additional view itself.
     */
    private static StepDefinition step(MammographyViewDefinition view, MammographyViewDefinition priorView,
            Set<StepOption> options) {
        return step2x1(view, recent(priorView)).require(view).create(options);
    }

    /**
     * Used for the lateral views. backup receives the recent prior and the recent backup view, so
     * the most recent RMLO can stand in where the most recent RML is named, for example.
     */
    private static StepDefinition step(MammographyViewDefinition view, MammographyViewDefinition priorView,
            MammographyViewDefinition backupView, Set<StepOption> options) {
        // Both views are tagged before use, so the prior and the backup refer to the same
        // chronology, the latest one.
        MammographyViewDefinition recentPrior = recent(priorView);
        MammographyViewDefinition recentBackup = recent(backupView);
        return step2x1(view, recentPrior).require(view).backup(recentPrior, recentBackup).create(options);
    }
    
    /**
     * Setting the MOST_RECENT chronology tag restricts the slot to the latest prior of that view.
     */
    private static MammographyViewDefinition recent(MammographyViewDefinition view) {
        return setChronologyTag(view, MOST_RECENT);
    }

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private TwoByOneAdditionalViews() { }
}
