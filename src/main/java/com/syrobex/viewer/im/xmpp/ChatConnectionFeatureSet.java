/*
 * Probes an XMPP server for the optional features listed in ConnectionFeature and keeps the result
 * for later lookups. discover does the blocking work. One service discovery request marks each
 * feature as supported or not. The broadcast feature then needs an extra IQ round trip, and its
 * reply becomes that feature's value; if that round trip fails, the feature is dropped. The flags
 * and values are copied into synchronized maps and read through supportsFeature and getFeature.
 */
package com.syrobex.viewer.im.xmpp;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.BroadcastIQ;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.packet.DiscoverInfo;

class ChatConnectionFeatureSet implements ChatConnectionFeatures {
    /**
     * Both maps are filled by copying the constructor arguments, so later changes to the caller's
     * maps are not seen here.
     */
    private final Map<ConnectionFeature, Boolean> enabledFeatures = Collections.synchronizedMap(new HashMap<ConnectionFeature, Boolean>());
    private final Map<ConnectionFeature, Object> featureValues = Collections.synchronizedMap(new HashMap<ConnectionFeature, Object>());

    ChatConnectionFeatureSet(Map<ConnectionFeature, Boolean> enabledFeatures,
            Map<ConnectionFeature, Object> featureValues) {
        this.enabledFeatures.putAll(enabledFeatures);
        this.featureValues.putAll(featureValues);
    }

    @Override
    public boolean supportsFeature(ConnectionFeature feature) {
        Boolean value = enabledFeatures.get(feature);
        // A feature with no entry, such as the broadcast feature after a failed query, reads as
        // unsupported.
        return value == null ? Boolean.FALSE : value ;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getFeature(ConnectionFeature feature) {
        // The cast is unchecked: asking for the wrong type fails with ClassCastException where the
        // caller assigns the result, and an absent feature yields null.
        return (T) featureValues.get(feature);
    }

    public static ChatConnectionFeatures discover(XMPPConnection connection) throws XMPPException {
        // The discovery request and the broadcast query below both wait for server replies, so
        // this check comes first.
        EventQueueUtilities.ensureNotEventDispatcherThread();
        Map<ConnectionFeature, Boolean> enabledFeatures = Maps.newHashMap();
        Map<ConnectionFeature, Object> featureValues = Maps.newHashMap();
        ServiceDiscoveryManager manager = ServiceDiscoveryManager.getInstanceFor(connection);
        DiscoverInfo discoveryInfo = manager.discoverInfo(connection.getServiceName());
        for (ConnectionFeature prop : ConnectionFeature.values()) {
            enabledFeatures.put(prop, supportsFeature(discoveryInfo, prop));
        }
        if (supportsFeature(discoveryInfo, ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE)) {
            Packet packet = new BroadcastIQ();
            // The collector is created before sending and matches on the request's packet ID, so a
            // fast reply is not lost.
            PacketCollector collector = connection.createPacketCollector(
                    new PacketIDFilter(packet.getPacketID()));
            connection.sendPacket(packet);
            // Waits at most the Smack reply timeout; null means no reply arrived in time.
            Packet result = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            collector.cancel();
            // Only an error-free reply of the expected type is stored. A timeout, an error reply
            // or another packet type disables the feature instead.
            if (result != null && result.getError() == null && result instanceof BroadcastIQ){
                BroadcastIQ iq = (BroadcastIQ)result;
                featureValues.put(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE, iq);
            } else {
                DebugManager.getDefault().printError("Failing to get broadcast metadata. Disabling feature.");
                enabledFeatures.remove(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE);
            }
        }
        if (supportsFeature(discoveryInfo, ConnectionFeature.SYROBEX_SEARCH_FEATURE)) {
            // no metadata is requested for search
        }
        return new ChatConnectionFeatureSet(enabledFeatures, featureValues);
    }

    /**
     * A missing discovery result counts as no support; otherwise the feature's namespace string is
     * looked up among the advertised features.
     */
    private static Boolean supportsFeature(DiscoverInfo features, ConnectionFeature namespace) {
        if (features == null){
            return false;
        }
        return features.containsFeature(namespace.getNamespace());
    }
}
