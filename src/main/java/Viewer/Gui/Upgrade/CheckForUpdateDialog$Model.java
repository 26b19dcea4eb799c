package Viewer.Gui.Upgrade;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The track choice of a CheckForUpdateDialog. Every change of the current track is saved to the
 * preferences at once, so the check started from the dialog uses the chosen track.
 */
class CheckForUpdateDialog$Model extends MapDataModel {

    private static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(
        CheckForUpdateDialog.currentTrackProperty, CheckForUpdateDialog.availableTracksProperty));

    final CheckForUpdateDialog dialog;

    CheckForUpdateDialog$Model(CheckForUpdateDialog dialog, String currentTrack, List availableTracks) {
        this.dialog = dialog;
        super.setProperty(CheckForUpdateDialog.availableTracksProperty, availableTracks);
        super.setProperty(CheckForUpdateDialog.currentTrackProperty, currentTrack);
    }

    @Override
    public Collection getProperties() {
        return PROPERTIES;
    }

    @Override
    public void setProperty(ModelProperty prop, Object value) {
        super.setProperty(prop, value);
        if (prop == CheckForUpdateDialog.currentTrackProperty) {
            dialog.saveSelectedTrack();
        }
    }
}
