/*
 * Chooses the keyword-editing widget for a teaching case. With server capabilities it builds an
 * auto-fill box fed from the manager's keyword matches; otherwise it builds a plain
 * comma-separated text field. Both come back as ListValueField, so callers read and write keyword
 * lists the same way.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.AutoFillWidget.MatchListProducer;
import GuiUtilities.Util.AutoFillWidget.TokenizedAutoFillBox;

import java.util.List;

import javax.swing.JComponent;

public class KeywordFieldFactory {

    private static final String SEPARATOR = ",";

    private TeachingFileManager source;

    public KeywordFieldFactory( TeachingFileManager source ) {
        this.source = source;
    }

    public ListValueField createValueField(){
        return source.isUsingServerCapabilities() ? createAutoFillField() : new CommaListTextField( this );
    }

    private ListValueField createAutoFillField() {
        // The KeywordMatches object is fetched once, when the field is created, and every
        // suggestion the box asks for comes from it.
        MatchListProducer producer = new KeywordMatchProducer( source.getKeywordMatches() );
        final TokenizedAutoFillBox box = new TokenizedAutoFillBox( producer, SEPARATOR );
        box.setAutoSelect( true );
        // The anonymous adapter passes every ValueField and list call straight to the box, and the
        // box itself is the component callers place in the layout.
        return new ListValueField(){

            public JComponent getComponent() {
                return box;
            }

            public String getText() {
                return box.getText();
            }

            public void setText( String s ) {
                box.setText( s );
            }

            public List getList() {
                return box.getTextList();
            }

            public void setList( List strings ) {
                box.setTextList( strings );
            }

            public void setEnabled( boolean b ) {
                box.setEnabled( b );
            }
        };
    }

}
