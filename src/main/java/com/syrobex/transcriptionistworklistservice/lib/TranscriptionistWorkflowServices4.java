/*
 * Declares no methods and only gives version 4 of the protocol its own interface type.
 */
package com.syrobex.transcriptionistworklistservice.lib;

public interface TranscriptionistWorkflowServices4 extends TranscriptionistWorkflowServices3{
}
