package MelvaVo;

/**
 * Ignores every callback and backs DEFAULT_LISTENER.
 */
final class NoOpConflictDialogListener implements ConflictDialogListener {

    @Override
    public void onApply() {
        // do nothing
    }

    @Override
    public void onCancel() {
        // do nothing
    }

    @Override
    public void onConfirm() {
        // do nothing
    }

}
