/*
 * An informational notification that lists newly arrived series by UID. The UID set is the event
 * source, toString joins it with commas, and acknowledging the notification makes the layout
 * manager lay out its current study again.
 */
package Viewer.Layout;

import com.google.common.base.Joiner;
import com.syrobex.lib.desktoputilities.notification.event.NotificationEvent;

import java.util.Optional;
import java.util.Set;

public class NewSeriesArrivalEvent extends NotificationEvent {

    private final StudyLayoutManager layoutController;

    public NewSeriesArrivalEvent(StudyLayoutManager layoutController, Set<String> seriesUids) {
        // getSeriesUids casts the source back to a Set, so that cast holds only because this
        // constructor stores the UID set as the source.
        super(seriesUids, 0, NotificationEvent.NotificationType.INFO);
        this.layoutController = layoutController;
    }

    public Set<String> getSeriesUids() {
        return (Set<String>) getSource();
    }

    @Override
    public Optional<String> getImageIconFilename() {
        return Optional.of("New_Images_Icon.png");
    }

    @Override
    public String getTitleKey() {
        return "NewSeriesArrival.Notification.Title";
    }

    @Override
    public Optional<String> getButtonKey() {
        return Optional.of("NewSeriesArrival.Notification.Button");
    }

    @Override
    public String toString() {
        return Joiner.on(", ").join(getSeriesUids());
    }

    @Override
    public void acknowledged(Object data) {
        // The data argument is ignored, and acknowledging always re-lays the manager's current
        // study, whatever UIDs were announced.
        layoutController.layoutStudy(layoutController.getCurrentStudy());
    }
}
