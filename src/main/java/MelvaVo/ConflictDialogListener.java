/*
 * Callback contract with one hook each for cancel, apply and confirm.
 */
package MelvaVo;

interface ConflictDialogListener {
    void onCancel();
    void onApply();
    void onConfirm();
}
