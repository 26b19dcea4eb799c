/*
 * Parses the workspace setting into id and name pairs for the preference pane's combo box, where
 * toString supplies the text shown.
 */
package MelvaVo;

import java.util.ArrayList;
import java.util.List;

/**
 * A qiSpace (workspace) that PeerVue can be launched into. The site setting lists them as
 * comma-separated "id:name" entries; an entry without a name is named after its id.
 */
class QiSpaceConfig {
    private static final String ENTRY_SEPARATOR = ",";
    private static final String NAME_SEPARATOR = ":";

    final String id;
    final String name;

    QiSpaceConfig(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Blank entries are skipped; a null setting gives no workspace.
     */
    static QiSpaceConfig[] parse(String setting) {
        if (setting == null) {
            return new QiSpaceConfig[0];
        }
        List<QiSpaceConfig> workspaces = new ArrayList<QiSpaceConfig>();
        // Example: "a:Alpha, b" gives (a, Alpha) and (b, b), each part trimmed.
        for (String entry : setting.split(ENTRY_SEPARATOR)) {
            // Entries such as the middle one in "a,,b", or one that is only spaces, add no
            // workspace.
            if (entry.trim().isEmpty()) {
                continue;
            }
            // Only the first colon splits, so "x:y:z" gives id x and name "y:z".
            int separator = entry.indexOf(NAME_SEPARATOR);
            String id = (separator < 0 ? entry : entry.substring(0, separator)).trim();
            String name = (separator < 0 ? entry : entry.substring(separator + 1)).trim();
            workspaces.add(new QiSpaceConfig(id, name));
        }
        return workspaces.toArray(new QiSpaceConfig[workspaces.size()]);
    }

    /**
     * The combo box of the preference pane shows the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
