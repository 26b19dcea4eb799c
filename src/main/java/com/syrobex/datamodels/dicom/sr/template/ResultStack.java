/*
 * Collects match results while a template tree is parsed, one frame for each template being
 * filled. A frame holds the template's description plus multimaps from row number to matched
 * content items and to matched sub-template instances. push opens a frame, recordMatch fills the
 * top frame, and current builds a DefaultSrTemplateInstance from the top frame. current must be
 * called before pop, because pop discards that frame's results.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContentItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;

class ResultStack {

    private final LinkedList<TemplateItemDescription> mTemplateStack = new LinkedList<TemplateItemDescription>();
    private final LinkedList<MultiMap> mResultContentStack = new LinkedList<MultiMap>();
    private final LinkedList<MultiMap> mResultTemplateInstanceStack = new LinkedList<MultiMap>();

    public ResultStack(TemplateItemDescription root) {
        push(root);
    }

    public void push(TemplateItemDescription itemDescription) {
        mTemplateStack.push(itemDescription);
        mResultContentStack.push(new MultiHashMap());
        mResultTemplateInstanceStack.push(new MultiHashMap());
    }

    public int size() {
        return mTemplateStack.size();
    }

    public TemplateItemDescription currentTemplateDesc() {
        return mTemplateStack.getFirst();
    }

    final void pop() {
        mTemplateStack.pop();
        mResultContentStack.pop();
        mResultTemplateInstanceStack.pop();
    }

    public SrTemplate currentTemplate() {
        // Only this accessor guards against an empty stack; currentTemplateDesc and current throw
        // NoSuchElementException once every frame has been popped.
        if (mTemplateStack.isEmpty()) {
            return null;
        }
        return mTemplateStack.getFirst().getTemplate();
    }

    public void recordMatch(int templateRow, ContentItem contentItem) {
        // The multimap appends rather than replaces, so all items that match one repeating row are
        // kept in order.
        mResultContentStack.getFirst().put(templateRow, contentItem);
    }

    public void recordMatch(int templateRow, SrTemplateInstance subTemplateInstance) {
        if (subTemplateInstance.getContent().isEmpty()) {
            return; // Do not pollute the parse results with empty sub-templates
        }
        mResultTemplateInstanceStack.getFirst().put(templateRow, subTemplateInstance);
    }

    public SrTemplateInstance current() {
        SrTemplate template = mTemplateStack.getFirst().getTemplate();
        MultiMap results = mResultContentStack.getFirst();
        MultiMap subTemplateResults = mResultTemplateInstanceStack.getFirst();
        return new DefaultSrTemplateInstance(
            template,
            convertMap(results),
            convertMap(subTemplateResults));
    }

    @SuppressWarnings("unchecked")
    private static Map convertMap(MultiMap multiMap) {
        Map result = new HashMap();
        for (Object key : multiMap.keySet()) {
            // Each collection is copied into a new ArrayList, so an instance built from it does
            // not change when later matches are recorded in this frame.
            result.put(key, new ArrayList((Collection) multiMap.get(key)));
        }
        return result;
    }
}
