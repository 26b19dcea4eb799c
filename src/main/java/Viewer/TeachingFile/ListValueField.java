/*
 * Extends ValueField so the field's value can be read and written as a list of strings.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.ValueField;

import java.util.List;

public interface ListValueField extends ValueField {

    public List getList();

    public void setList( List Strings );
}
