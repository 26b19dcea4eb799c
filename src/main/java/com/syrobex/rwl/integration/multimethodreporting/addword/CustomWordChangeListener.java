/*
 * Callback with no arguments, fired after a provider's custom words change; it carries no details.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword;

/**
 * Told when the words of a custom word provider have changed.
 */
public interface CustomWordChangeListener {

	void customWordChanged();
}
