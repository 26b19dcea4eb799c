/*
 * Implements SyncControl by mapping its three states onto play states of a CineModel: first is
 * PLAY, second is STOP, last is PAUSE. The lock flag lives in a toggle ButtonModel that the button
 * from createToggleButton shares, while the level lives in a slider controller. The static helpers
 * build the control panel, make its nested components unfocusable, and make a mouse release on any
 * nested component select the view's cell through applyViewBinding.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public abstract class AbstractSyncControl implements SyncControl {

    /**
     * Receives all play-state, reverse and loop-mode changes; every is...Active query reads its
     * state back.
     */
    protected CineModel controller;
    /**
     * Holds the level read by getLevel and written by setLevel; the value is passed through
     * without checks.
     */
    protected SpatialCineSliderController levelState = new SpatialCineSliderController();
    /**
     * Lock selection flag; the button built by createToggleButton uses this same model, so
     * clicking it and calling setSelected change one flag.
     */
    protected ButtonModel toggleModel = new JToggleButton.ToggleButtonModel();

    public AbstractSyncControl(CineModel controller) {
        this.controller = controller;
    }

    @Override
    public void activateFirst() {
        controller.setPlayState(CinePlayState.PLAY);
    }

    @Override
    public void setActive(boolean active) {
        // The flag goes only to the model's reverse setting; playback is started whichever value
        // is passed.
        controller.setReverse(active);
        controller.setPlayState(CinePlayState.PLAY);
    }

    @Override
    public void setDeselected(boolean clearLock) {
        // With clearLock false, a selected lock keeps the current play state; with clearLock true,
        // playback stops even when locked.
        if (clearLock || !toggleModel.isSelected()) {
            controller.setPlayState(CinePlayState.STOP);
        }
    }

    @Override
    public final void activateLast() {
        controller.setPlayState(CinePlayState.PAUSE);
    }

    @Override
    public boolean isFirstActive() {
        return controller.isInState(CinePlayState.PLAY);
    }

    @Override
    public boolean isLastActive() {
        return controller.isInState(CinePlayState.PAUSE);
    }

    @Override
    public boolean isSecondActive() {
        return controller.isInState(CinePlayState.STOP);
    }

    @Override
    public boolean isLocked() {
        // Reported from the model's stopped state, not from toggleModel; isSelected is what reads
        // the toggle.
        return controller.isStopped();
    }

    @Override
    public int getLevel() {
        return levelState.getValue();
    }

    @Override
    public void setLevel(int level) {
        levelState.setValue(level);
    }

    @Override
    public CineLoopMode getBinding() {
        return controller.getLoopMode();
    }

    @Override
    public void setBinding(CineLoopMode binding) {
        controller.setLoopMode(binding);
    }

    @Override
    public void setSelected(boolean selected) {
        toggleModel.setSelected(selected);
    }

    @Override
    public boolean isSelected() {
        return toggleModel.isSelected();
    }

    @Override
    public void release() {
        // Stops regardless of the lock; ImageViewSyncManager calls this when it removes the
        // control from a view.
        controller.setPlayState(CinePlayState.STOP);
    }

    /**
     * Shows the unlock icon while deselected and the lock icon while selected, both scaled to 15
     * by 15.
     */
    protected AbstractButton createToggleButton() {
        JToggleButton button = new DarkToggleButton(toggleModel);
        button.setBorder(BorderFactory.createEmptyBorder(3,8,3,8));
        button.setIcon(Icons.getScaledIcon("unlock.png", 15, 15));
        button.setSelectedIcon(Icons.getScaledIcon("lock.png", 15, 15));
        return button;
    }

    protected static void applyViewBinding(final ImageView view) {
        SeriesView seriesView = view.getViewingArea();
        // Selects, in the enclosing viewing area, the cell at the series view's absolute grid
        // index together with the view's current image index.
        seriesView.getViewingArea().setSelection(seriesView.getAbsoluteGridIndex(), view.getImageIndex());
    }

    protected static JPanel createPanel() {
        JPanel panel = new JPanel();
        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        panel.setLayout(new GridBagLayout());
        panel.setBackground(Color.BLACK);
        panel.setBorder(BorderFactory.createEmptyBorder());
        return panel;
    }

    /**
     * Makes all nested components unfocusable so they do not take focus from the ImageView.
     */
    protected static void disableFocus(Container component) {
        // Recurses only through JComponent children; plain AWT components and anything inside them
        // stay focusable, and the container passed in is itself left unchanged.
        Component[] children = component.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JComponent) {
                JComponent child = (JComponent) children[i];
                child.setFocusable(false);
                disableFocus(child);
            }
        }
    }

    protected static void addClickListeners(Container component, final ImageView view) {
        Component[] children = component.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JComponent) {
                JComponent child = (JComponent) children[i];
                // One listener is added per nested component and per call, so calling this twice
                // on the same container makes each release run applyViewBinding twice.
                child.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent event) {
                        applyViewBinding(view);
                    }
                });
                addClickListeners(child, view);
            }
        }
    }

    /**
     * Wraps the panel in a black, vertically stacked container with the panel centered.
     */
    protected static JPanel wrapPanel(JPanel panel, ImageView view) {
        // Both passes touch only the panel's nested components, so they must run on a fully built
        // panel; components added later get neither treatment.
        disableFocus(panel);
        addClickListeners(panel, view);
        JPanel wrapper = new JPanel();
        // Capping the maximum size at the preferred size stops BoxLayout from stretching the panel
        // to the wrapper's width, so the centre alignment has room to take effect.
        panel.setMaximumSize(panel.getPreferredSize());
        panel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        wrapper.setBackground(Color.black);
        wrapper.setLayout(new BoxLayout(wrapper, BoxLayout.Y_AXIS));
        wrapper.add(panel);
        return wrapper;
    }
}
