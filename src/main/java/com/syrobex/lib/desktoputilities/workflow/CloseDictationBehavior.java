/*
 * Declares three constants, SAVE, DISCARD and PROMPT, with no further behavior.
 */
package com.syrobex.lib.desktoputilities.workflow;

public enum CloseDictationBehavior
{
	SAVE,
	DISCARD,
	PROMPT
}
