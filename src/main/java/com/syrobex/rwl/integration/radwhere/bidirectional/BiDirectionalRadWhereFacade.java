/*
 * Declares the control operations for the external dictation application: loading and unloading
 * it, user login and logout, opening and closing a report, minimizing and maximizing its window,
 * and adding or removing accession numbers. It also covers querying the current dictation and
 * report state and installing a listener. Most operations may throw RadWhereException.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.rwl.integration.ThirdPartyDictation;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.BiDirectionalRadWhereListener;

import java.util.Collection;

public interface BiDirectionalRadWhereFacade {

    void load() throws RadWhereException;

    void unload() throws RadWhereException;

    void login(String username, String password) throws RadWhereException;

    void logout() throws RadWhereException;

    /**
     * The report is identified by a single workflow item ID.
     */
    boolean openReport(UniversalWorkflowItemId firstWorkflowItemId) throws RadWhereException;

    /**
     * The flag chooses whether the report content is saved when closing.
     */
    boolean closeReport(boolean isSaveContent) throws RadWhereException;

    boolean isMinimized() throws RadWhereException;

    void minimize() throws RadWhereException;

    void maximize() throws RadWhereException;

    ThirdPartyDictation getCurrentRadWhereDictation();

    void setListener(BiDirectionalRadWhereListener listener);

    boolean addAccessionNumbers(Collection<WorkflowItemId> accessionNumbers) throws RadWhereException;

    boolean removeAccessionNumbers(Collection<WorkflowItemId> accessionNumbers) throws RadWhereException;

    boolean isReportOpen();

}
