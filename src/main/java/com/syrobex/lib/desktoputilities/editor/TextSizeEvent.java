package com.syrobex.lib.desktoputilities.editor;

import java.awt.event.ActionEvent;

public class TextSizeEvent extends ActionEvent {

    /**
     * Every TextSizeEvent uses this id and the command string "TextSizeEvent". Listeners can tell
     * these events apart from plain ActionEvents by id or by type.
     */
    public static final int TEXT_SIZE_EVENT_ID = 1337;
    private final TextSize mTextSize;

    /**
     * Constructs a TextSizeEvent object.
     *
     * @param source    the object that originated the event
     * @param textSize  the text size selected by the user
     */
    public TextSizeEvent(Object source, TextSize textSize) {
        super(source, TEXT_SIZE_EVENT_ID, "TextSizeEvent");

        mTextSize = textSize;
    }

    public TextSize getTextSize() {
        return mTextSize;
    }
}
