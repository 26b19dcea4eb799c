/*
 * Maps each strategy type to one shared strategy instance, created once when the class is loaded,
 * and defines the three implementations. The backward-compatible and InteleDictation strategies
 * return the template unchanged and always report that they can produce content. They differ on
 * merging: backward-compatible returns the live content, while InteleDictation throws. The
 * multimodal strategy needs a persisted draft and merges through CdsDocumentModelMerger. On a
 * conversion error it logs the error and returns the draft or the live content instead of failing.
 * None of the strategies has fields, so sharing one instance between callers keeps no state.
 */
package com.syrobex.rwl.multimethodreporting;

import static com.syrobex.rwl.multimethodreporting.TemplateContentProductionStrategy.TemplateContentProductionStrategyType.INTELEDICTATION;
import static com.syrobex.rwl.multimethodreporting.TemplateContentProductionStrategy.TemplateContentProductionStrategyType.MULTIMODAL;
import static com.syrobex.rwl.multimethodreporting.TemplateContentProductionStrategy.TemplateContentProductionStrategyType.MULTIMODAL_BACKWARD_COMPATIBLE;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.CdsDocumentModelMerger;
import com.syrobex.rwl.multimethodreporting.TemplateContentProductionStrategy.TemplateContentProductionStrategyType;

import java.util.Map;

public class TemplateContentProductionStrategyCatalog
{
    /**
     * Filled once at class load; getStrategy returns null for a type missing from the map,
     * including a null type.
     */
    public static final Map<TemplateContentProductionStrategyType, TemplateContentProductionStrategy> STRATEGIES = createMap();

    public static TemplateContentProductionStrategy getStrategy(final TemplateContentProductionStrategyType type)
    {
        return STRATEGIES.get(type);
    }

    /**
     * Each call builds a new HashMap with new strategy instances, separate from STRATEGIES.
     */
    public static Map<TemplateContentProductionStrategyType, TemplateContentProductionStrategy> createMap()
    {
        final Map<TemplateContentProductionStrategyType, TemplateContentProductionStrategy> strategies = Maps
                .newHashMap();
        strategies.put(MULTIMODAL, new MultiModalTemplateContentProductionStrategy());
        strategies.put(MULTIMODAL_BACKWARD_COMPATIBLE, new BackwardCompatibleMultiModalTemplateContentProductionStrategy());
        strategies.put(INTELEDICTATION, new InteleDictationTemplateContentProductionStrategy());
        return strategies;
    }

    public static class BackwardCompatibleMultiModalTemplateContentProductionStrategy implements
            TemplateContentProductionStrategy
    {
        @Override
        public String produceTemplateContent(final Optional<String> persistedDraft, final String cdsTemplate)
                throws TemplateContentProductionImpossibleException
        {
            // The draft is ignored and the template is returned as is, so this never throws.
            return cdsTemplate;
        }

        @Override
        public boolean canProduceContent(final Optional<String> persistedDraft, final String cdsTemplateContent, final String liveContent)
        {
            return true;
        }

        @Override
        public String mergeTemplateContentIntoReport(final String cdsLiveContent, final String cdsTemplateContent)
        {
            // The template is ignored; the live content comes back unchanged.
            return cdsLiveContent;
        }
    }

    public static class InteleDictationTemplateContentProductionStrategy implements TemplateContentProductionStrategy
    {
        @Override
        public String produceTemplateContent(final Optional<String> persistedDraft, final String cdsTemplate)
                throws TemplateContentProductionImpossibleException
        {
            return cdsTemplate;
        }

        @Override
        public boolean canProduceContent(final Optional<String> persistedDraft, final String cdsTemplateContent, final String liveContent)
        {
            // Returns true even though merging is unsupported, so a true result does not mean
            // mergeTemplateContentIntoReport can be called for this type.
            return true;
        }

        @Override
        public String mergeTemplateContentIntoReport(final String cdsLiveContent, final String cdsTemplateContent)
        {
            // Every call throws, whatever the arguments.
            throw new UnsupportedOperationException("Template content cannot merged with the report in MMR with InteleDictation. The programmer forgot something.");
        }
    }

    public static class MultiModalTemplateContentProductionStrategy implements TemplateContentProductionStrategy
    {
        @Override
        public String produceTemplateContent(final Optional<String> persistedDraft, final String cdsTemplate)
                throws TemplateContentProductionImpossibleException
        {
            // Without a draft there is nothing to merge into, which matches canProduceContent
            // returning false in that case.
            if (!persistedDraft.isPresent())
            {
                throw new TemplateContentProductionImpossibleException("Document model not present. Template content cannot be produced.");
            }

            try
            {
                // The draft is merged with the template by the interactive merge.
                return CdsDocumentModelMerger.performInteractiveDictationMerge(persistedDraft.get(), cdsTemplate);
            }
            catch (final ContentConverterException e)
            {
                DebugUtilities
                        .printException(
                                "Error merging IMS template and CDS document model for M*Modal."
                                        + " Will use unmerged document model (which should look like an empty template)",
                                e);
                // Falls back to the unmerged draft, so the caller still gets content; only
                // ContentConverterException is caught, and other exceptions propagate.
                return persistedDraft.get();
            }
        }

        @Override
        public boolean canProduceContent(final Optional<String> persistedDraft, final String cdsTemplateContent, final String liveContent)
        {
            // The live content is not checked. A present draft with a template of "   " gives
            // false, and a present draft with non-blank template text gives true.
            return persistedDraft.isPresent() && !StringCheck.isStringBlank(cdsTemplateContent);
        }

        @Override
        public String mergeTemplateContentIntoReport(final String cdsLiveContent, final String cdsTemplateContent)
        {
            try
            {
                // The live merge combines the current live content with the template; on
                // ContentConverterException the live content is returned unmerged.
                return CdsDocumentModelMerger.performLiveDictationMerge(cdsLiveContent, cdsTemplateContent);
            }
            catch (final ContentConverterException e)
            {
                DebugUtilities
                        .printException(
                                "Error merging IMS template and CDS live draft for M*Modal."
                                        + " Will use live draft only (some sections may be empty).",
                                e);
                return cdsLiveContent;
            }
        }
    }

}
