package com.syrobex.datamodels.worklist;

/**
 * A work item that also reports its current RequestState.
 */
public interface WorkItem$StatefulWorkItem extends WorkItem {

    RequestState getRequestState();
}
