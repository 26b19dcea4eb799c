/*
 * Contract for turning a report template into report content for one kind of dictation backend.
 * The nested enum names the available kinds, and TemplateContentProductionStrategyCatalog maps
 * each kind to one implementation.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Optional;

public interface TemplateContentProductionStrategy
{
    enum TemplateContentProductionStrategyType
    {
        MULTIMODAL,
        MULTIMODAL_BACKWARD_COMPATIBLE,
        INTELEDICTATION
    }

    String produceTemplateContent(final Optional<String> existingContent, final String template)
            throws TemplateContentProductionImpossibleException;

    boolean canProduceContent(final Optional<String> persistedDraft, final String cdsTemplateContent, final String liveContent);

    String mergeTemplateContentIntoReport(final String cdsLiveContent, final String cdsTemplateContent);
}
