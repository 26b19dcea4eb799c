/*
 * Provides a header cell editor backed by a text field. A converter turns the field's text into a
 * list of filter values, and those values are sent to one listener as TextFieldFilterHeaderEvent
 * objects. Typing letters, digits or spaces restarts a one-shot 500 ms timer that reports the
 * values when it runs out. A configured firing key reports them at once if they differ from the
 * last values sent. prepareHeaderEditor records the starting values that cancelCellEditing
 * restores. mPreviousFilterValues is shared by the key handler and fireFilterChanged.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.Timer;

public class TextFieldFilterHeaderEditor extends DefaultCellEditor implements FilterHeaderEditor
{
    /**
     * Quiet period in milliseconds after the last counted keystroke before the timer reports the
     * filter.
     */
    private static final int DELAY_MS_BEFORE_FIRING_FILTER_CHANGE_EVENT = 500;
    /**
     * Passing this leaves the field with no tooltip, because Swing turns tooltips off for a null
     * text.
     */
    public static final String NO_TOOLTIP = null;

    public static final String FREE_TEXT_FILTER_TOOLTIP = FilterHeaderLocalization.getString("TextFieldFilterHeaderEditor.FreeText.Filter.Tooltip");

    private final GenericTableColumn mColumnEnum;
    final JTextField mTextField;
    final FilterValueConverter mFilterValueConverter;
    /**
     * Key codes, as in KeyEvent.getKeyCode, that report the filter at once instead of waiting for
     * the timer.
     */
    final List<Integer> mFilterChangeFiringKeys;
    private FilterHeaderListener mListener;
    Timer mFilterChangeTimer;
    /**
     * Values present when editing began, captured by prepareHeaderEditor and restored by
     * cancelCellEditing.
     */
    private List<?> mInitialFilterValues;
    /**
     * Last values reported or captured; key handling compares against these so an unchanged filter
     * is not sent again.
     */
    List<?> mPreviousFilterValues = Collections.EMPTY_LIST;

    public TextFieldFilterHeaderEditor(GenericTableColumn column)
    {
        this(column, Collections.<Integer>emptyList(), NO_TOOLTIP);
    }

    public TextFieldFilterHeaderEditor(GenericTableColumn column, List<Integer> firingKeys)
    {
        this(column, firingKeys, NO_TOOLTIP);
    }

    public TextFieldFilterHeaderEditor(GenericTableColumn column, List<Integer> firingKeys, String toolTip)
    {
        this(column, new GenericFilterValueConverter(), firingKeys, toolTip);
    }

    public TextFieldFilterHeaderEditor(GenericTableColumn column,
            FilterValueConverter filterValueConverter,
            List<Integer> filterChangeFiringKeys,
            String toolTip)
    {
        super(new FilterTextField(true, false));
        mColumnEnum = column;
        mFilterValueConverter = filterValueConverter;
        mFilterChangeFiringKeys = filterChangeFiringKeys;

        // editorComponent is the FilterTextField given to super, so this cast cannot fail.
        mTextField = (JTextField) editorComponent;
        setClickCountToStart(1);
        // DefaultCellEditor registered its own delegate on the field, and it is detached before
        // the replacement below is attached, so Enter is handled only once.
        mTextField.removeActionListener(delegate);
        delegate = new EditorDelegate()
        {
            @Override
            public void setValue(Object value)
            {
                // The header hands its list of filter values, shown as the converter writes them;
                // a null value shows as an empty field.
                mTextField.setText((value != null) ? mFilterValueConverter.convertToString((List<?>) value) : "");
            }

            @Override
            public Object getCellEditorValue()
            {
                // Raw text; getFilterValues parses it through the converter.
                return mTextField.getText();
            }
        };
        // On Enter the delegate's actionPerformed calls stopCellEditing, which also stops the
        // timer.
        mTextField.addActionListener(delegate);
        mTextField.addFocusListener(new FocusListener()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
            }

            @Override
            public void focusLost(FocusEvent e)
            {
                // Focus moving to another component ends the edit by notifying listeners directly,
                // not through stopCellEditing.
                if (e.getOppositeComponent() != mTextField)
                {
                    fireEditingStopped();
                }
            }
        });

        mTextField.addKeyListener(createKeyPressedListener());
        mFilterChangeTimer = createFilterChangedTimer();
        mTextField.setToolTipText(toolTip);
    }

    private Timer createFilterChangedTimer()
    {
        Timer timer = new Timer(DELAY_MS_BEFORE_FIRING_FILTER_CHANGE_EVENT, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                fireFilterChanged(TextFieldFilterHeaderEvent.TIMER_CAUSE);
            }
        });
        // restart on each keystroke resets the countdown, so typing "a" at 0 ms and "b" at 300 ms
        // gives a single report at 800 ms.
        timer.setRepeats(false);
        timer.setCoalesce(true);
        timer.setInitialDelay(DELAY_MS_BEFORE_FIRING_FILTER_CHANGE_EVENT);
        return timer;
    }

    private KeyAdapter createKeyPressedListener()
    {
        return new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                // keyPressed runs before the character reaches the field, and keys without a
                // character, such as arrows, Backspace or Delete, only count if they are listed
                // firing keys.
                if (Character.isLetterOrDigit(e.getKeyChar())
                        || Character.isSpaceChar(e.getKeyChar())
                        || mFilterChangeFiringKeys.contains(e.getKeyCode()))
                {
                    if (mFilterChangeFiringKeys.contains(e.getKeyCode())
                            && !getFilterValues().equals(mPreviousFilterValues))
                    {
                        mFilterChangeTimer.stop();
                        fireFilterChanged(e.getKeyCode());
                    }
                    // Restarted in both branches, so the timer also fires after an immediate
                    // report.
                    mFilterChangeTimer.restart();
                }
            }
        };
    }

    /**
     * cause is a key code, TIMER_CAUSE or CANCEL_CAUSE, and the values are recorded as previous
     * even when no listener is set.
     */
    final void fireFilterChanged(Object cause)
    {
        if (mListener != null)
        {
            mListener.filterValueChanged(new TextFieldFilterHeaderEvent(mColumnEnum, getFilterValues(), cause));
        }
        mPreviousFilterValues = getFilterValues();
    }

    @Override
    public void setFilterValues(List<?> values)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        final String valueText = mFilterValueConverter.convertToString(values);
        final String text = mTextField.getText();
        // The field is rewritten only when the texts differ beyond case and surrounding spaces, so
        // "  Foo" stays as typed when the values convert to "foo".
        if (valueText != null)
        {
            if (!text.trim().equalsIgnoreCase(valueText.trim()))
            {
                mTextField.setText(valueText);
            }
        }
        else
        {
            // A null conversion clears the field, but only when it holds something other than
            // blanks.
            if (!text.trim().isEmpty())
            {
                mTextField.setText("");
            }
        }
    }

    @Override
    public void resetFilterValues()
    {
        // The empty list's result depends on the converter, and both an empty string and null end
        // with a blank field.
        setFilterValues(Collections.EMPTY_LIST);
    }

    @Override
    public List getFilterValues()
    {
        return mFilterValueConverter.convertFromString(getCellEditorValue().toString());
    }

    @Override
    public void prepareHeaderEditor(MouseEvent event)
    {
        // Both snapshots start equal, so the first firing key only reports once the text has
        // changed.
        mInitialFilterValues = getFilterValues();
        mPreviousFilterValues = getFilterValues();
    }

    @Override
    public boolean stopCellEditing()
    {
        // Stopped first so no delayed report arrives after the edit has ended.
        mFilterChangeTimer.stop();
        return super.stopCellEditing();
    }

    @Override
    public void cancelCellEditing()
    {
        mFilterChangeTimer.stop();
        // Compared with List.equals, the initial values are restored and announced only when the
        // filter actually changed.
        if (!getFilterValues().equals(mInitialFilterValues))
        {
            setFilterValues(mInitialFilterValues);
            fireFilterChanged(TextFieldFilterHeaderEvent.CANCEL_CAUSE);
        }
        super.cancelCellEditing();
    }

    @Override
    public void setFilterListener(FilterHeaderListener listener)
    {
        mListener = listener;
    }

    @Override
    public GenericTableColumn getColumnId()
    {
        return mColumnEnum;
    }
}
