/*
 * Holds the names of the list editing actions (up, down, add, copy, edit, remove, import, export)
 * as constants. The private constructor prevents instances.
 */
package Viewer.Preferences;

final class ActionNames {
    private static final String upAction = "up";
    private static final String downAction = "down";
    private static final String addAction = "add";
    private static final String copyAction = "copy";
    private static final String editAction = "edit";
    private static final String removeAction = "remove";
    private static final String importAction = "import";
    private static final String exportAction = "export";

    private ActionNames() {
    }
}
