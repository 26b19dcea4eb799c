/*
 * Common base for series tasks that are themselves ConnectionState states. It holds the state
 * machine through StatefulTask and keeps a non-null StateFactory for subclasses. Study-info
 * updates and removals are ignored.
 */
package MelvaVo;

import Viewer.StudyInfo.ImageGeometry;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;

public abstract class SeriesTaskBase extends StatefulTask<ConnectionState> implements ConnectionState {

    private final StateFactory configuration;

    public SeriesTaskBase(StateMachine<ConnectionState> stateMachine, StateFactory configuration) {
        super(stateMachine);
        this.configuration = Preconditions.checkNotNull(configuration);
    }

    @Override
    public void onStudyInfoUpdated(ImmutableMap<PersistentImageId, ImageGeometry> updated) {
        // no action
    }

    @Override
    public void onStudyInfoRemoved(ImmutableMap<PersistentImageId, ImageGeometry> removed) {
        // no action
    }

    /**
     * Never null, because the constructor rejects a null factory.
     */
    protected StateFactory getConfiguration() {
        return configuration;
    }

}
