/*
 * Opens template editor dialogs and forwards template and template-attribute storage calls to a
 * roaming profile service. The share methods build an editor that matches the template's category,
 * wrap it in a TemplatePreferencesDialog centred on the session's main window, and show it. The
 * outcome is handed to the TemplateSelectionListener by the dialog, not returned here. Every
 * storage method creates a fresh service from the backing store and makes one call on it.
 * deleteTemplateAttributes reads the category's attributes, moves the "default" marker onto one
 * template and writes them back.
 */
package Viewer.Session;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.AbstractTemplateEditor;
import MelvaVo.GeneralTemplateEditor;
import MelvaVo.Messages;
import MelvaVo.PreferencesDialog;
import MelvaVo.RoamingTemplateService;
import MelvaVo.SequenceProtocolTemplatePane;
import MelvaVo.TemplateSelectionListener;

import Viewer.Preferences.PreferenceKeys;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;

import java.awt.Frame;
import java.util.Map;

public class DefaultTemplateAccessor implements RoamingTemplateService {
	
	private ViewerSession session;
	private RoamingProfileBackingStore backingStore;
    public DefaultTemplateAccessor(RoamingProfileBackingStore backingStore, ViewerSession fSession) {
    	session = fSession;
    	this.backingStore = backingStore;
    }
    
	@Override
	public void shareTemplateWithName(final RoamingTemplate template, final RoamingTemplateAttributes attributes, final Map fDefaultValuesMap, final String name, final TemplateSelectionListener overallCallback) {
        // Only the name changes, so category and context carry over. If the attributes already
        // list that identifier, an IllegalArgumentException is thrown before any dialog is built.
        // For example, renaming to the name of an existing template is rejected.
        RoamingTemplateIdentifier newTemplateName = template.getRoamingTemplateIdentifier().changeName(name);
        if (attributes.getTemplateIdentifiers().contains(newTemplateName)) {
            throw new IllegalArgumentException("The suggested template name of \"" + name + "\" already exists.");
        }
        // The copy reuses the source template's preference map under the new identifier and then
        // goes through the normal share path.
        shareTemplate(new RoamingTemplate(newTemplateName, template.getPreferenceMap()), attributes, fDefaultValuesMap, overallCallback);
    }

	@Override
	public void shareTemplate(final RoamingTemplate naturalTemplate, final RoamingTemplateAttributes attributes, final Map fDefaultValuesMap, final TemplateSelectionListener overallCallback) {
        // The editor type depends on the template's category. An unsupported category throws
        // IllegalStateException here, before a dialog exists.
        final AbstractTemplateEditor preferenceDisplay = createEditorModel(naturalTemplate, attributes, fDefaultValuesMap, naturalTemplate.getRoamingTemplateIdentifier().getCategory());
        final PreferencesDialog dialog = createEditorDialog(attributes, preferenceDisplay, overallCallback);
        GuiUtilities.centerWindowOnParent(session.getMainWindow(), dialog);
        // The method returns without a result; the dialog's save or cancel later reports the
        // chosen template, or null, to overallCallback.
        dialog.show();
    }

    private PreferencesDialog createEditorDialog(final RoamingTemplateAttributes attributes, final AbstractTemplateEditor preferenceDisplay, final TemplateSelectionListener selectionCallback) {
        final Frame frame = session.getMainWindow();
        // preferenceDisplay is passed twice: once as the dialog's PreferencesHost, and once as the
        // editor whose template is read on save. The false argument fills the dialog's modal
        // parameter.
        return new TemplatePreferencesDialog(this, frame,
                Messages.getMessage("DefaultTemplateAccessor.TemplateEditor.PreferencesDialog.Title"), preferenceDisplay, false, selectionCallback, preferenceDisplay, attributes);
    }//createEditorDialog(RoamingTemplateAttributes, AbstractTemplateEditor, TemplateSelectionListener)

	
	@Override
	public void shareTemplatesForContext(final ApplicationContext context, final Category category, final RoamingTemplateAttributes attributes, final Map fDefaultValuesMap, final TemplateSelectionListener overallCallback) {
        // The null name gives a blank template that carries only category and context, so the
        // editor starts from nothing for a new template.
        RoamingTemplate blankTemplate = new RoamingTemplate(new RoamingTemplateIdentifier(null, category, context));
        shareTemplate(blankTemplate, attributes, fDefaultValuesMap, overallCallback);
    }
	
