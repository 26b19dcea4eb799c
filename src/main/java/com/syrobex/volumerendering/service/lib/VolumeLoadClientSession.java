/*
 * Serves volume load requests arriving on a channel, where each message starts with an int type
 * code and a load also carries JSON parameters. A load builds a VolumeLoadWriter on the session's
 * buffer writer, records it under the message id, and runs loadSeries of the set VolumeDataSource
 * on a pooled thread, removing the entry once loadSeries returns. A cancel message with the same
 * id calls cancel on the recorded consumer. setVolumeDataSource must be called once before any
 * load request arrives.
 */
package com.syrobex.volumerendering.service.lib;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.volumerendering.service.protocol.FoviaProtocolSerializer;
import com.syrobex.volumerendering.service.protocol.ProtocolUtils;
import com.syrobex.volumerendering.service.protocol.VolumeLoadSession;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

public final class VolumeLoadClientSession extends VolumeLoadSession {

    /**
     * Set at most once: compareAndSet from null makes any later call throw, even when two threads
     * race to set it.
     */
    private AtomicReference<VolumeDataSource> mVolumeDataSource = new AtomicReference<VolumeDataSource>();
    /**
     * In-flight loads by message id; concurrent because loader threads remove entries while the
     * message-handling thread adds and reads them.
     */
    public final Map<Integer, VolumeDataConsumer> mCurrentLoads = Maps.newConcurrentMap();

    public VolumeLoadClientSession(Channel channel) {
        super(channel);
    }

    public void setVolumeDataSource(final VolumeDataSource volumeDataSource) {
        if (!mVolumeDataSource.compareAndSet(null, volumeDataSource)) {
            throw new UnsupportedOperationException("VolumeDataSource is already set!");
        }
    }

    @Override
    protected void consumeVolumeLoadMessage(final Integer messageId, final ChannelBuffer buffer) throws UnsupportedEncodingException {
        int type = buffer.readInt();
        // 5: volume load request, 6: cancel volume load
        if (type == 5) {
            doVolumeLoad(messageId, buffer);
        } else if (type == 6) {
            // A cancel for an id that is unknown or already finished finds no consumer and is
            // ignored.
            VolumeDataConsumer consumer = mCurrentLoads.get(messageId);
            if (consumer != null) {
                consumer.cancel();
            }
        } else {
            // Other codes only produce a warning and the rest of the buffer is left unread.
            DebugManager.getDefault().printWarning("Received unexpected volume load message type: " + type);
        }
    }

    private void doVolumeLoad(Integer messageId, ChannelBuffer buffer) throws UnsupportedEncodingException {
        String jsonParams = ProtocolUtils.readString(buffer);
        VolumeLoadingParameters loadingParams = FoviaProtocolSerializer.deserialize(jsonParams);

        // Checked on each request, so a load arriving before setVolumeDataSource throws instead of
        // waiting.
        VolumeDataSource source = mVolumeDataSource.get();
        if (source == null) {
            throw new UnsupportedOperationException("No VolumeDataSource set yet, cannot handle load requests!");
        }

        VolumeDataConsumer consumer = buildConsumer(messageId, loadingParams);
        // Registered before the task is submitted, so a cancel arriving right after the request
        // can already reach the consumer.
        mCurrentLoads.put(messageId, consumer);
        Runnable r = getLoadSeriesRunnable(messageId, source, consumer);
        ThreadCache.getUnderlyingThreadCache().execute(r);
    }

    private Runnable getLoadSeriesRunnable(final int messageId, final VolumeDataSource source, final VolumeDataConsumer consumer) {
        return new Runnable() {
            @Override
            public void run() {
                source.loadSeries(consumer);
                // The entry is removed only after loadSeries returns, so a cancel can reach the
                // consumer for the whole load.
                mCurrentLoads.remove(messageId);
            }
        };
    }

    private VolumeDataConsumer buildConsumer(Integer id, VolumeLoadingParameters params) {
        return new VolumeLoadWriter(id, params, getBufferWriter());
    }

}
