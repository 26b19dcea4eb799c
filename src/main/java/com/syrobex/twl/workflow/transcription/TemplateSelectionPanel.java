/*
 * Shows a label and an auto-complete combo box of report templates in a Swing panel, and publishes
 * each template the user accepts. A shared refresh runnable rebuilds the list from two per-user
 * repositories: first the optional original radiologist report, then the dictation author's
 * private templates, the transcriptionist's private templates, and the shared templates. Both
 * repository listeners run that refresh and then reselect the previous item by template id. Every
 * selection passes through setSelectedItem, which may ask before discarding edits. dispose
 * detaches the listeners, unsubscribes from the edits observable and completes the selection
 * stream.
 */
package com.syrobex.twl.workflow.transcription;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.Collections2;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListener;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListenerAdapter;
import com.syrobex.lib.desktoputilities.util.ui.AbstractComboItem;
import com.syrobex.lib.desktoputilities.util.ui.AutoCompleteComboBox;
import com.syrobex.lib.desktoputilities.util.ui.ComboItem;
import com.syrobex.lib.desktoputilities.util.ui.ComboItemUtils;
import com.syrobex.twl.template.ReportTemplateCachingPersisterGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.MutableComboBoxModel;

import org.apache.commons.lang.ObjectUtils;

import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;

public class TemplateSelectionPanel implements TemplateSelector {
	
	/**
	 * Number of entries the open dropdown shows before it scrolls.
	 */
	private static final int MAX_COMBOBOX_ROW = 24;
	
	private static final String TEMPLATE_LABEL = WorkflowTranscriptionLocalization
			.getString("TemplateSelectionPanel.Template.Label");
	private static final String SELECT_A_TEMPLATE = WorkflowTranscriptionLocalization
			.getString("TemplateSelectionPanel.SelectTemplate.ComboBox.Label");
	private static final String NO_GLOBAL_TEMPLATES = WorkflowTranscriptionLocalization
			.getString("TemplateSelectionPanel.NoGlobalTemplates.ComboBox.Label");
	private static final String NO_RADIOLOGIST_TEMPLATES = WorkflowTranscriptionLocalization
			.getString("TemplateSelectionPanel.NoTemplates.ComboBox.Label");
	private static final String NO_TRANSCRIPTIONIST_TEMPLATES = WorkflowTranscriptionLocalization
			.getString("TemplateSelectionPanel.NoPersonalTemplates.ComboBox.Label");

	private final JPanel mTemplatePanel;
	/**
	 * Holds the last accepted template and replays it to new subscribers; it only receives values
	 * from setSelectedItem, after any confirmation.
	 */
	private final BehaviorSubject<MultiMethodReportTemplate> mTemplateSelected 
			= BehaviorSubject.create();
	private final Subscription mSubscription;
	private final MutableComboBoxModel<ComboItem> mComboBoxModel;
	private final Runnable mComboBoxRefreshRunnable;
	private final JComboBox<ComboItem> mTemplateSelectionBox;
	/**
	 * Last accepted item. After every selection attempt the combo box display is reset to it, so a
	 * rejected choice snaps back; null is shown as the SELECT_A_TEMPLATE prompt.
	 */
	ComboItem mSelectedItem = null;
	private final RepositoryListener<MultiMethodReportTemplate> mRadiologistRepositoryListener;
	private final RepositoryListener<MultiMethodReportTemplate> mTranscriptionistRepositoryListener;
	private final Repository<MultiMethodReportTemplate> mRadiologistTemplateRepository;
	private final Repository<MultiMethodReportTemplate> mTranscriptionistTemplateRepository;
	/**
	 * Stays false until canLoseEditsObservable first emits, so until then every real selection
	 * change opens the discard dialog.
	 */
	private boolean mCanChangeTemplate;
	/**
	 * Read by the refresh runnable through a supplier, so each refresh sees the value most
	 * recently set by setOriginalRadiologistReportAndSelect.
	 */
	Optional<MultiMethodReportTemplate> mOriginalRadiologistReport = Optional.absent();
	
