/*
 * Holds the current list of dictation templates together with a set of their ids; setTemplates
 * replaces both and then notifies the listener given at construction. The id set answers exists
 * lookups without scanning the list.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.rwl.multimethodreporting.template.TemplateIdChecker;

import java.util.List;
import java.util.Set;

public final class MultiMethodDictationTemplates implements TemplateIdChecker {

    private final TemplatesChangeListener mTemplateChangeListener;
    private ImmutableList<MultiMethodDictationTemplate> mTemplates = ImmutableList.of();
    private volatile ImmutableSet<String> mTemplateIds = ImmutableSet.of();

    @Override
    public boolean exists(String templateId) {
        // Checks the id set rebuilt on each setTemplates call, not the list itself.
        return mTemplateIds.contains(templateId);
    }

    public MultiMethodDictationTemplates(TemplatesChangeListener templatesChangeListener) {
        mTemplateChangeListener = Preconditions.checkNotNull(templatesChangeListener);
    }

    public void setTemplates(List<MultiMethodDictationTemplate> templates) {
        // Copies the list so later changes by the caller don't reach it, and Guava rejects null
        // elements with NullPointerException. The ids are rebuilt before the listener runs, so a
        // listener calling exists sees the new set.
        mTemplates = ImmutableList.copyOf(templates);
        setTemplateIds();
        mTemplateChangeListener.dictationTemplatesChanged();
    }

    public ImmutableList<MultiMethodDictationTemplate> getTemplates() {
        return mTemplates;
    }

    private void setTemplateIds() {
        // Templates sharing an id collapse to one entry here.
        Set<String> templateIds = Sets.newHashSet();
        for (MultiMethodDictationTemplate template : getTemplates()) {
            templateIds.add(template.getTemplateId());
        }
        mTemplateIds = ImmutableSet.copyOf(templateIds);
    }

    /**
     * Told after the templates have been replaced.
     */
    public interface TemplatesChangeListener {
        void dictationTemplatesChanged();
    }
}
