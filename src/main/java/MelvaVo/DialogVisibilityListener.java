/*
 * Passes the agreement pane's boolean to the dialog's search visibility; false also clears any
 * displayed results.
 */
package MelvaVo;

class DialogVisibilityListener implements BooleanListener {
    final BreakGlassDialog setVisible;

    DialogVisibilityListener(BreakGlassDialog setVisible) {
        this.setVisible = setVisible;
    }

    @Override
    public void onChanged(boolean visible) {
        setVisible.setSearchVisible(visible);
    }
}