	public TemplateSelectionPanel(ReportTemplateCachingPersisterGroup templatePersisterGroup, 
			String dictationAuthor, String transcriptionistEnteredByUserName, 
			Observable<Boolean> canLoseEditsObservable) {

		Preconditions.checkNotNull(templatePersisterGroup);
		
		mTemplatePanel = new JPanel(new GridBagLayout());
		
		mComboBoxModel = new DefaultComboBoxModel<>();
		mTemplateSelectionBox = buildComboBox(mComboBoxModel);
		mTemplateSelectionBox.setMaximumRowCount(MAX_COMBOBOX_ROW);
		
		
		GridBagBuilder builder = new GridBagBuilder()
				.setAnchor(GridBagConstraints.WEST)
				.setInsets(5, 8, 5, 5)
				.setFill(GridBagConstraints.NONE, 0.0, 0.0);
		
		int gridx = 0;
		
		mTemplatePanel.add(new JLabel(TEMPLATE_LABEL), builder.setLocation(gridx++, 0).getConstraints());
		mTemplatePanel.add(mTemplateSelectionBox, builder.setLocation(gridx++, 0).getConstraints());
		mTemplatePanel.add(Box.createHorizontalGlue(), builder.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setLocation(gridx++, 0).getConstraints());
		
		mRadiologistTemplateRepository = 
				templatePersisterGroup.getCachingPersisterFor(dictationAuthor);
		
		mTranscriptionistTemplateRepository = 
				templatePersisterGroup.getCachingPersisterFor(transcriptionistEnteredByUserName);
		
		mComboBoxRefreshRunnable = createComboBoxRefreshRunnable(mComboBoxModel, mTemplateSelectionBox,
				mRadiologistTemplateRepository, mTranscriptionistTemplateRepository,
				createOriginalRadiologistReportSupplier(),
				createPrivateOwnedTemplatePredicate(dictationAuthor),
				createPrivateOwnedTemplatePredicate(transcriptionistEnteredByUserName),
				createGlobalTemplatePredicate());
		// Two listener instances, so dispose can remove each one from its own repository.
		mRadiologistRepositoryListener = createRepositoryListener(mComboBoxRefreshRunnable);
		mTranscriptionistRepositoryListener = createRepositoryListener(mComboBoxRefreshRunnable);
		
		mRadiologistTemplateRepository.addRepositoryListener(mRadiologistRepositoryListener);
		mTranscriptionistTemplateRepository.addRepositoryListener(mTranscriptionistRepositoryListener);
		// Fills the list now only if at least one repository has already fetched content;
		// otherwise filling waits for a listener callback, and the box stays disabled as
		// buildComboBox left it.
		populateComboBoxIfPossible(mComboBoxRefreshRunnable, mRadiologistTemplateRepository,
				mTranscriptionistTemplateRepository);
		
		// A true value means switching templates would lose edits, so the user must confirm
		// changes.
		mSubscription = canLoseEditsObservable.subscribe(hadEdits -> mCanChangeTemplate = !hadEdits);
	}

	@Override
	public void dispose() {
		mTranscriptionistTemplateRepository.removeRepositoryListener(mTranscriptionistRepositoryListener);
		mRadiologistTemplateRepository.removeRepositoryListener(mRadiologistRepositoryListener);
		mSubscription.unsubscribe();
		// Completing the subject tells getSelectedTemplate subscribers that no more selections
		// will come.
		mTemplateSelected.onCompleted();
	}
	
	public void selectTemplate(MultiMethodReportTemplate template) {
		// Matches by template id in the current model; a template that is not listed gives null,
		// which setSelectedItem rejects, leaving the display on the last accepted item.
		setSelectedItem(findComboItem(template));
	}
	
	public void setOriginalRadiologistReportAndSelect(Optional<MultiMethodReportTemplate> originalRadiologistReport) {
		// Must run on the event dispatch thread because it rebuilds the Swing model.
		EventQueueUtilities.ensureEventDispatcherThread();
		mOriginalRadiologistReport = Preconditions.checkNotNull(originalRadiologistReport);
		// The model has to be rebuilt before the lookup so the original report entry exists and
		// can be found; without a report, the previous selection is looked up again by id in the
		// rebuilt model.
		mComboBoxRefreshRunnable.run();
		if (originalRadiologistReport.isPresent()) {
			selectTemplate(originalRadiologistReport.get());
		} else {
			setSelectedItem(findComboItem(mSelectedItem));
		}
	}

	@Override
	public JComponent getComponent() {
		return mTemplatePanel;
	}

	public Observable<MultiMethodReportTemplate> getSelectedTemplate() {
		return mTemplateSelected.asObservable();
	}

	public void setEnabled(boolean enabled) {
		mTemplateSelectionBox.setEnabled(enabled);
	}

	/**
	 * Reads the field on each call rather than capturing its value, which lets the static refresh
	 * runnable see later changes.
	 */
	private Supplier<Optional<MultiMethodReportTemplate>> createOriginalRadiologistReportSupplier() {
		return new Supplier<Optional<MultiMethodReportTemplate>>() {
			@Override
			public Optional<MultiMethodReportTemplate> get() {
				return mOriginalRadiologistReport;
			}
		};
	}

