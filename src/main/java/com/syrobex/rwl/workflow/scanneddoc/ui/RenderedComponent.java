/*
 * Generic interface that exposes a component of type T to callers.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

public interface RenderedComponent<T> {
    public T getComponent();
}
