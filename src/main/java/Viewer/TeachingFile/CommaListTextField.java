/*
 * A plain text field that edits a list of strings as comma-separated text; KeywordFieldFactory
 * uses it when server capabilities are off.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.AttributeOperatorValueGui.SimpleTextValueField;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import java.util.List;

class CommaListTextField extends SimpleTextValueField implements ListValueField {

    final KeywordFieldFactory owner;

    public CommaListTextField( KeywordFieldFactory owner ) {
        super( 10 );
        this.owner = owner;
    }

    public List getList() {
        return StringSplit.split( getText(), ",", true, true );
    }

    public void setList( List strings ) {
        // The strings are joined with a comma and a space, so the list a, b is shown as "a, b".
        setText( StringJoin.listJoin( strings, ", " ) );
    }
}
