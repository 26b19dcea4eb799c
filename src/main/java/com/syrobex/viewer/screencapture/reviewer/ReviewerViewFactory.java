/*
 * Creates the view for a given actor, so the actor and its window can each hold a reference to the
 * other.
 */
package com.syrobex.viewer.screencapture.reviewer;

public interface ReviewerViewFactory {
	ReviewerView createView(ReviewerActor actor);
}