	private JComboBox<ComboItem> buildComboBox(ComboBoxModel<ComboItem> comboBoxModel) {

		AutoCompleteComboBox.ItemSelector<ComboItem> templateSelectionListener = 
				createTemplateSelectionListener();
		JComboBox<ComboItem> comboBox = new AutoCompleteComboBox<>(templateSelectionListener);

		comboBox.setRenderer(new MultiMethodReportTemplateComboBoxRenderer());
		comboBox.setModel(comboBoxModel);
		// Starts with no selection and disabled; the first refresh enables it.
		comboBox.setSelectedItem(null);
		comboBox.setEnabled(false);

		return comboBox;
	}

	private AutoCompleteComboBox.ItemSelector<ComboItem> createTemplateSelectionListener() {
		return new AutoCompleteComboBox.ItemSelector<ComboItem>() {
			@Override
			public void itemSelected(ComboItem item) {
				setSelectedItem(item);
			}
		};
	}

	/**
	 * Identical items only refresh the display, and anything that is not a template item
	 * (separator, placeholder label, prompt string or null) is refused. Otherwise the user may
	 * have to confirm, and only then is the template published and recorded. Every path ends with
	 * the model selection set to mSelectedItem.
	 */
	final void setSelectedItem(ComboItem item) {
		if (ObjectUtils.equals(mSelectedItem, item)) {
			setComboBoxSelectedItem(mSelectedItem);
			return;
		}

		if (!(item instanceof MultiMethodReportTemplateComboItem)) {
			setComboBoxSelectedItem(mSelectedItem);
			return;
		}
		/*
		 * Check if the view has been edited. If so, display a warning
		 * prompt and allow the user to cancel the selection change.
		 */
		else if (confirmTemplateChange()) {
			MultiMethodReportTemplate template = 
					((MultiMethodReportTemplateComboItem) item).getTemplate();
			// Subscribers are notified before mSelectedItem changes to the new item.
			mTemplateSelected.onNext(template);
			mSelectedItem = item;
		}
		setComboBoxSelectedItem(mSelectedItem);
	}

	private void setComboBoxSelectedItem(ComboItem item) {
		// DefaultComboBoxModel takes any Object as selection, so the prompt string can be shown
		// without being a list element.
		mComboBoxModel.setSelectedItem(((item != null) ? item : SELECT_A_TEMPLATE));
	}

	private boolean confirmTemplateChange() {
		if (mCanChangeTemplate) {
			return true;
		}

		String discardButtonText = WorkflowTranscriptionLocalization
				.getString("TemplateSelectionPanel.Discard.Button.Text");
		String cancelButtonText = WorkflowTranscriptionLocalization
				.getString("TemplateSelectionPanel.Cancel.Button.Text");
		String[] buttonLabels = new String[] { discardButtonText, cancelButtonText };

		// With string options the returned value is an index into buttonLabels: Discard gives 0
		// and returns true, Cancel gives 1 and returns false.
		int optionValue = JOptionPane.showOptionDialog(getComponent(),
				WorkflowTranscriptionLocalization
						.getString("TemplateSelectionPanel.DiscardReportChanges1.OptionDialog.Message")
						+ WorkflowTranscriptionLocalization
								.getString("TemplateSelectionPanel.DiscardReportChanges2.OptionDialog.Message"),
				WorkflowTranscriptionLocalization.getString("TemplateSelectionPanel.DiscardReportChanges.OptionDialog.Title"),
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttonLabels, null);
		// Closing the dialog returns CLOSED_OPTION (-1); it must be handled before indexing
		// buttonLabels, and it counts as a cancel.
		if (optionValue == JOptionPane.CLOSED_OPTION) {
			return false;
		}

		if (discardButtonText.equals(buttonLabels[optionValue])) {
			return true;
		} else {
			return false;
		}
	}

	private RepositoryListener<MultiMethodReportTemplate> createRepositoryListener(
			final Runnable comboBoxPopulator) {
		// Every kind of repository change triggers the same full rebuild followed by reselection.
		return new RepositoryListenerAdapter<MultiMethodReportTemplate>() {
			@Override
			public void contentReplaced() {
				updateComboBox();
			}

			@Override
			public void itemAdded(MultiMethodReportTemplate item) {
				updateComboBox();
			}

			@Override
			public void itemDeleted(MultiMethodReportTemplate item) {
				updateComboBox();
			}

			@Override
			public void itemUpdated(MultiMethodReportTemplate item) {
				updateComboBox();
			}

			private void updateComboBox() {
				comboBoxPopulator.run();
				// The rebuild creates new item objects, so the previous choice is looked up again
				// by id; if its template is gone, null comes back and the display reverts to the
				// last accepted item.
				setSelectedItem(findComboItem(mSelectedItem));
			}
		};
	}
	
