/*
 * Single-method callback through which a notification made of four strings reaches the main
 * application.
 */
package com.syrobex.rwl.integration.multimethodreporting;

/**
 * Raises a notification (title, name, detail and category) in the main application.
 */
public interface ExternalApplicationNotifier {

	void notify(String title, String name, String detail, String category);
}
