/*
 * Walks depth first. Children are read only after the parent's visit, so children the visitor adds
 * are walked too; subtrees under containers that are not JComponents are skipped.
 */
package com.syrobex.lib.guiutilities.resolutionmanager;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Visits a component and every JComponent below it, parents before children.
 */
final class JComponentWalker {

	interface Visitor {
		void visit(JComponent component);
	}

	private JComponentWalker() {
	}

	static void walk(JComponent component, Visitor visitor) {
		visitor.visit(component);
		for (Component child : component.getComponents()) {
			if (child instanceof JComponent) {
				walk((JComponent) child, visitor);
			}
		}
	}
}
