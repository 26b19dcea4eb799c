package Viewer.MouseHandler;

import java.awt.Cursor;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import Viewer.Util.Log;

/**
 * Swaps the drag cursor as a drag enters and leaves drop targets; other drag events leave it
 * unchanged.
 */
class DragCursorListener
implements DragSourceListener
{
    private final Cursor enterCursor;
    private final Cursor exitCursor;


    /**
     * Construct Drag Cursor Listener.
     *
     * <p>This class will listen for drag events and set the cursor when a drag enters or exits a drop target.
     * </p>
     *
     * @param normal cursor to display when the drag enters a drop target
     * @param transparent cursor to display when the drag exits a drop target
     */
    public DragCursorListener( Cursor normal, Cursor transparent )
    {
        this.enterCursor = normal;
        this.exitCursor = transparent;
    }

    /** {@inheritDoc} */
    @Override
    public void dragDropEnd( DragSourceDropEvent dsde )
    {
        // Only logs; the cursor is not reset here.
        Log.debug("Drag and Drop operation ended.");
    }

    /** {@inheritDoc} */
    @Override
    public void dragEnter( DragSourceDragEvent dsde )
    {
        // Set on every entry, so moving between targets shows the enter cursor again.
        dsde.getDragSourceContext().setCursor(enterCursor);
    }

    /** {@inheritDoc} */
    @Override
    public void dragOver( DragSourceDragEvent dsde )
    {
    }

    /** {@inheritDoc} */
    @Override
    public void dragExit( DragSourceEvent dse )
    {
        // Stays the exit cursor until the drag enters a target again.
        dse.getDragSourceContext().setCursor(exitCursor);
    }

    /** {@inheritDoc} */
    @Override
    public void dropActionChanged( DragSourceDragEvent dsde )
    {
    }

    /**
     * Get Current exit Cursor.
     *
     * @return Cursor
     */
    public Cursor getExitCursor()
    {
        return exitCursor;
    }
}
