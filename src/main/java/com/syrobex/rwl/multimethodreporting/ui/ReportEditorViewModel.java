/*
 * Defines the operations that outside code uses to drive the report editor view: loading templates
 * and report content, supplying order information and workflow parameters, reading back reviewers,
 * the selected template and report text, and enabling or focusing the view. Because it extends
 * RxDestroyable, the view's lifetime can be bound to and destroyed through it.
 * ReportEditorPresenter implements it.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

/**
 * Publicly-accessible methods with which to control this view.
 */
public interface ReportEditorViewModel extends RxDestroyable {

    /**
     * Notified on each change to the report text; it receives no details of what changed.
     */
    public interface ReportContentListener {
        void reportContentChanged();
    }

    public void addReportContentListener(ReportContentListener listener);

    public void setReportTemplates(ImmutableList<MultiMethodDictationTemplate> templates);

    public Optional<ResidentWorkflowReviewers> getReviewers();

    public Optional<MultiMethodDictationTemplate> getSelectedTemplate();

    public void setSelectedTemplate(Optional<MultiMethodDictationTemplate> selectedTemplate);

    /**
     * In ReportEditorPresenter an empty document gives empty text, and editor failures come back
     * as IllegalStateException.
     */
    public abstract ReportContent getReportContent();

    public void setReportContent(ReportContent content);

    /**
     * In ReportEditorPresenter this also sets the field data that the next template load applies.
     */
    public void replaceOrderInfo(OrderInfo orderInfo);

    public boolean isReportContentEmpty();

    public void setEnabled(boolean enabled);

    public void setResidentWorkflowParameters(ResidentWorkflowParameters residentWorkflowParameters);

    public boolean requiredReviewersSelected();

    public void requestEditorFocus();
}