	private ComboItem findComboItem(MultiMethodReportTemplate reportTemplate) {
		return (reportTemplate == null) ? null : findComboItem(reportTemplate.getTemplateId());
	}
	
	private ComboItem findComboItem(ComboItem comboItem) {
		return (comboItem == null) ? null : findComboItem(comboItem.getId());
	}
	
	/**
	 * Linear scan where the first id match wins, so when the original report also appears in a
	 * later group, the top entry is the one returned.
	 */
	private ComboItem findComboItem(String templateId) {
		if (templateId == null) {
			return null;
		}
		
		for (int i = 0; i < mComboBoxModel.getSize(); i++) {
			ComboItem element = mComboBoxModel.getElementAt(i);
			if (templateId.equals(element.getId())) {
				return element;
			}
		}
		
		return null;
	}

	@SafeVarargs
	private static void populateComboBoxIfPossible(Runnable comboBoxPopulator,
			Repository<MultiMethodReportTemplate>... repositories) {
		// Content fetched by a single repository is enough to build the list; lists from
		// repositories that have not fetched yet come out empty.
		if (Arrays.stream(repositories).anyMatch(r -> r.hasFetchedContent())) {
			comboBoxPopulator.run();
		}
	}

	/**
	 * Example: report R present, author list [A], transcriptionist list empty, shared [G1, G2]
	 * gives R, separator, A, separator, "no transcriptionist templates" label, separator, G1, G2.
	 */
	private static void fillComboBoxModel(
			MutableComboBoxModel<ComboItem> comboBoxModel,
			Optional<MultiMethodReportTemplate> originalRadiologistReport,
			List<MultiMethodReportTemplate> radiologistTemplates,
			List<MultiMethodReportTemplate> trasncriptionistTemplates,
			List<MultiMethodReportTemplate> globalTemplates) {
		
		if (originalRadiologistReport.isPresent()) {
			comboBoxModel.addElement(new MultiMethodReportTemplateComboItem(originalRadiologistReport.get()));
			comboBoxModel.addElement(ComboItemUtils.createSeparator());
		}
		addTemplatesToModel(comboBoxModel, radiologistTemplates, NO_RADIOLOGIST_TEMPLATES);
		comboBoxModel.addElement(ComboItemUtils.createSeparator());
		addTemplatesToModel(comboBoxModel, trasncriptionistTemplates, NO_TRANSCRIPTIONIST_TEMPLATES);
		comboBoxModel.addElement(ComboItemUtils.createSeparator());
		addTemplatesToModel(comboBoxModel, globalTemplates, NO_GLOBAL_TEMPLATES);
	}

	private static void addTemplatesToModel(
			MutableComboBoxModel<ComboItem> comboBoxModel,
			List<MultiMethodReportTemplate> templates,
			String noTemplatesLabel) {
		// An empty group gets a placeholder label item, which setSelectedItem refuses because it
		// is not a template item.
		if (templates.isEmpty()) {
			comboBoxModel.addElement(ComboItemUtils.createLabelItem(noTemplatesLabel));
		} else {
			for (MultiMethodReportTemplate template : templates) {
				comboBoxModel.addElement(new MultiMethodReportTemplateComboItem(template));
			}
		}
	}
	
	static void setupComboBoxModel(MutableComboBoxModel<ComboItem> comboBoxModel,
			Repository<MultiMethodReportTemplate> radiologistTemplates,
			Repository<MultiMethodReportTemplate> transcriptionistTemplates,
			Optional<MultiMethodReportTemplate> originalRadiologistReport,
			Predicate<MultiMethodReportTemplate> radiologistTemplatePredicate,
			Predicate<MultiMethodReportTemplate> transcriptionistTemplatePredicate,
			Predicate<MultiMethodReportTemplate> globalTemplatePredicate) {
		
		List<MultiMethodReportTemplate> radiologistPersonalTemplates = 
				getSortedFilteredContent(radiologistTemplatePredicate, radiologistTemplates);
		List<MultiMethodReportTemplate> transcriptionistPersonalTemplates = 
				getSortedFilteredContent(transcriptionistTemplatePredicate, transcriptionistTemplates);
		// Shared templates come only from the dictation author's repository, filtered by scope
		// alone.
		List<MultiMethodReportTemplate> globalTemplates = 
				getSortedFilteredContent(globalTemplatePredicate, radiologistTemplates);
		
		fillComboBoxModel(comboBoxModel, originalRadiologistReport, radiologistPersonalTemplates, 
				transcriptionistPersonalTemplates, globalTemplates);
	}

