/*
 * Checks and builds protocol steps for simple mammography step definitions by converting each one
 * into a BasicMammographyStepDefinition and delegating to BasicMammographyStepBuilder. In that
 * conversion, only the current views whose code is neither blank nor unknown become required
 * views, and the extra map argument is always empty.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.ChronologyTags;

import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.StepBuilder;

import java.util.Collections;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class SimpleMammographyStepBuilder implements StepBuilder<SimpleMammographyStepDefinition> {

    @Override
    public boolean isSupported(SimpleMammographyStepDefinition stepDefinition) {
        // Support is judged on the converted definition, the same one buildStep would build from.
        return new BasicMammographyStepBuilder().isSupported(createBasicDefinition(stepDefinition));
    }

    @Override
    public ProtocolStep buildStep(SimpleMammographyStepDefinition stepDefinition, AnatomicalOrientation orientation,
            int databaseId) {
        return build(stepDefinition, orientation, databaseId);
    }

    private static ProtocolStep build(SimpleMammographyStepDefinition stepDefinition, AnatomicalOrientation orientation,
            int databaseId) {
        BasicMammographyStepDefinition basicDefinition = createBasicDefinition(stepDefinition);
        return new BasicMammographyStepBuilder().buildStep(basicDefinition, orientation, databaseId);
    }

    private static BasicMammographyStepDefinition createBasicDefinition(SimpleMammographyStepDefinition stepDefinition) {
        // The original definition is passed along with its required views, and the empty map adds
        // no further entries.
        return new BasicMammographyStepDefinition(stepDefinition, getRequiredViews(stepDefinition),
                Collections.emptyMap());
    }

    public static Set<MammographyViewDefinition> getRequiredViews(SimpleMammographyStepDefinition stepDefinition) {
        // Collecting into a set merges equal view definitions, so the result may hold fewer
        // entries than the step lists.
        return stepDefinition.getViews().stream().filter(isRequiredView()).collect(Collectors.toSet());
    }

    public static Predicate<MammographyViewDefinition> isRequiredView() {
        return viewDefinition -> {
            // Any view not tagged CURRENT, including every prior view, is never required.
            if (!ChronologyTags.CURRENT.equals(viewDefinition.getChronologyTag())) {
                return false;
            }
            // Blank and Unknown views are not required.
            MammographyViewCode viewCode = viewDefinition.getMammographyView().getView();
            if (MammographyViewCode.BLANK.equals(viewCode) || MammographyViewCode.UNKNOWN.equals(viewCode)) {
                return false;
            }
            return true;
        };
    }
}
