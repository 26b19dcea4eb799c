/*
 * Contract for turning a tree of CAD findings, rooted at the given node, into drawable shapes.
 */
package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.FindingNode;

import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.util.List;

public interface FindingRenderer {
    List<RenderableObject> render(FindingNode composite);
}
