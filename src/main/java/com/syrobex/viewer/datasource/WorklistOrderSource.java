/*
 * Looks up worklist orders by study UIDs, given as a set or a list, where either lookup may throw
 * ServiceException. It also supplies a StudyDateFieldProvider.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklist.integration.StudyDateFieldProvider;

import java.util.List;
import java.util.Set;

public interface WorklistOrderSource {
    List<WorklistOrder> getOrdersByStudyUids(Set<String> studyUids) throws ServiceException;
    List<WorklistOrder> getOrdersByStudyUidList(List<String> studyUids) throws ServiceException;
    StudyDateFieldProvider getStudyDateFieldProvider();
}
