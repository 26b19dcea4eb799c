/*
 * Four-string event with no additions; only its type sets it apart from MultiStringEvent.
 */
package Viewer.Event;

public class TextFieldsEvent extends MultiStringEvent {

    public TextFieldsEvent(Object source, String string1, String string2, String string3, String string4) {
        super(source, string1, string2, string3, string4);
    }

}
