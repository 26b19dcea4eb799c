/*
 * A catalogue enum built like NetworkMessage: each constant creates one Message from its level,
 * narrative and argument names, and getMessage returns it. Argument names are listed in
 * placeholder order, not in the order the placeholders appear in the narrative.
 */
package com.syrobex.volumerendering.lib.logging;

import static com.syrobex.volumerendering.lib.logging.Message.Type.ERROR;
import static com.syrobex.volumerendering.lib.logging.Message.Type.INFO;

import com.syrobex.volumerendering.lib.logging.Message.MessageEnum;
import com.syrobex.volumerendering.lib.logging.Message.Type;

/**
 * Messages about finding a volume rendering service and loading volumes into it.
 */
public enum VolumeLoadMessage implements MessageEnum {
    /**
     * The narrative shows {2} and {3} before {1}, but the names still map by number: {1} is
     * sessionId, {2} seriesInstanceUid, {3} seriesLocation and {4} vrsLocations.
     */
    VRS_LIST(
        INFO,
        "Volume rendering services for the series {2} at {3} (session {1}): {4}",
        "sessionId", "seriesInstanceUid", "seriesLocation", "vrsLocations"),
    /**
     * Same arguments as VRS_LIST, except that {4} is the reason the lookup failed.
     */
    IVS_EXCEPTION(
        ERROR,
        "Could not look up the volume rendering services for the series {2} at {3} (session {1}): {4}",
        "sessionId", "seriesInstanceUid", "seriesLocation", "reason"),
    SOURCE_TYPE(
        INFO,
        "The connection {1} loads its volumes from {2}.",
        "connectionId", "sourceType"),
    CANCEL_LOAD_REQUEST(
        INFO,
        "The connection {1} cancelled the load of the series {2} at {3}.",
        "connectionId", "seriesInstanceUid", "seriesLocation"),
    /**
     * Here {3} names the service, vrsName, rather than a location.
     */
    CANNOT_SEND_IMAGES(
        ERROR,
        "The connection {1} cannot send the images of the series {2} to {3} because {4}.",
        "connectionId", "seriesInstanceUid", "vrsName", "reason"),
    WAITING_FOR_IMAGES(
        INFO,
        "The connection {1} is waiting for the images of the series {2}.",
        "connectionId", "seriesInstanceUid"),
    /**
     * {2} appears before {1} in the text, but {1} is still connectionId.
     */
    IMAGES_ARE_AVAILABLE(
        INFO,
        "The images of the series {2} are available to the connection {1}.",
        "connectionId", "seriesInstanceUid"),
    START_SENDING_IMAGES(
        INFO,
        "The connection {1} starts sending the images of the series {2}.",
        "connectionId", "seriesInstanceUid"),
    COMPLETED_SENDING_IMAGES(
        INFO,
        "The connection {1} sent all the images of the series {2}.",
        "connectionId", "seriesInstanceUid");

    private final Message mMessage;

    VolumeLoadMessage(Type type, String message, String... names) {
        mMessage = new Message(type, message, names);
    }

    @Override
    public Message getMessage() {
        return mMessage;
    }
}
