package Viewer.Session;

import Viewer.MouseHandler.ViewerMouseController;

import java.awt.Cursor;

/**
 * While a buttonless drag handler is set, the cursor follows that handler. Otherwise it follows
 * the default tool.
 */
class MouseBindingController$2 extends ViewerMouseController {
    final MouseBindingController controller;

    MouseBindingController$2(MouseBindingController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public Cursor getDefaultCursor() {
        if (!this.controller.draggingHandler.isPresent()) {
            return this.controller.defaultHandler.getDefaultCursor();
        } else {
            return this.controller.draggingHandler.get().getCursor();
        }
    }
}
