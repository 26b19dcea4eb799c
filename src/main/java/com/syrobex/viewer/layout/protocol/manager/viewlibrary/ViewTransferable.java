/*
 * Pairs a drag source with the view tile being dragged so a drop handler can reach both. The two
 * references are set at construction and only read afterwards.
 */
package com.syrobex.viewer.layout.protocol.manager.viewlibrary;

public class ViewTransferable {
    private final DnDViewLibrary.ViewDragSource mViewDragSource;
    private final ViewItemView mViewItemView;

    public ViewTransferable(final DnDViewLibrary.ViewDragSource viewDragSource, final ViewItemView viewItemView) {
        mViewDragSource = viewDragSource;
        mViewItemView = viewItemView;
    }

    public DnDViewLibrary.ViewDragSource getViewDragSource() {
        return mViewDragSource;
    }

    public ViewItemView getViewItemView() {
        return mViewItemView;
    }
}
