package com.syrobex.twl.workflow.mediator;

/**
 * Callback applied once to each listener of one transcription.
 */
interface TranscriptionWorkflowMediator$Closure<T> {

	void apply(T element);

}
