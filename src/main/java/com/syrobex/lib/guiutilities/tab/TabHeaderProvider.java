/*
 * Implemented by tab content that supplies its own TabHeader.
 */
package com.syrobex.lib.guiutilities.tab;

/**
 * A tab component that brings its own tab header.
 */
public interface TabHeaderProvider {

	TabHeader getTabHeader();
}
