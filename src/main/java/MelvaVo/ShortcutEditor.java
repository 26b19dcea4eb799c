package MelvaVo;

import javax.swing.JComponent;

import rx.Observable;

/**
 * Editor component for one shortcut value of type T.
 */
public interface ShortcutEditor<T>
{
    void clear();

    T getValue();

    JComponent getComponent();

    void selectAll();
    
    /**
     * @return an observable of changes made to the current shortcut.
     */
    Observable<ShortcutTarget> getChanges();
}
