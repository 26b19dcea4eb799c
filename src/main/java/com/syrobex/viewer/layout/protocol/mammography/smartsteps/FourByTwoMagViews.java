/*
 * Supplies the two step builders for the 4x2 magnification layouts: one matches the current-exam
 * step id and the other the priors id. Neither builds views itself. Each checks the id and hands
 * the orientation, z-index and the definition's options to the matching FourByTwoSpotViews method
 * with view code M. These layouts are therefore the spot layouts with M applied to every modified
 * view.
 */
package com.syrobex.viewer.layout.protocol.mammography.smartsteps;

import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.StepBuilder;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepId;

public class FourByTwoMagViews {

    public static StepBuilder<SmartMammographyStepDefinition> currentStepBuilder() {
        return new StepBuilder<SmartMammographyStepDefinition>() {

            @Override
            public boolean isSupported(SmartMammographyStepDefinition definition) {
                // Compared with ==, so a null definition throws NullPointerException, while any
                // other step id simply yields false.
                return SmartMammographyStepId.FOUR_BY_TWO_MAG_VIEWS == definition.getStepId();
            }

            @Override
            public ProtocolStep buildStep(SmartMammographyStepDefinition definition, AnatomicalOrientation orientation,
                    int zIndex) {
                SmartMammographyStepUtils.checkStepId(SmartMammographyStepId.FOUR_BY_TWO_MAG_VIEWS, definition);
                // This is the same static method the spot builder uses; only the code differs, M
                // here versus S there.
                return FourByTwoSpotViews.currentStepBuilder(orientation, zIndex, MammographyViewCode.M,
                        definition.getOptions());
            }
        };
    }

    public static StepBuilder<SmartMammographyStepDefinition> priorStepBuilder() {
        return new StepBuilder<SmartMammographyStepDefinition>() {
            @Override
            public boolean isSupported(SmartMammographyStepDefinition definition) {
                return SmartMammographyStepId.FOUR_BY_TWO_MAG_VIEWS_PRIORS == definition.getStepId();
            }

            @Override
            public ProtocolStep buildStep(SmartMammographyStepDefinition definition, AnatomicalOrientation orientation,
                    int zIndex) {
                SmartMammographyStepUtils.checkStepId(SmartMammographyStepId.FOUR_BY_TWO_MAG_VIEWS_PRIORS, definition);
                // Prior counterpart: the modified views are the same, but the reference slots come
                // from the recent-exam definitions chosen in FourByTwoSpotViews.
                return FourByTwoSpotViews.priorStepBuilder(orientation, zIndex, MammographyViewCode.M,
                        definition.getOptions());
            }
        };
    }

    /**
     * The private constructor keeps the class to its static factories; nothing creates an
     * instance.
     */
    private FourByTwoMagViews() {
    }
}
