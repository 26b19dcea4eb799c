/*
 * Keeps the dialog's key handler on every component in the dialog's tree. When a component is
 * added, it and all its descendants get the key handler, and every container among them also gets
 * this listener, so later additions deeper in the tree are caught too. Removal undoes both,
 * recursively.
 */
package GuiUtilities.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

/**
 * Gives each component added anywhere in the dialog the dialog's key handler, so that Enter and
 * Escape work wherever the focus is; a component removed loses it again.
 */
class EnhancedDialogContainerHandler implements ContainerListener
{
    /**
     * The dialog whose mKeyHandler is spread over its components.
     */
    private final EnhancedDialog mDialog;

    EnhancedDialogContainerHandler(EnhancedDialog dialog)
    {
        mDialog = dialog;
    }

    @Override
    public void componentAdded(ContainerEvent e)
    {
        addKeyAndContainerListenerRecursively(e.getChild());
    }

    @Override
    public void componentRemoved(ContainerEvent e)
    {
        removeKeyAndContainerListenerRecursively(e.getChild());
    }

    private void addKeyAndContainerListenerRecursively(Component component)
    {
        // The handler is removed before it is added, so a component reached twice keeps one copy
        // and does not act twice on a key.
        component.removeKeyListener(mDialog.mKeyHandler);
        component.addKeyListener(mDialog.mKeyHandler);
        if (component instanceof Container)
        {
            Container container = (Container) component;
            // The same remove-then-add keeps a single copy of this listener on each container,
            // which keeps events from arriving twice.
            container.removeContainerListener(this);
            container.addContainerListener(this);
            // Children already present when the container is added are covered here, because no
            // add event will come for them.
            for (Component child : container.getComponents())
            {
                addKeyAndContainerListenerRecursively(child);
            }
        }
    }

    private void removeKeyAndContainerListenerRecursively(Component component)
    {
        // Both listeners are taken off the whole removed subtree, so it no longer reacts to the
        // dialog's keys if it is shown elsewhere.
        component.removeKeyListener(mDialog.mKeyHandler);
        if (component instanceof Container)
        {
            Container container = (Container) component;
            container.removeContainerListener(this);
            for (Component child : container.getComponents())
            {
                removeKeyAndContainerListenerRecursively(child);
            }
        }
    }
}