    private AbstractTemplateEditor createEditorModel(final RoamingTemplate naturalTemplate, final RoamingTemplateAttributes attributes, final Map fDefaultValuesMap,
            final Category category) {
        // Only the general and layout categories have editors; both receive the defaults map and
        // the session.
        if (category.equals(PreferenceKeys.generalCategory)) {
            return new GeneralTemplateEditor(naturalTemplate, attributes, fDefaultValuesMap, session);
        } else if (category.equals(PreferenceKeys.layoutCategory)) {
            return new SequenceProtocolTemplatePane(naturalTemplate, attributes, fDefaultValuesMap, session);
        } else {
            throw new IllegalStateException("Unsupported category.");
        }
    }


    @Override
    public void deleteTemplate(final RoamingTemplateIdentifier templateIdentifier) throws ServiceException {
        Viewer.Util.Log.trace("Deleting template <" + templateIdentifier.getTemplateName() + "> from " + templateIdentifier.getCategory());
        // A new service is created for each call; no service instance is kept between calls.
        backingStore.createRoamingProfileService().deleteTemplate(templateIdentifier);
    }
    
    @Override
    public RoamingTemplateAttributes getTemplateAttributes(final Category category) throws ServiceException {
        // Attributes are always read for the fixed PreferenceKeys.applicationContext, whatever
        // context the caller's templates carry.
        return backingStore.createRoamingProfileService().getAllTemplateAttributes(PreferenceKeys.applicationContext, category);
    }
	
    @Override
    public RoamingTemplate getTemplate(final RoamingTemplateIdentifier templateIdentifier) throws ServiceException {
        return backingStore.createRoamingProfileService().getTemplate(templateIdentifier);
    }

    @Override
    public Map getTemplates(final Category category) throws ServiceException {
        return backingStore.createRoamingProfileService().getValidAttributeValues(PreferenceKeys.applicationContext, category);
    }

    @Override
    public void saveTemplateAttributes(final RoamingTemplateAttributes attributes) throws ServiceException {
        backingStore.createRoamingProfileService().setAllTemplateAttributes(attributes);
    }

    @Override
    public void deleteTemplateAttributes(final RoamingTemplateIdentifier originalTemplateIdentifier) throws ServiceException {
        Viewer.Util.Log.trace("Setting <" + originalTemplateIdentifier.getTemplateName() + "> as Fallback template for " + originalTemplateIdentifier.getCategory());
        // The attributes are read fresh from the store. Every template's "default" attribute is
        // then cleared and only the given template is marked. Example: with A marked default and B
        // not, calling this for B leaves B marked and A unmarked.
        final RoamingTemplateAttributes attributes = getTemplateAttributes(originalTemplateIdentifier.getCategory());
        for (RoamingTemplateIdentifier templateIdentifier : attributes.getTemplateIdentifiers()) {
            if (attributes.getAttribute(templateIdentifier, "default") != null) {
                attributes.removeAttribute(templateIdentifier, "default");
            }
        }
        // This adds the identifier to the attributes if it is not listed yet, so the attribute can
        // be put on a template the store did not list before.
        attributes.ensureTemplateIdentifierPresent(originalTemplateIdentifier);
        attributes.putAttribute(originalTemplateIdentifier, "default", "true");
        // All changes above stay local until this single write of the whole attribute set.
        saveTemplateAttributes(attributes);
    }

    @Override
    public void saveTemplate(final RoamingTemplate template) throws ServiceException {
        backingStore.createRoamingProfileService().setTemplate(template);
    }	
}
