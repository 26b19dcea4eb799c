/*
 * Wraps one dictation template: a descriptor holding id, display name and visibility, the raw
 * template text, an optional document model id and content, and a merge strategy type. Content
 * expansion, report merging and the can-provide check are each handed to the strategy that the
 * catalog returns for the stored type, looked up again on every call. Static factories supply
 * Guava predicates and functions for filtering templates by visibility and mapping them to ids.
 * All fields are final.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.TemplateContentProductionStrategy.TemplateContentProductionStrategyType;

import java.io.Serializable;

public class MultiMethodDictationTemplate implements Serializable {
    
    /**
     * Key returned by the document-model-id function in place of a null id, so callers that group
     * or index by that key never receive null.
     */
    private static final String NO_DOC_MODEL = "__IMS__NULL__LEGACY__DOC__MODEL__";

    private final MultiMethodTemplateDescriptor mTemplateDescriptor;
    private final String mTemplateContent;
    private final TemplateContentProductionStrategyType mMergeStrategy;
    /**
     * Absent when the template has no document model; never null, because the constructor checks
     * it.
     */
    private final Optional<String> mDocumentModelContent;
    /**
     * Not null-checked, so it may be null; the short constructor sets it to an empty string
     * instead.
     */
    private final String mDocumentModelId;

    /**
     * The Guava predicate keeps templates whose descriptor marks them public; a null input throws
     * NullPointerException at the isPublic call.
     */
    public static Predicate<MultiMethodDictationTemplate> createPublicPredicate() {
        return new Predicate<MultiMethodDictationTemplate>() {
            @Override
            public boolean apply(MultiMethodDictationTemplate input) {
                return input.isPublic();
            }
        };
    }

    /**
     * Negates the public predicate, so every non-null template is matched by exactly one of the
     * two.
     */
    public static Predicate<MultiMethodDictationTemplate> createPrivatePredicate() {
        return Predicates.not(createPublicPredicate());
    }

    public static Function<MultiMethodDictationTemplate, String> createToIdFunction() {
        return new Function<MultiMethodDictationTemplate, String>() {

            @Override
            public String apply(MultiMethodDictationTemplate input) {
                return input.getTemplateId();
            }

        };
    }

    /**
     * Unlike the id function, maps a null document model id to NO_DOC_MODEL; a non-null id,
     * including the empty one from the short constructor, is returned unchanged.
     */
    public static Function<MultiMethodDictationTemplate, String> createToDocumentModelIdFunctionReplaceNulls() {
        return input -> (input.getDocumentModelId() != null) ? input.getDocumentModelId() : NO_DOC_MODEL;
    }

    public MultiMethodDictationTemplate(String templateId, String displayName, String templateContent, String documentModelId, 
            Optional<String> documentModelContent, boolean isPublic, TemplateContentProductionStrategyType mergeStrategy) {
        // Each checkNotNull throws NullPointerException on null before construction completes; the
        // document model id and the descriptor arguments pass through unchecked.
        mDocumentModelId = documentModelId;
        mDocumentModelContent = Preconditions.checkNotNull(documentModelContent);
        mMergeStrategy = Preconditions.checkNotNull(mergeStrategy);
        mTemplateDescriptor = new MultiMethodTemplateDescriptor(templateId, displayName, isPublic);
        mTemplateContent = Preconditions.checkNotNull(templateContent);
    }

    public MultiMethodDictationTemplate(String templateId, String displayName, String templateContent, boolean isPublic) {
        // Builds a template with no document model: an empty id rather than null, absent content
        // and the INTELEDICTATION strategy.
        this(templateId, displayName, templateContent, "", Optional.<String> absent(), isPublic, TemplateContentProductionStrategyType.INTELEDICTATION);
    }

    public MultiMethodTemplateDescriptor getDescriptor() {
        return mTemplateDescriptor;
    }

    public String getTemplateId() {
        return mTemplateDescriptor.getTemplateId();
    }

    public String getDocumentModelId() {
        return mDocumentModelId;
    }

    public String getDisplayName() {
        return mTemplateDescriptor.getDisplayName();
    }

    public boolean isPublic() {
        return mTemplateDescriptor.isPublic();
    }

    /**
     * @return the EXPANDED template content, as produced by the merge strategy.
     */
    public String getTemplateContent() throws TemplateContentProductionImpossibleException {
        // The strategy expands the raw text using the optional document model content and throws
        // when it cannot produce it.
        return getTemplateContentStrategy().produceTemplateContent(mDocumentModelContent, mTemplateContent);
    }

    public String mergeIntoReport(String reportContent) {
        return getTemplateContentStrategy().mergeTemplateContentIntoReport(reportContent, mTemplateContent);
    }

    public boolean canProvideContent() {
        // The strategy gets the id as well as the model content and raw text, so it can decide on
        // any of them.
        return getTemplateContentStrategy().canProduceContent(mDocumentModelContent, mDocumentModelId, mTemplateContent);
    }

    private TemplateContentProductionStrategy getTemplateContentStrategy() {
        // Resolved from the stored type on every call rather than kept in a field.
        return TemplateContentProductionStrategyCatalog.getStrategy(mMergeStrategy);
    }

    public static String getTemplateContentWithFallbackToBaseTemplateContent(MultiMethodDictationTemplate template) {
        try {
            // Static helper for callers that need text in any case: on failure it logs the
            // exception and falls back to the raw, unexpanded content.
            return template.getTemplateContent();
        } catch (TemplateContentProductionImpossibleException e) {
            DebugUtilities.printException("Unexpected exception - we should always be able to produce backward compatible mmodal content. Returning template content", e);
            return template.getBaseTemplateContent();
        }
    }

    /**
     * @return the RAW template content.
     */
    public String getBaseTemplateContent() {
        return mTemplateContent;
    }

    @Override
    public String toString() {
        return mTemplateDescriptor.toString();
    }

    public Optional<String> getDocumentModelContent() {
        return mDocumentModelContent;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only the raw content and the descriptor, the same two fields equals compares;
        // document model and merge strategy play no part.
        result = prime * result + mTemplateContent.hashCode();
        result = prime * result + mTemplateDescriptor.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MultiMethodDictationTemplate other = (MultiMethodDictationTemplate) obj;
        // Templates that differ only in document model id, model content or merge strategy compare
        // equal.
        if (!mTemplateContent.equals(other.mTemplateContent)) {
            return false;
        }
        if (!mTemplateDescriptor.equals(other.mTemplateDescriptor)) {
            return false;
        }
        return true;
    }
}
