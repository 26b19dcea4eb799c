/*
 * Builds the stream sessions for a newly connected channel: a server session over a memory-mapped
 * channel named by the session id, then a volume-load session on the channel itself. When the
 * shared-memory session cannot be created, the IOException is logged and only the volume-load
 * session is returned. The caller gets an immutable copy of the list.
 */
package Viewer.View3D.Fovia;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.volumerendering.service.lib.FoviaServerSession;
import com.syrobex.volumerendering.service.lib.StreamSessionFactory;
import com.syrobex.volumerendering.service.lib.VolumeLoadServerSession;
import com.syrobex.volumerendering.service.protocol.MappedByteBufferCommunicationChannelProvider;
import com.syrobex.volumerendering.service.protocol.StreamSession;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.jboss.netty.channel.Channel;

class FoviaSessionFactory extends StreamSessionFactory {

    @Override
    public List<StreamSession> createSessions(Channel channel, UUID sessionId) {
        List<StreamSession> sessions = Lists.newArrayList();
        try {
            // Added first when it succeeds, so when present it always comes before the volume-load
            // session.
            sessions.add(createServerSession(sessionId));
        } catch (IOException ex) {
            DebugUtilities.printException("Unable to create a fovia server shared memory stream.", ex);
        }
        sessions.add(new VolumeLoadServerSession(channel));
        return ImmutableList.copyOf(sessions);
    }

    private FoviaServerSession createServerSession(UUID sessionId) throws IOException {
        // The UUID's string form is the name given to the mapped buffer channel.
        return new FoviaServerSession(new MappedByteBufferCommunicationChannelProvider(sessionId.toString(), true));
    }

}