	private static Runnable createComboBoxRefreshRunnable(
			MutableComboBoxModel<ComboItem> comboBoxModel,
			JComboBox<ComboItem> comboBox,
			Repository<MultiMethodReportTemplate> radiologistTemplates,
			Repository<MultiMethodReportTemplate> transcriptionistTemplates,
			Supplier<Optional<MultiMethodReportTemplate>> originalReportSupplier,
			Predicate<MultiMethodReportTemplate> radiologistTemplatePredicate,
			Predicate<MultiMethodReportTemplate> transcriptionistTemplatePredicate,
			Predicate<MultiMethodReportTemplate> globalTemplatePredicate) {
		
		return new Runnable() {

			@Override
			public void run() {
				// The box is disabled while being rebuilt. removeAllItems empties the same model
				// that setupComboBoxModel then fills. Because the box is re-enabled
				// unconditionally, any earlier setEnabled(false) does not survive a refresh.
				comboBox.setEnabled(false);
				comboBox.removeAllItems();
				setupComboBoxModel(comboBoxModel, radiologistTemplates, transcriptionistTemplates, 
						originalReportSupplier.get(), radiologistTemplatePredicate, 
						transcriptionistTemplatePredicate, globalTemplatePredicate);
				comboBox.setEnabled(true);
			}
		};
	
	}

	private static Predicate<MultiMethodReportTemplate> createPrivateOwnedTemplatePredicate(String userName) {
		return new Predicate<MultiMethodReportTemplate>() {
			@Override
			public boolean apply(MultiMethodReportTemplate input) {
				// Matches templates owned by exactly this user name that are also private; shared
				// templates of the same owner are left to the global predicate.
				return input.getOwner().equals(userName) && 
						input.getSharingScope() == SharingScope.PRIVATE;
			}
		};
	}

	private static Predicate<MultiMethodReportTemplate> createGlobalTemplatePredicate() {
		return new Predicate<MultiMethodReportTemplate>() {
			@Override
			public boolean apply(MultiMethodReportTemplate input) {
				return input.getSharingScope() == SharingScope.SHARED;
			}
		};
	}

	private static List<MultiMethodReportTemplate> getSortedFilteredContent(
			Predicate<MultiMethodReportTemplate> radiologistTemplatePredicate,
			Repository<MultiMethodReportTemplate> templateRepository) {
		// Filters a view of the repository content, then sorts it by template name.
		return CollectionUtilities.sort(
				Collections2.filter(templateRepository.getContent(), radiologistTemplatePredicate), 
				MultiMethodReportTemplate.sortByName());
	}

	static class MultiMethodReportTemplateComboBoxRenderer
			implements ListCellRenderer<ComboItem> {

		@Override
		public Component getListCellRendererComponent(JList<? extends ComboItem> list, 
				ComboItem value, int index, boolean isSelected, boolean cellHasFocus) {

			// Each item draws itself, so separators, labels and templates share one renderer.
			return value.getComponent(
					list.getForeground(), 
					list.getBackground(), 
					list.getSelectionForeground(), 
					list.getSelectionBackground(), 
					isSelected);
		}
	}

	/**
	 * The item id is the template id, which is what findComboItem compares; a template without an
	 * id is rejected here.
	 */
	static class MultiMethodReportTemplateComboItem extends AbstractComboItem {

		private final MultiMethodReportTemplate mTemplate;
		private final Optional<ImageIcon> mIcon;

		public MultiMethodReportTemplateComboItem(MultiMethodReportTemplate template, Optional<ImageIcon> icon) {
			super(Preconditions.checkNotNull(template.getTemplateId()));
			mTemplate = template;
			mIcon = icon;
		}

		public MultiMethodReportTemplateComboItem(MultiMethodReportTemplate template) {
			this(template, Optional.<ImageIcon> absent());
		}

		public MultiMethodReportTemplate getTemplate() {
			return mTemplate;
		}

		@Override
		public JComponent getComponent(Color fg, Color bg, Color selectionFg, 
				Color selectionBg, boolean isSelected) {

			// The text comes from toString, that is, the template name, plus the icon if one was
			// given.
			JComponent label = ComboItemUtils.createLabel(this.toString(), mIcon);
			label.setBackground((isSelected ? selectionBg : bg));
			label.setForeground((isSelected ? selectionFg : fg));
			return label;
		}

		@Override
		public final String toString() {
			return mTemplate.getName();
		}
	}
	
}
