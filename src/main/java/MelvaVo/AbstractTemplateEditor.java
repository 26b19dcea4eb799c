/*
 * Builds the preference tree shown when editing a roaming template. It has a root node with a
 * Template group holding the attributes panel, an Application group of panes from the subclass,
 * and a Modality group with one protocols node per registered modality; the last two are added
 * only when they have panes. Every pane reads and writes through one preference node made from the
 * template in the constructor. Subclasses supply the attribute editor and the application panes,
 * while frame extenders and the session's pane provider add further panes. getTemplate picks up a
 * rename entered in the attribute editor.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.UserPreferencePaneFactory;
import Viewer.Preferences.ProtocolsNode;
import Viewer.Preferences.PreferenceNode;
import Viewer.Preferences.PreferencesLocalization;
import Viewer.Preferences.PreferencesStore;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.preferences.nodemanager.TemplatePreferenceNode;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.PreferenceSectionPane;

import java.util.List;
import java.util.Map;

public abstract class AbstractTemplateEditor implements PreferencesHost {

	private static final String TEMPLATE_GROUP_NAME = "Template";
	private static final String MODALITY_GROUP_NAME = "Modality";
	private static final String APPLICATION_GROUP_NAME = "Application";
	private static final String ROOT_GROUP_NAME = "Root";

	/**
	 * Created once from the template and handed to every pane in the tree, including extender and
	 * modality panes, so they all edit one set of preferences.
	 */
	private final PreferenceNodeInterface preferenceNode;
	private final TemplateAttributeEditor templateData;
	private final RoamingTemplate template;
	private final List<FrameExtender> frameExtenders;
	private final boolean allowEditing;
	private final UserPreferencePaneProvider paneProvider;

	/**
	 * The session's modality predicate, passed unchanged to every protocols node built in
	 * createModalityPanes.
	 */
	private final ModalityPredicate templateContext;

	public AbstractTemplateEditor(RoamingTemplate template, RoamingTemplateAttributes templateAttributes, Map templateAssociationData,
			ViewerSession session, boolean allowEditing) {
		this.template = template;
		this.preferenceNode = TemplatePreferenceNode.createPreferenceNodeInterface(template);
		this.templateData = createTemplateData(template, templateAssociationData, templateAttributes);
		this.frameExtenders = session.getMainWindow().getFrameExtenderList().getExtenders();
		this.allowEditing = allowEditing;
		this.templateContext = session.getModalityPredicate();
		this.paneProvider = UserPreferencePaneFactory.createUserPreferencePaneProvider(session);
	}

	/**
	 * Called from the constructor while subclass fields still hold their default values, so an
	 * implementation must work from its arguments alone.
	 */
	protected abstract TemplateAttributeEditor createTemplateData(RoamingTemplate template,
			Map templateAssociationData, RoamingTemplateAttributes templateAttributes);

	/**
	 * Returns the original template when no new name has been entered. Otherwise it builds a new
	 * template each call: the identifier takes the new name but keeps the old category and
	 * application context, and the template keeps the original preference map.
	 */
	public RoamingTemplate getTemplate() {
		if (templateData.getNewTemplateName() == null) {
			return this.template;
		}
		RoamingTemplateIdentifier identifier = template.getRoamingTemplateIdentifier();
		return new RoamingTemplate(new RoamingTemplateIdentifier(templateData.getNewTemplateName(), identifier.getCategory(),
				identifier.getApplicationContext()), template.getPreferenceMap());
	}

	/**
	 * These host callbacks do nothing and apply is reported as disabled; none of them is final, so
	 * subclasses may override them.
	 */
	@Override
	public void onApply() {
		// no-op
	}

	@Override
	public void onClose() {
		// no-op
	}

	@Override
	public void onSaveAndClose() {
		// no-op
	}

	@Override
	public boolean isApplyEnabled() {
		return false;
	}

	@Override
	public void onShow() {
		// no-op
	}

	/**
	 * Final, so every editor gets the same group order: Template, then Application, then Modality.
	 * createEditorPanes and createModalityPanes run again on every call.
	 */
	@Override
	public final PreferenceNode loadRoot() {
		PreferenceNode root = new PreferenceNode(ROOT_GROUP_NAME, ROOT_GROUP_NAME);
		root.add(createTemplateGroup());
		addGroupIfNotEmpty(root, APPLICATION_GROUP_NAME, PreferencesLocalization
				.getMessage("AbstractTemplateEditorImpl.PreferenceGroup.Application.Label"), createEditorPanes());
		addGroupIfNotEmpty(root, MODALITY_GROUP_NAME, PreferencesLocalization
				.getMessage("AbstractTemplateEditorImpl.PreferenceGroup.Modality.Label"), createModalityPanes(allowEditing));
		return root;
	}

	protected abstract ImmutableList<PreferencePane> createEditorPanes();

	protected final PreferenceNodeInterface getPreferenceNode() {
		return preferenceNode;
	}

	/**
	 * Appends the panes each frame extender offers for the given category, in extender order, all
	 * bound to the shared preference node. The list is changed in place, so it must be mutable.
	 */
	protected final void addExtenderPanes(List<PreferencePane> editorPanes, Category category) {
		for (FrameExtender extender : frameExtenders) {
			for (PreferencePane pane : extender.getTemplateEditorPreferencePanes(category, getPreferenceNode())) {
				editorPanes.add(pane);
			}
		}
	}

	/**
	 * Builds one protocols node per modality in the registry, each with its own layout store for
	 * that modality and any extra panes the provider offers for it. An empty registry gives an
	 * empty list, and loadRoot then leaves out the Modality group.
	 */
	private ImmutableList<PreferencePane> createModalityPanes(boolean editable) {
		List<PreferencePane> modalityPanes = Lists.newArrayList();
		for (LogicalModality logicalModality : ModalityRegistry.getInstance().getAllModalities()) {
			String groupName = PreferencesStore.getModalityName(logicalModality);
			ModalityLayoutStore layoutStore = new ModalityLayoutStore(getPreferenceNode(), logicalModality);
			ImmutableList<PreferenceSectionPane> additionalPanes = paneProvider.getModalityUserInterfacePanes(
					logicalModality.getDisplayName(), layoutStore.getPreferences(),
					UserPreferencePaneProvider.Context.GENERAL_TEMPLATE_EDITOR);
			modalityPanes.add(new ProtocolsNode(groupName, getPreferenceNode(), ModalityPaneFactory.create(getPreferenceNode()),
					logicalModality, frameExtenders, layoutStore, editable, additionalPanes, templateContext));
		}
		return ImmutableList.copyOf(modalityPanes);
	}

	/**
	 * Skips empty lists so the tree never shows an empty group; otherwise the panes go in list
	 * order under a new group node.
	 */
	private static void addGroupIfNotEmpty(PreferenceNode root, String name, String title,
			ImmutableList<PreferencePane> panes) {
		if (panes.isEmpty()) {
			return;
		}
		PreferenceNode group = new PreferenceNode(name, title);
		for (PreferencePane pane : panes) {
			group.add(pane);
		}
		root.add(group);
	}

	/**
	 * The Template group is always present and holds only the attributes panel for the template
	 * data.
	 */
	private PreferenceNode createTemplateGroup() {
		PreferenceNode templateGroup = new PreferenceNode(TEMPLATE_GROUP_NAME,
				PreferencesLocalization.getMessage("AbstractTemplateEditorImpl.PreferenceGroup.Template.Label"));
		templateGroup.add(new TemplateAttributesPanel(templateData));
		return templateGroup;
	}

	protected UserPreferencePaneProvider getPaneProvider() {
		return paneProvider;
	}

}
