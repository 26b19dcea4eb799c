package com.syrobex.lib.desktoputilities.util.ui;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.ComboBoxUtilities;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;
import org.jdesktop.swingx.autocomplete.ObjectToStringConverter;

/**
 * ComboBox with completion and autoselection.
 *
 * <p>
 * <b>AutoSelection</b> is automatically performed when, in editable mode:
 * <ul>
 * <li>The user hits the <code>ENTER</code> key.
 * <li>An item is selected from the pop-up menu.
 * </ul>
 * </p>
 *
 * <p>
 * <b>Completion</b> is performed by
 * {@link org.jdesktop.swingx.autocomplete.AutoCompleteDecorator}.
 * </p>
 * */
@SuppressWarnings("serial")
public class AutoCompleteComboBox<T> extends JComboBox<T> {
    /**
     * Callback that is executed as soon as user selects an item.
     *
     * @param <I> the type of the selected item
     */
    public interface ItemSelector<I> {
        /**
         * Invoked when user has selected an item.
         *
         * @param item item that was selected
         **/
        public void itemSelected(I item);
    }

    /**
     * Never null; the no-arg constructors supply a no-op selector, so fireItemSelected calls it
     * without a check.
     */
    private final ItemSelector<T> mItemSelector;

    /**
     * Create a new {@link AutoCompleteComboBox} with the specified item selection listener and object to string converter.
     *
     * @param itemSelector    callback that will be notified when item is selected; must not be {@code null}
     * @param objectConverter converts combo box items to string so the autocomplete works correctly
     */
    public AutoCompleteComboBox(final ItemSelector<T> itemSelector, final ObjectToStringConverter objectConverter) {
        super();
        // A null selector is rejected here rather than at the first Enter press or mouse release.
        mItemSelector = Preconditions.checkNotNull(itemSelector);
        AutoCompleteDecorator.decorate(this, objectConverter);
        // Assumes the editor component is a text component; the border and key listener go on the
        // editor present after decoration.
        final JTextComponent editorComponent = (JTextComponent) getEditor().getEditorComponent();
        // Adds 5 pixels of left padding inside the editor's existing border, which stays as the
        // outer border.
        final Border emptyBorder = BorderFactory.createEmptyBorder(0, 5, 0, 0);
        final Border initialBorder = editorComponent.getBorder();
        editorComponent.setBorder(BorderFactory.createCompoundBorder(initialBorder, emptyBorder));
        editorComponent.addKeyListener(createComboBoxEditorKeyAdapter());
    }

    /** Equivalent to {@link #AutoCompleteComboBox(ItemSelector, ObjectToStringConverter)} using
     * <code>{@link #createNullTolerantConverter(Function)}(com.google.common.base.Functions.toStringFunction())</code>
     * (use the {@code toString} method of the object) */
    public AutoCompleteComboBox(final ItemSelector<T> itemSelector) {
        this(itemSelector, createNullTolerantConverter(Functions.<T>toStringFunction()));
    }

    /** Equivalent to {@link #AutoCompleteComboBox(ItemSelector, ObjectToStringConverter)} with no-op {@link ItemSelector} */
    public AutoCompleteComboBox(final ObjectToStringConverter objectToStringConverter) {
        this(AutoCompleteComboBox.<T>createNoopItemSelector(), objectToStringConverter);
    }

    /** Equivalent to {@link #AutoCompleteComboBox(ItemSelector)} with no-op {@link ItemSelector} */
    public AutoCompleteComboBox() {
        this(AutoCompleteComboBox.<T>createNoopItemSelector());
    }

    /**
     * {@inheritDoc} A {@code null} object clears the selection; any other object is only selected if it is
     * an item of this combo box.
     */
    @Override
    public void setSelectedItem(final Object anObject) {
        // Null skips the item lookup, so clearing the selection always works.
        if (anObject == null) {
            super.setSelectedItem(null);
            return;
        }

        // A non-null object that is not an item leaves the current selection unchanged.
        final Optional<Integer> itemIndex = ComboBoxUtilities.getItemIndex(anObject, this);
        itemIndex.ifPresent(it -> super.setSelectedItem(anObject));
    }

    /**
     * Always installs a BasicComboBoxUI, whatever the current look and feel. JComboBox calls this
     * from its constructor, before mItemSelector is set; the selector is only read later, when
     * events fire.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void updateUI() {
        // the mouse listener of the popup's list is wrapped so that a mouse selection fires the
        // item selector (the popup's own mouse listener watches the combo box and its arrow)
        setUI(new BasicComboBoxUI() {
            @Override
            protected ComboPopup createPopup() {
                return new BasicComboPopup(comboBox) {
                    @Override
                    protected MouseListener createListMouseListener() {
                        return createComboPopupMouseListener(super.createListMouseListener());
                    }
                };
            }
        });
    }

    /**
     * Convenience method that returns a converter that will properly handle null values
     * @param objectToString the function/logic used to do the conversion
     * */
    public static <T> ObjectToStringConverter createNullTolerantConverter(final Function<T, String> objectToString) {
        return new ObjectToStringConverter() {
            @SuppressWarnings("unchecked")
            @Override
            public String getPreferredStringForItem(final Object item) {
                // Null items, such as a cleared selection, show as an empty string and never reach
                // the function.
                if (item == null) {
                    return "";
                } else {
                    // Unchecked cast: the function gets whatever the model holds.
                    return objectToString.apply((T) item);
                }
            }
        };
    }

    /** This wraps the original {@link MouseListener} so we can intercept a few events */
    final MouseListener createComboPopupMouseListener(final MouseListener originalListener) {
        // Forwards every event unchanged; only a release also fires the item selector.
        return new MouseListener() {
            @Override
            public void mouseReleased(final MouseEvent anEvent) {
                originalListener.mouseReleased(anEvent);
                // here, the combo selection has been updated from the original listener
                fireItemSelected();
            }

            @Override
            public void mousePressed(final MouseEvent anEvent) {
                originalListener.mousePressed(anEvent);
            }

            @Override
            public void mouseExited(final MouseEvent anEvent) {
                originalListener.mouseExited(anEvent);
            }

            @Override
            public void mouseEntered(final MouseEvent anEvent) {
                originalListener.mouseEntered(anEvent);
            }

            @Override
            public void mouseClicked(final MouseEvent anEvent) {
                originalListener.mouseClicked(anEvent);
            }
        };
    }

    /**
     * @return a combobox editor key adapter that fires an autoselection on enter pressed.
     */
    private KeyAdapter createComboBoxEditorKeyAdapter() {
        return new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                // Fires on every Enter press, even when the selection did not change, so the
                // selector can see the same item repeatedly.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    fireItemSelected();
                }
            }
        };
    }

    /** Method wrapping the actual item selection code (invoke the listener). */
    @SuppressWarnings("unchecked")
    final void fireItemSelected() {
        final Object selectedItem = getSelectedItem();
        // With nothing selected the selector is not called.
        if (selectedItem != null) {
            mItemSelector.itemSelected((T) selectedItem);
        }
    }

    /** Provides a dummy item selector. */
    private static <T> ItemSelector<T> createNoopItemSelector() {
        return new ItemSelector<T>() {
            @Override
            public void itemSelected(final T obj) {
                // do nothing
            }
        };
    }
}
