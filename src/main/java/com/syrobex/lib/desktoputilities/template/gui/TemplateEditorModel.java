/*
 * Holds the editable state of a template being edited. The name and scope live here and the body
 * text lives in the HtmlBasedEditor. The constructor takes the starting name and scope from the
 * initial template, registers a content listener and loads the template content into the editor.
 * Setters notify the single listener only when a value really changes. canSave compares the
 * current state with the untouched initial template. getContentAsTemplate builds a new template
 * from the initial one, using the current body, name and scope.
 */
package com.syrobex.lib.desktoputilities.template.gui;

import StringUtilities.StringCheck;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.editor.EditorContentUtilities;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItemAbilities;
import com.syrobex.lib.desktoputilities.validation.Validator;

import java.util.Map;

public class TemplateEditorModel {
    /**
     * UNKNOWN stands for any sharing scope that has no entry in the translation map.
     */
    public enum Scope {
        UNKNOWN,
        GLOBAL,
        PERSONAL,;
    }

    public interface TemplateEditorModelListener {
        void modelChanged();
    }

    /**
     * Maps GLOBAL to SHARED and PERSONAL to PRIVATE. UNKNOWN has no entry, so translating it
     * yields null.
     */
    private static final Map<Scope, SharingScope> TEMPLATE_SCOPE_TRANSLATION_MAP = createTranslationMap();
    /**
     * Shown when the initial template has a blank name. It is never counted as a name change.
     */
    private static final String UNNAMED_TEMPLATE_NAME = "Unnamed template";
    private final HtmlBasedEditor mEditor;
    private final MultiMethodReportTemplate mInitialReportTemplate;
    private final Validator<String> mTemplateNameValidator;
    private final TemplateItemAbilities mTemplateItemAbilities;

    private TemplateEditorModelListener mListener;
    private String mTemplateName;
    private Scope mTemplateScope;

    public TemplateEditorModel(
        HtmlBasedEditor editor,
        MultiMethodReportTemplate initialReportTemplate,
        Validator<String> templateNameValidator,
        TemplateItemAbilities templateItemAbilities) {
        this.mEditor = editor;
        this.mTemplateItemAbilities = templateItemAbilities;
        mTemplateScope = extractTemplateScope(initialReportTemplate);
        this.mInitialReportTemplate = initialReportTemplate;

        mTemplateNameValidator = templateNameValidator;
        mTemplateName = computeTemplateName(initialReportTemplate);
        mEditor.addEditorListener(createContentChangedListener());
        this.mEditor.setTemplateEditing(EditorContentUtilities.createContent(initialReportTemplate));
    }

    public TemplateItemAbilities getTemplateItemAbilities() {
        return mTemplateItemAbilities;
    }

    /**
     * Only one listener is allowed, and a second non-null registration throws. Setting null leaves
     * the slot free.
     */
    public void setListener(TemplateEditorModelListener listener) {
        if (mListener != null) {
            throw new IllegalArgumentException("Listener already set !");
        }

        mListener = listener;
    }

    public String getTemplateName() {
        return mTemplateName;
    }

    public Scope getTemplateScope() {
        return mTemplateScope;
    }

    /**
     * An unchanged name, checked with stringsEqual, returns early so listeners are not told of
     * changes that did not happen.
     */
    public void setTemplateName(String name) {

        if (StringCheck.stringsEqual(name, mTemplateName)) {
            return;
        }

        mTemplateName = name;
        fireModelChanged();
    }

    public void setTemplateScope(Scope scope) {

        if (mTemplateScope == scope) {
            return;
        }

        mTemplateScope = scope;
        fireModelChanged();
    }

    public MultiMethodReportTemplate getInitialReportTemplate() {
        return mInitialReportTemplate;
    }

    /**
     * Saving needs three things: some change, a non-empty document and a name the validator
     * accepts. For example, a rename alone on an empty document still cannot be saved.
     */
    public boolean canSave() {
        if (!hasChanges()) {
            return false;
        }
        if (mEditor.isDocumentEmpty()) {
            return false;
        }

        return mTemplateNameValidator.validate(mTemplateName).isValid();
    }

    /**
     * Only the body's inner HTML is stored. The sharing scope is set only when known, so UNKNOWN
     * keeps whatever scope the builder took from the initial template.
     */
    public MultiMethodReportTemplate getContentAsTemplate() {
        String contentWithoutTags = TemplateEditorUtils.extractBodyContent(mEditor.getCleanedHtmlFromBody());

        MultiMethodReportTemplateBuilder builder = MultiMethodReportTemplateBuilder
            .from(mInitialReportTemplate)
            .setContent(contentWithoutTags)
            .setName(getTemplateName());

        Scope scope = getTemplateScope();

        if (scope != Scope.UNKNOWN) {
            builder.setSharingScope(toSharingScope(scope));
        }

        return builder.build();
    }

    private static Map<Scope, SharingScope> createTranslationMap() {
        Map<Scope, SharingScope> map = Maps.newHashMap();
        map.put(Scope.GLOBAL, SharingScope.SHARED);
        map.put(Scope.PERSONAL, SharingScope.PRIVATE);

        return map;
    }

    private EditorListener createContentChangedListener() {
        return new TemplateEditorModelContentListener(this);
    }

    final void fireModelChanged() {
        if (mListener == null) {
            return;
        }
        mListener.modelChanged();
    }

    /**
     * Editor dirtiness covers the content, and the two helpers cover name and scope.
     */
    private boolean hasChanges() {
        return mEditor.isDirty() || isNameDirty() || isScopeDirty();
    }

    /**
     * The initial scope is derived again each time. A template whose original scope is unmapped,
     * left at UNKNOWN, is therefore not dirty.
     */
    private boolean isScopeDirty() {
        return extractTemplateScope(mInitialReportTemplate) != mTemplateScope;
    }

    private boolean isNameDirty() {
        // The placeholder name alone does not count as a change
        if (UNNAMED_TEMPLATE_NAME.equals(mTemplateName)) {
            return false;
        }

        // Equality is left to the validator, so the name rules and the dirty check use the same
        // comparison.
        return !mTemplateNameValidator.areEqual(mInitialReportTemplate.getName(), mTemplateName);
    }

    private static String computeTemplateName(MultiMethodReportTemplate template) {
        String name = template.getName();

        if (StringCheck.isStringBlank(name)) {
            return UNNAMED_TEMPLATE_NAME;
        }

        return name;
    }

    /**
     * Reverse lookup over the map. A null or unmapped sharing scope matches no entry and gives
     * UNKNOWN.
     */
    static Scope extractTemplateScope(MultiMethodReportTemplate template) {
        for (Map.Entry<Scope, SharingScope> entry : TEMPLATE_SCOPE_TRANSLATION_MAP.entrySet()) {
            if (entry.getValue().equals(template.getSharingScope())) {
                return entry.getKey();
            }
        }

        return Scope.UNKNOWN;
    }

    static SharingScope toSharingScope(Scope scope) {
        return TEMPLATE_SCOPE_TRANSLATION_MAP.get(scope);
    }
}
