/*
 * Supplies report templates for dictation, combining the templates loaded by the base repository
 * with at most one extra template taken from a draft. init stores the communicator and author id
 * that fetchTemplates later uses, so init must run before any fetch. Draft templates are held in a
 * TemplateLockBox bound to a single workflow item, and getContentWithDraftData puts that item's
 * draft template ahead of the shared content.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;

import java.util.Objects;
import java.util.Optional;

public class MultiMethodTemplateRepository extends AbstractTemplateRepository implements DraftAugmentableTemplateRepository {

    /**
     * Null until init runs; fetchTemplates dereferences it.
     */
    private IvCommunicator mIvCommunicator = null;
    private String mAuthorId = null;
    private final TemplateLockBox mTemplateFromDraftDataLockBox = new TemplateLockBox();

    public synchronized void init(IvCommunicator communicator, String authorId) {
        this.mIvCommunicator = communicator;
        this.mAuthorId = authorId;
    }

    @Override
    protected void fetchTemplates() {
        mIvCommunicator.fetchReportTemplates(mAuthorId);
    }

    @Override
    public void setTemplateFromDraft(UniversalWorkflowItemId uwii, Optional<MultiMethodDictationTemplate> template) {
        DebugUtilities.printTrace("Adding template from draft: " + template + " for " + uwii);
        // Replaces whatever draft template was held for an earlier item; passing Optional.empty()
        // clears it.
        mTemplateFromDraftDataLockBox.put(uwii, template);
    }

    @Override
    public Optional<MultiMethodDictationTemplate> getTemplateFromDraftData(UniversalWorkflowItemId uwii) {
        return mTemplateFromDraftDataLockBox.get(uwii);
    }

    @Override
    public ImmutableSet<MultiMethodDictationTemplate> getContentWithDraftData(UniversalWorkflowItemId uwii) {
        ImmutableSet.Builder<MultiMethodDictationTemplate> builder = ImmutableSet.builder();
        // Added first, so in the ImmutableSet the draft template comes before the regular content.
        // An equal template in getContent() is kept only once, at this first position.
        mTemplateFromDraftDataLockBox.get(uwii).ifPresent(builder::add);
        builder.addAll(getContent());
        return builder.build();
    }

    // Holds the draft template of a single workflow item; other items get no template.
    static final class TemplateLockBox {
        /**
         * Item the stored value belongs to; null until the first put.
         */
        private UniversalWorkflowItemId mAccessor;
        private Optional<MultiMethodDictationTemplate> mValue;

        public TemplateLockBox() {
            mValue = Optional.empty();
        }

        final void put(UniversalWorkflowItemId accessor, Optional<MultiMethodDictationTemplate> value) {
            mAccessor = Objects.requireNonNull(accessor);
            mValue = Objects.requireNonNull(value);
        }

        final Optional<MultiMethodDictationTemplate> get(UniversalWorkflowItemId accessor) {
            // An empty box answers any accessor, even null, without further checks.
            if (!mValue.isPresent()) {
                return mValue;
            }
            // A mismatch yields empty and logs an error rather than throwing. For example, a draft
            // stored for item A and requested for item B returns empty. A null accessor while a
            // value is present throws NullPointerException.
            if (!Objects.equals(mAccessor, Objects.requireNonNull(accessor, "Received a null uwii. Probable programmer error."))) {
                DebugUtilities.printError("Dynamic template for [" + accessor + "] requested, but found one for [" + mAccessor
                        + "]. Returning no template. Probable programmer error.");
                return Optional.empty();
            }
            return mValue;
        }
    }

}
