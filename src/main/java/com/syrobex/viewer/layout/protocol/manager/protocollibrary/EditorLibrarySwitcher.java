/*
 * Swaps the content of one panel between a library view and an editor view and tells registered
 * listeners which one is showing. showLibrary asks the supplier for a library component on every
 * call, notifies listeners with false and disables actions through the enabler. showEditor
 * installs a component from the caller and notifies with true, but leaves actions as they are.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerEditingListener;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerUtils;

import java.awt.BorderLayout;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class EditorLibrarySwitcher {

    /**
     * Listeners are weak keys with null values, so registering adds no strong reference and an
     * otherwise unreachable listener drops out; adding the same listener twice keeps one entry.
     */
    private final Map<ProtocolManagerEditingListener, Object> mEditingListeners = new WeakHashMap<>();
    private final JPanel mMainPanel;
    private final Consumer<Boolean> mActionsEnabler;
    private final Supplier<JComponent> mLibraryComponentSupplier;

    public EditorLibrarySwitcher(Supplier<JComponent> libraryComponentSupplier, Consumer<Boolean> actionsEnabler) {
        mLibraryComponentSupplier = Objects.requireNonNull(libraryComponentSupplier);
        mActionsEnabler = Objects.requireNonNull(actionsEnabler);

        mMainPanel = new JPanel(new BorderLayout());
    }

    public JPanel getComponent() {
        return mMainPanel;
    }

    public void addEditingListener(final ProtocolManagerEditingListener editingListener) {
        mEditingListeners.put(editingListener, null);
    }

    public void fireEditingEvent(final boolean isEditing) {
        // Iterates the live key set, so a listener that adds another listener from inside
        // libraryIsEditing changes the map during iteration.
        for (final ProtocolManagerEditingListener editingListener : mEditingListeners.keySet()) {
            editingListener.libraryIsEditing(isEditing);
        }
    }

    public void showLibrary() {
        // The supplier is called again on each switch back, so the library component can be
        // rebuilt rather than reused.
        ProtocolManagerUtils.setContent(getComponent(), mLibraryComponentSupplier.get());
        fireEditingEvent(false);
        mActionsEnabler.accept(false);
    }

    public void showEditor(final JComponent editorComponent) {
        ProtocolManagerUtils.setContent(getComponent(), editorComponent);
        fireEditingEvent(true);
    }
}
