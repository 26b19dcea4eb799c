/*
 * Contract for a per-view playback control: three queried states (first, second, last), lock and
 * selection flags, a level and loop-mode binding copied between controls, the Swing component
 * shown under a view, and release when it is removed.
 */
package MelvaVo;

import javax.swing.JComponent;

public interface SyncControl {

    void activateFirst();

    void setActive(boolean active);

    void setDeselected(boolean clearLock);

    void activateLast();

    boolean isFirstActive();

    boolean isLastActive();

    boolean isSecondActive();

    boolean isLocked();

    boolean isSelected();

    int getLevel();

    void setLevel(int level);

    CineLoopMode getBinding();

    void setBinding(CineLoopMode binding);

    void setSelected(boolean selected);

    JComponent createComponent();

    void release();
}
