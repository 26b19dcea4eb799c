/*
 * Adds two read operations on top of version 2: listing the available result actions and the
 * available result instructions.
 */
package com.syrobex.criticalresultservice.lib;

import com.syrobex.datamodels.reportworkflow.ResultAction;
import com.syrobex.datamodels.reportworkflow.ResultInstruction;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface CriticalResultServices3 extends CriticalResultServices2 {
    List<ResultAction> getResultActions() throws ServiceException;

    List<ResultInstruction> getResultInstructions() throws ServiceException;
}
