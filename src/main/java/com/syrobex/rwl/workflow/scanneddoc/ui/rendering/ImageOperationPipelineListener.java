/*
 * Callback interface a pipeline uses to report that its list of operations changed.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

/**
 * Told each time an operation is added to or removed from an ImageOperationPipeline.
 */
public interface ImageOperationPipelineListener {

	void pipelineChanged();
}
