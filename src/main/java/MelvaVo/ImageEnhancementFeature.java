/*
 * Declares the image-enhancement feature. It holds the action descriptors for cycling, clearing
 * and the two filter actions, the ordered filter list the other classes read, and the hooks the
 * feature framework calls. createFeatureSessionState registers the four descriptors with the
 * session's action registry before delegating to the base class. createFrameExtender attaches an
 * ImageEnhancementExtender only to viewing frames.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementFilter;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementUtils;

import java.awt.event.KeyEvent;
import java.util.List;

public class ImageEnhancementFeature extends Feature {

	/**
	 * Localized once, when the class is initialized.
	 */
	protected static final String DROP_DOWN_LABEL = ImageEnhancementStrings.localize("ImageEnhancementFeature.DropDown.Label");

	protected static final String DROP_DOWN_TOOLTIP = ImageEnhancementStrings.localize("ImageEnhancementFeature.DropDown.Tooltip");

	/**
	 * The id matches the handler's cycle case; F is its only shortcut.
	 */
	protected static final ActionDescriptor CYCLE_ACTION = new ActionDescriptor(
		"CYCLE_IMAGE_ENHANCEMENT",
		ImageEnhancementStrings.localize("ImageEnhancementFeature.CycleImageEnhancement.Label"),
		null,
		ImageEnhancementStrings.localize("ImageEnhancementFeature.CycleImageEnhancement.Tooltip"),
		0,
		false,
		ShortcutKeysSequence.create(KeyEvent.VK_F),
		false);

	/**
	 * Its id matches the handler's clear case, which sets IDENTITY.
	 */
	protected static final ActionDescriptor CLEAR_ACTION = new ActionDescriptor(
		"CLEAR_IMAGE_ENHANCEMENT",
		ImageEnhancementStrings.localize("ImageEnhancementFeature.Clear.Label"),
		Icons.getIcon("clear_image_enhancement.png"),
		ImageEnhancementStrings.localize("ImageEnhancementFeature.Clear.Tooltip"),
		0,
		false,
		ShortcutKeysSequence.create(),
		false
	);

	/**
	 * Filter descriptors take the filter's own id, so the handler's default branch and filtersById
	 * map the command straight to the filter.
	 */
	protected static final ActionDescriptor SHARPEN_ACTION = new ActionDescriptor(
		ImageEnhancementUtils.SHARPEN_FILTER.getId(),
		ImageEnhancementStrings.localize("ImageEnhancementFeature.Sharpen.Label"),
		Icons.getIcon("sharpen.png"),
		ImageEnhancementStrings.localize("ImageEnhancementFeature.Sharpen.Tooltip"),
		0,
		true,
		ShortcutKeysSequence.create(),
		false
	);

	protected static final ActionDescriptor CLAHE_ACTION = new ActionDescriptor(
		ImageEnhancementUtils.FAST_CLAHE_FILTER.getId(),
		ImageEnhancementStrings.localize("ImageEnhancementFeature.CLAHE.Label"),
		Icons.getIcon("clahe.png"),
		ImageEnhancementStrings.localize("ImageEnhancementFeature.CLAHE.Tooltip"),
		0,
		true,
		ShortcutKeysSequence.create(),
		false
	);

	/**
	 * The order here is the cycle order, SHARPEN then CLAHE, and the order of the filter actions;
	 * IDENTITY is left out, so cycling never turns enhancement off.
	 */
	protected static final List<ImageEnhancementFilter> FILTERS = ImmutableList.of(
		ImageEnhancementUtils.SHARPEN_FILTER, ImageEnhancementUtils.FAST_CLAHE_FILTER);

	protected static final ImmutableList<LogicalModality> SUPPORTED_MODALITIES = ImmutableList.of(LogicalModality.XRAY);

	@Override
	public String getName() {
		return ImageEnhancementStrings.localize("ImageEnhancementFeature.FeatureName");
	}

	@Override
	public boolean requiresPacs() {
		return false;
	}

	@Override
	public FrameExtender createFrameExtender(AbstractMainFrame frame) {
		// Other frame types get null.
		return frame.getFrameType().isViewingFrame() ? new ImageEnhancementExtender((ViewingFrame)frame) : null;
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
		// Descriptors are registered for every session state created, before the base state
		// exists.
		registerActions(session);

		return super.createFeatureSessionState(session);
	}

	private void registerActions(ViewerSession session) {
		session.getActionRegistry().registerDescriptor(CYCLE_ACTION, ActionCategories.manipulation);
		session.getActionRegistry().registerDescriptor(CLEAR_ACTION, ActionCategories.manipulation);
		session.getActionRegistry().registerDescriptor(SHARPEN_ACTION, ActionCategories.manipulation);
		session.getActionRegistry().registerDescriptor(CLAHE_ACTION, ActionCategories.manipulation);
	}
}
