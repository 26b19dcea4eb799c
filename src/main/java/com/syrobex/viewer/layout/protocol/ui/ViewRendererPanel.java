package com.syrobex.viewer.layout.protocol.ui;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities.OverlayLocation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

/**
 * Swing panel that paints one view description on each repaint. It picks a renderer from
 * ViewRendererRegistry by the class of the view's dataset type, or the unsupported-view renderer
 * when the view isn't supported. The view is drawn at the panel's full size, then each overlay
 * renderer draws in list order at the location the view renderer reports.
 */
public class ViewRendererPanel extends JPanel {
	private final ViewDescription mView;
	private final List<OverlayRenderer> mOverlayRenderers;
	private final ScaleFactor mScaleFactor;

	public ViewRendererPanel(ViewDescription view) {
		// Without overlays or a scale factor, the panel draws with an empty overlay list and scale
		// one.
		this(view, Collections.emptyList(), ScaleFactor.ONE);
	}

	public ViewRendererPanel(ViewDescription view, List<OverlayRenderer> overlayRenderers) {
		this(view, overlayRenderers, ScaleFactor.ONE);
	}

	public ViewRendererPanel(ViewDescription view, List<OverlayRenderer> overlayRenderers,
			ScaleFactor scaleFactor) {
		mView = view;
		mScaleFactor = scaleFactor;
		mOverlayRenderers = CollectionUtilities.finalList(overlayRenderers);
	}

	@Override
	protected void paintComponent(Graphics paintG) {
		super.paintComponent(paintG);
		// Drawing uses a copy of the Graphics, so settings the renderers change don't leak back to
		// Swing; the copy is disposed once all drawing is done.
		Graphics2D g2d = (Graphics2D)paintG.create();
		// Lookup is by the dataset type's exact class, so a subclass with no entry of its own gets
		// the registry's fallback renderer.
		ViewRenderer renderer = mView.isSupported() ? ViewRendererRegistry.getViewRenderer(
				mView.getDatasetType().getClass()) : ViewRendererRegistry.getUnsupportedViewRenderer();
		renderer.render(g2d, getWidth(), getHeight(), mView, mScaleFactor);
		OverlayLocation overlayLocation = renderer.getOverlayLocation(mView);
		for (OverlayRenderer currentRenderer : mOverlayRenderers) {
			currentRenderer.render(this, g2d, getWidth(), getHeight(), 0, mView, overlayLocation, mScaleFactor);
		}

		g2d.dispose();
	}
}
