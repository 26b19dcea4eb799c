/*
 * Stores an audio identifier as its JSON text and rebuilds it in readResolve by passing that text
 * unchanged to the JsonAudioId constructor, without parsing it here.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.JsonAudioId;

public class JsonAudioIdTransferObject1 {

    private String mJsonRepresentation;

    @SuppressWarnings("unused")
    public JsonAudioIdTransferObject1() {
    }

    public JsonAudioIdTransferObject1(JsonAudioId id) {
        mJsonRepresentation = id.getJsonRepresentation();
    }

    public JsonAudioId readResolve() {
        return new JsonAudioId(mJsonRepresentation);
    }

}
