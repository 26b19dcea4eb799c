package Viewer.Gui.ViewingArea;

import MelvaVo.Icons;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * JPanel for ImageViewComponentManager
 */
class ExpandablePanel extends JPanel {
	/**
	 * ToggleMouseListener flips this flag directly before it calls expand or collapse.
	 */
	boolean expanded = false;

	private JButton toggleButton;
	final ImageViewComponentManager manager;

	ExpandablePanel(ImageViewComponentManager manager) {
		super(new BorderLayout());
		this.manager = manager;
		setupComponents();
		registerScaling();
	}

	private void registerScaling() {
		ResolutionManager.manage(this, new ScaleUpdater(this));
	}

	/**
	 * updates the preferred sizes of the toggle button and this panel.
	 */
	final void updatePreferredSize() {
	    // The default is 24 px with no visible entries. Otherwise the first entry's renderer
	    // height is scaled and 13 added; 20 at scale 1.5 gives 43.
	    int height = 24;
		if (!manager.visibleEntries.isEmpty()) {
			height = manager.visibleEntries.iterator().next().getPreferredHeight();
			height = ScaleFactor.getProperty(manager.flowPanel).scale(height);
			height += 13;
		}

		// While the animated panel sits in a container, its preferred height wins and the minimum
		// sizes are left unchanged.
		if (manager.animatedPanel.getParent() != null) {
			height = manager.animatedPanel.getPreferredSize().height;
		} else {
			toggleButton.setMinimumSize(new Dimension(20, height));

			this.setMinimumSize(new Dimension(expanded ? 20 : 150, height));
		}

		toggleButton.setPreferredSize(new Dimension(20, height));
		// The panel is 20 px wide when expanded, just the toggle strip, and 150 px when collapsed.
		this.setPreferredSize(new Dimension(expanded ? 20 : 150, height));

		this.revalidate();
		this.repaint();
	}

	/**
	 * Creates the components for the animated panel.
	 */
	private void setupComponents() {
		this.setOpaque(false);
		this.setCursor(ImageViewComponentManager.HAND_CURSOR);
		this.setBorder(new EmptyBorder(0, 0, 0, 0));

		this.toggleButton = new JButton("");
		this.add(toggleButton, BorderLayout.EAST);

		MouseListener ml = createMouseListener();
		this.addMouseListener(ml);
		toggleButton.addMouseListener(ml);

		// These initial sizes are overwritten by the updatePreferredSize call at the end.
		this.setPreferredSize(new Dimension(150, manager.animatedPanel.getPreferredSize().height));
		toggleButton.setCursor(ImageViewComponentManager.HAND_CURSOR);
		toggleButton.setRequestFocusEnabled(false);
		toggleButton.setBorder(new EmptyBorder(0, 0, 0, 0));
		toggleButton.setPreferredSize(new Dimension(20, manager.animatedPanel.getPreferredSize().height));
		toggleButton.setOpaque(true);
		addResizeListener();

		updatePreferredSize();
	}

	/**
	 * Registers the ResizeListner to the animated panel.
	 */
	private void addResizeListener() {
		manager.animatedPanel.addComponentListener(new ResizeListener(this));
	}

	/**
	 * Toggles the current expansion status
	 * 
	 * @param status
	 *            determines whether or not the panel will be expanded
	 * @param animate
	 *            determines if animation should be used
	 */
	public void setExpanded(boolean status, boolean animate) {
		// Collapsing through here never animates; the animate flag affects only expanding.
		if (status) {
			expand(animate);
		} else {
			collapse(false);
		}
	}

	/**
	 * Changes the arrow icon for the toggle button
	 * 
	 * @param status
	 *            expanded or contracted
	 */
	private void updateIcon(boolean status) {
		expanded = status;
		ImageIcon icon;
		if (expanded) {
			icon = Icons.getIcon("arrowOpaqueRight.png");
		} else {
			icon = Icons.getIcon("arrowOpaqueLeft.png");
		}
		toggleButton.setIcon(icon);
	}

	/**
	 * Determines whether or not the panel can expand
	 * 
	 * @return true if a visible entry is not expanded or an overlay component is present
	 */
	final boolean hasExpandedItems() {
		// True as soon as one visible entry is not expanded, or whenever an overlay component
		// exists; false with no entries and no overlay.
		boolean expandStatus = false;
		for (ExpandableComponent item : manager.visibleEntries) {
			expandStatus = !item.isExpanded();
			if (expandStatus) {
				break;
			}
		}

		if (manager.overlayComponent != null) {
			expandStatus = true;
		}

		return expandStatus;
	}

	/**
	 * Expands the animated panel
	 * 
	 * @param animate
	 *            determines if animation should be used
	 */
	final void expand(boolean animate) {
		// The flow panel is rebuilt with the animated panel first; this strip follows it only
		// under a NORTH constraint.
		manager.flowPanel.removeAll();
		this.setPreferredSize(new Dimension(20, manager.animatedPanel.getPreferredSize().height));
		// When animating, the panel starts hidden and setExpanded(true, null) at the end, after
		// the revalidate, reveals it.
		if(animate){
			manager.animatedPanel.setVisible(false);
		}else{
			manager.animatedPanel.setVisible(true);
		}
		
		manager.flowPanel.add(manager.animatedPanel);
		if (BorderLayout.NORTH.equals(manager.parentConstraint)) {
			manager.flowPanel.add(this);
		}
		if(!manager.visibleEntries.isEmpty()){
			manager.animatedPanel.setBorder(new LineBorder(Color.GRAY, 1));
		}
		
		updateIcon(true);

		manager.parentComponent.revalidate();
		manager.repaintParent();

		if(animate){
			manager.animatedPanel.startAnimation(true, null);
		}
	}

	/**
	 * Collapses the animated panel
	 * 
	 * @param animate
	 *            if animated should be used
	 */
	final void collapse(boolean animate) {
		if (!animate) {
			restoreCollapsed();
			return;
		}
		// restoreCollapsed is handed to the animated panel as its callback, not run here.
		Runnable r = new CollapseRunnable(this);
		manager.animatedPanel.startAnimation(false, r);
	}

	/**
	 * Restores the panel to its original state.
	 */
	final void restoreCollapsed() {
		// updatePreferredSize replaces this preferred size right after the flow panel is emptied.
		this.setPreferredSize(new Dimension(150, manager.animatedPanel.getPreferredSize().height));

		manager.flowPanel.removeAll();

		updateIcon(false);

		updatePreferredSize();

		manager.flowPanel.add(this);

		manager.parentComponent.revalidate();
		manager.repaintParent();
	}

	/**
	 * Activate the first ExpandableComponent. Only called when no
	 * ExpandableComponent is collapsed.
	 */
	final void activateFirstItem() {
		// Nothing happens with no entries; otherwise the first entry's collapse is called.
		if (manager.entries.isEmpty()) {
			return;
		}
		manager.entries.values().iterator().next().collapse();
	}

	private MouseListener createMouseListener() {
		return new ToggleMouseListener(this);
	}

}
