/*
 * Answers whether a template with the given id currently exists.
 */
package com.syrobex.rwl.multimethodreporting.template;

/**
 * Tells whether a template with the given id exists.
 */
public interface TemplateIdChecker {

    boolean exists(String templateId);
}
