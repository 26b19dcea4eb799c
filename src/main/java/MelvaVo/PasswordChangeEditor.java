/*
 * Table cell editor for a login row that swaps its renderer between a password-change component
 * and a message panel. Callers show the change form, mark it busy, attach a result callback, and
 * later replace it with a success or error message; showChangeDialog puts a fresh form back.
 * Methods that need the form throw IllegalStateException once a message panel has replaced it,
 * while cancelChange does nothing in that case.
 */
package MelvaVo;

import com.syrobex.viewer.launcher.LauncherMessages;
import com.syrobex.viewer.launcher.BookmarkCallback;

import java.awt.Component;
import java.util.Optional;

import javax.swing.JTable;

public class PasswordChangeEditor extends ComponentCellEditor
{
    private static final long serialVersionUID = -7946199846157825229L;

    public PasswordChangeEditor(LoginTable loginTable, Optional<String> currentUserName)
    {
        super(new PasswordCellComponent(loginTable, currentUserName));
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column)
    {
        // The cell value must be a LoginRow; any other type throws ClassCastException.
        LoginRow userRow = (LoginRow) value;
        setItem(userRow);
        return getRenderer().getRendererComponent(userRow, row);
    }

    @Override
    public int getItemHeight(final LoginRow item)
    {
        // The height follows the current renderer, so it becomes 120 pixels once a message panel
        // replaces the form.
        return ((ComponentRenderer)getRenderer()).getRowHeight();
    }

    public void setBusy(boolean busy)
    {
        getChangeState().setEnabledState(busy);
    }

    public void showChangeDialog(Optional<String> currentUserName)
    {
        // The owning table is taken from the outgoing renderer, so the new component attaches to
        // the same table.
        LoginTable loginTable = getRenderer().getOwner();
        setRenderer(new PasswordCellComponent(loginTable, currentUserName));
    }

    public void showSuccessMessage()
    {
        LoginTable loginTable = getRenderer().getOwner();
        String message = LauncherMessages.getMessage("PasswordChangeDialog.Success.Message");
        setRenderer(new MessageLabelPanel(loginTable, message, true));
    }
    public void showErrorMessage(String errorMessage)
    {
        LoginTable loginTable = getRenderer().getOwner();
        setRenderer(new MessageLabelPanel(loginTable, errorMessage, false));
    }

    public void setResultHandler(BookmarkCallback resultHandler)
    {
        getChangeState().setCallback(resultHandler);
    }

    private PasswordCellComponent getChangeState()
    {
        CellRendererBase renderer = getRenderer();
        if(renderer instanceof PasswordCellComponent)
        {
            return (PasswordCellComponent)renderer;
        }
        throw new IllegalStateException("No longer changing the password");
    }

    public void cancelChange()
    {
        CellRendererBase renderer = getRenderer();
        if(renderer instanceof PasswordCellComponent)
        {
            ((PasswordCellComponent)renderer).focusPassword();
        }
    }
}
