/*
 * Turns each MarkupTool passed in into a MarkupLocalizedObject, for use wherever a
 * commons-collections Transformer is accepted.
 */
package Viewer.Preferences;

import Viewer.Markup.MarkupTool;

import org.apache.commons.collections.Transformer;

class MarkupLocalizedObjectTransformer implements Transformer {
    final MarkupPreferencePane owner;
    
    MarkupLocalizedObjectTransformer(MarkupPreferencePane markupPreferencePane) {
        owner = markupPreferencePane;
    }
    @Override
    public Object transform(Object input) {
        // Any input that is not a MarkupTool fails here with a ClassCastException.
        MarkupTool markupTool = (MarkupTool)input;
        return new MarkupLocalizedObject(markupTool);
    }
}
