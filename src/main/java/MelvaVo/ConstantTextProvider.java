/*
 * Supplies empty strings for both patient name and ID to the demo search pane built by
 * DialogLauncher.
 */
package MelvaVo;

class ConstantTextProvider implements SearchFieldValues {
    final DialogLauncher owner;

    ConstantTextProvider(DialogLauncher owner) {
        this.owner = owner;
    }

    @Override
    public String getPatientName() {
        return "";
    }

    @Override
    public String getPatientId() {
        return "";
    }
}
