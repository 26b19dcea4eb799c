/*
 * Supplies the general template editor. Template editing is always allowed, and the attribute
 * editor also handles template associations. The Application group gets seven built-in panes,
 * followed by panes from the provider and from frame extenders. The control file, action registry
 * and event bus come from the session and are used only when the panes are built.
 */
package MelvaVo;

import Viewer.Preferences.AppearancePreferencePane;
import Viewer.Preferences.ControlFilePreferencePane;
import Viewer.Preferences.ImageNavigationPreferencePane;
import Viewer.Preferences.PreferenceKeys;
import Viewer.Preferences.SeriesLayoutPreferencesPane;
import Viewer.Preferences.ThumbnailsPreferencePane;
import Viewer.Preferences.UserInterfacePreferencePane;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.PreferenceSectionPane;

import java.util.List;
import java.util.Map;

public class GeneralTemplateEditor extends AbstractTemplateEditor {

	private final ControlFile controlFile;
	private final ActionRegistry actionRegistry;
	private final EventBus eventBus;

	public GeneralTemplateEditor(RoamingTemplate template, RoamingTemplateAttributes templateAttributes,
			Map templateAssociationData, ViewerSession session) {
		// The superclass constructor runs createTemplateData before the fields below are set;
		// createEditorPanes is reached only later, from loadRoot, when they are set.
		super(template, templateAttributes, templateAssociationData, session, true);
		this.controlFile = session.getControlFile();
		this.actionRegistry = session.getActionRegistry();
		this.eventBus = session.getEventBus();
	}

	@Override
	protected ImmutableList<PreferencePane> createEditorPanes() {
		ImmutableList<PreferenceSectionPane> additionalPanes = getPaneProvider().getUserInterfacePreferencePanes(
				getPreferenceNode(), UserPreferencePaneProvider.Context.GENERAL_TEMPLATE_EDITOR);

		List<PreferencePane> editorPanes = Lists.newArrayList();
		editorPanes.add(new UserInterfacePreferencePane(getPreferenceNode(), additionalPanes, true));
		editorPanes.add(new SeriesLayoutPreferencesPane(getPreferenceNode()));
		editorPanes.add(new AppearancePreferencePane(getPreferenceNode(), true));
		editorPanes.add(UserConfigurationPane.create(getPreferenceNode(), actionRegistry, eventBus));
		editorPanes.add(new ControlFilePreferencePane(getPreferenceNode(), controlFile));
		editorPanes.add(new ThumbnailsPreferencePane(getPreferenceNode()));
		editorPanes.add(new ImageNavigationPreferencePane(getPreferenceNode(), true));
		for (PreferencePane extenderPane : getPaneProvider().getApplicationGroupPanes(getPreferenceNode(),
				UserPreferencePaneProvider.Context.GENERAL_TEMPLATE_EDITOR)) {
			editorPanes.add(extenderPane);
		}
		addExtenderPanes(editorPanes, PreferenceKeys.generalCategory);

		return ImmutableList.copyOf(editorPanes);
	}

	@Override
	protected TemplateAttributeEditor createTemplateData(RoamingTemplate template, Map templateAssociationData,
			RoamingTemplateAttributes templateAttributes) {
		// The association data map reaches only this call; the base class keeps no reference to
		// it.
		return new TemplateAssociationEditor(template, templateAssociationData, templateAttributes);
	}

}
