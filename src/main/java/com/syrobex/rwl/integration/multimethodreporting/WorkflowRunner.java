/*
 * Generic callback run on a workflow of type T, free to throw any exception.
 */
package com.syrobex.rwl.integration.multimethodreporting;

/**
 * Work to run for a workflow.
 */
public interface WorkflowRunner<T> {

    void run(T workflow) throws Exception;
}
