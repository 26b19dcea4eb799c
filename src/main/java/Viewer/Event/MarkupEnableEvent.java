/*
 * Event carrying one MarkupType alongside its source; toString prints both, with the type first.
 */
package Viewer.Event;

import MelvaVo.MarkupType;

import java.util.EventObject;

public class MarkupEnableEvent extends EventObject {

    private final MarkupType markupType;

    public MarkupEnableEvent(Object source, MarkupType markupType) {
        super(source);
        // No null check is made: a null type is carried as is and prints as null.
        this.markupType = markupType;
    }

    @Override
    public String toString() {
        return "MarkupEnableEvent: markupType = " + markupType + ", source = " + getSource();
    }

    public MarkupType getMarkupType() {
        return markupType;
    }

}
