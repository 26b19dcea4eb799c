/*
 * Renders a finding tree with a new MassFindingRenderer on each call, so shapes never carry over
 * between calls, and returns the collected list.
 */
package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.FindingNode;

import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.util.List;

public class MassRenderer implements FindingRenderer {
    @Override public List<RenderableObject> render(FindingNode composite) {
        FindingRendererBase renderer = new MassFindingRenderer();
        renderer.traverse(composite);
        return renderer.getRenderables();
    }
}
