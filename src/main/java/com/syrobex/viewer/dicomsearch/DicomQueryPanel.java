/*
 * Builds a DICOM study search form: a basic and an advanced criteria panel that take turns in one
 * slot, a modality checkbox group, a study date picker, reset and search buttons, and a data
 * source selector. Pressing search turns the visible panel's non-blank rows, the checked
 * modalities (logical groups expanded) and the date range into one Clause, wraps it in a Match and
 * hands it to fireSearchEvent. Both criteria panels and the date picker report validity through
 * one shared aggregator, which enables or disables the search button. selectedIndex picks the
 * current panel and is mirrored into the display settings' flipped flag.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Layouts.GridLayoutPlus;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.AbstractCriteriaPanel;
import GuiUtilities.Util.CheckBoxGroupPanel;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.LabelValuePair;
import GuiUtilities.Util.RowValue;
import GuiUtilities.Util.SearchCriterionDefinition;
import GuiUtilities.Util.SearchDatePicker;
import GuiUtilities.Util.ValidityChangeAggregator;
import GuiUtilities.Util.ValidityChangeListener;

import MelvaVo.DataSourceProvider;
import MelvaVo.DataSourceSelectionPanel;
import MelvaVo.DateClauseBuilder;
import MelvaVo.DisplaySettings;
import MelvaVo.IconLoader;
import MelvaVo.Icons;
import MelvaVo.SearchFieldConfig;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.desktoputilities.util.ExternalSearchLauncher;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.patientsearch.lib.PatientNameTreatment;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SourceKey;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

@SuppressWarnings({"PMD.AvoidReassigningParameters","PMD.ExcessivePublicCount",
			"PMD.TooManyMethods","PMD.ExcessiveImports","PMD.ExcessiveParameterList","PMD.TooManyFields"})
public class DicomQueryPanel extends DataSourceQueryPanel {
	// Control file section that defaultOperator reads operator overrides from.
	private static final String SECTION_NAME = "MelvaVoPatientSearch";
	// Attribute to control file key; attributes without an entry get the type-based default
	// operator in defaultOperator.
	private static Map<DicomAttribute, String> operatorSettingKeys = new HashMap<>();

	private static final int TOP_INSET = 5;

	// Only descriptors whose property is in this set get a row in the basic panel.
	static final Set<DicomAttribute> basicAttributes;

	// Turns a SearchFieldDescriptor into a definition offering every operator the descriptor
	// lists; the advanced panel uses it.
	private static final Transformer CRITERION_TRANSFORMER;
	// Maps a Modality to its modality string for expandModality.
	private static final Transformer MODALITY_NAME_TRANSFORMER;
	// Assigned in createButtonPanel; the validity listener and getSearchButton both use it.
	JButton searchButton;
	private CheckBoxGroupPanel modalityPanel;
	private SearchDatePicker studyDatePicker;
	private JButton resetButton;
	private DataSourceSelectionPanel dataSourceWidget;
	private SearchFieldDescriptor[] criteria;
	// Index into criteriaPanels, 0 for basic and 1 for advanced; showPanel clamps it to the list's
	// range.
	int selectedIndex;
	// Holds the current criteria panel at grid cell 0,0 next to the modality, date, button and
	// data source components.
	private final JPanel criteriaContainer;
	private final JButton basicAdvancedToggle;
	// Unmodifiable two-entry list set in the constructor; still null while the superclass
	// constructor runs, which is why updateUI checks it.
	List<AbstractCriteriaPanel<ModelProperty, Operator>> criteriaPanels;

	// Its preset name picks the starting mode, and showPanel records the mode in its flipped flag.
	private DisplaySettings modeController;
	private ControlFile controlFile;
	// Decides whether normalizePatientName turns a comma into a wildcard or a caret.
	private final PatientNameTreatment patientNameTreatment;
	// Shared by both criteria panels and the date picker, so it must exist before
	// createCriteriaPanel or createDatePicker run.
	private final ValidityChangeAggregator validityAggregator;
	private static final String EXTERNAL_LINK_ICON = "external-link-alt.png";

	static {
		// Only these five attributes can have their default operator overridden from the control
		// file.
		operatorSettingKeys.put(DicomAttribute.PatientID, "patientIdSearchOperator");
		operatorSettingKeys.put(DicomAttribute.PatientName, "patientNameSearchOperator");
		operatorSettingKeys.put(DicomAttribute.AccessionNumber, "accessionNumberSearchOperator");
		operatorSettingKeys.put(DicomAttribute.ReferringPhysiciansName, "referringPhysiciansNameSearchOperator");
		operatorSettingKeys.put(DicomAttribute.StudyDescription, "studyDescriptionSearchOperator");
	}

	static {
		CRITERION_TRANSFORMER = new Transformer() {
			@Override
			public Object transform(final Object o) {
				final SearchFieldDescriptor descriptor = (SearchFieldDescriptor) o;
				final ImmutableList<Operator> list = descriptor.getOperators();
				// Copies the immutable operator list into the array form SearchCriterionDefinition
				// takes.
				final Operator[] operators = list.toArray(new Operator[list.size()]);
				return new SearchCriterionDefinition<>(descriptor.getProperty(), operators,
						descriptor.getDescription());
			}
		};
	}

	static {
		MODALITY_NAME_TRANSFORMER = new Transformer() {
			@Override
			public Object transform(final Object o) {
				return ((Modality) o).getModalityString();
			}
		};
	}

	static {
		final Set<DicomAttribute> set = new HashSet<>();
		set.add(DicomAttribute.PatientName);
		set.add(DicomAttribute.PatientID);
		set.add(DicomAttribute.AccessionNumber);
		basicAttributes = set;
	}

	// Builds the criteria panels before showPanel, since showPanel reads criteriaPanels and
	// currentPanel.
	public DicomQueryPanel(final SearchFieldDescriptor[] criteria, final ViewerSession session,
						   final LabelValuePair[] pairs, final DataSourceProvider provider) {
		super();
		final SearchFieldConfig searchConfig = session.getSearchSession();
		modeController = searchConfig.getSettings();
		patientNameTreatment = searchConfig.getFileConfig().getPatientNameTreatment();
		// A preset named "Basic" starts on panel 0; any other name, including null, starts on the
		// advanced panel 1.
		final int initialMode = "Basic".equals(modeController.getPresetName()) ? 0 : 1;

		validityAggregator = new ValidityChangeAggregator(createValidityListener());

		controlFile = session.getControlFile();
		this.criteria = criteria;
		setLayout(new GridBagLayout());

		basicAdvancedToggle = createBasicAdvancedToggle();
		add(basicAdvancedToggle, new GridBagBuilder().setInsets(TOP_INSET, 0, 0, 0).setLocation(0, 0)
				.setAnchor(GridBagConstraints.EAST).getConstraints());
		criteriaContainer = new JPanel(new GridBagLayout()) {
			@Override
			public void updateUI() {
				super.updateUI();
				setBorder(GuiUtilities.getTitledBorder(
						DicomSearchLocalization.getLocalizedString("DicomQueryPanel.Search.TitledBorder.Title"),
						SyrobexTheme.getGroupBorderHighlightColor(),
						SyrobexTheme.getGroupBorderShadowColor(), TOP_INSET));
			}
		};
		add(criteriaContainer, new GridBagBuilder().setLocation(0, 1).setFill(GridBagConstraints.BOTH, 1, 1)
				.getConstraints());
		// Tracing the increments: modality panel at column 2, date picker at 3, buttons at column
		// 2 row 1 spanning two columns, data source at 4; column 0 is filled by showPanel.
		int column = 0;
		final GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.BOTH, 1, 0).setSize(1, 2)
				.setInsets(0, TOP_INSET, TOP_INSET, TOP_INSET);

		final List<AbstractCriteriaPanel<ModelProperty, Operator>> list = Lists.newArrayList();
		list.add(createBasicPanel());
		list.add(createAdvancedPanel());
		criteriaPanels = Collections.unmodifiableList(list);

		// On this first call selectedIndex is still 0, so the basic panel is removed before it was
		// ever added; Container.remove ignores a component that is not a child.
		showPanel(initialMode);

		column++;
		GridBagBuilder builder1 = builder.setFill(GridBagConstraints.NONE, 0, 0);
		modalityPanel = createModalityPanel(pairs);
		criteriaContainer.add(modalityPanel,
				builder1.setLocation(++column, 0).setAnchor(GridBagConstraints.NORTH).getConstraints());
		builder1 = builder1.setSize(1, 1);
		studyDatePicker = createDatePicker();
		criteriaContainer.add(studyDatePicker, builder1.setLocation(++column, 0).getConstraints());
		criteriaContainer.add(createButtonPanel(), builder1.setFill(GridBagConstraints.NONE, 0, 0).setLocation(column - 1, 1)
						.setInsets(0, 0, TOP_INSET, TOP_INSET).setAnchor(GridBagConstraints.SOUTHEAST).setSize(2, 1)
						.getConstraints());
		final List<Privilege> privilegeList = session.getUser().getPrivileges().getPrivilegeList();
		Optional<Action> optional = Optional.empty();
		// The external archive action is only offered to users holding the external search
		// privilege; otherwise the widget gets an empty Optional.
		if (ExternalSearchLauncher.hasExternalSearchPrivilege(privilegeList)) {
			final ExternalSearchLauncher launcher = new ExternalSearchLauncher(session.getServerHost(), Optional.empty());
			final AbstractAction action = createExternalSearchAction(session, launcher);
			optional = Optional.of(action);
		}
		dataSourceWidget = new DataSourceSelectionPanel(provider, optional);
		Component sourceComponent = dataSourceWidget;
		final List<DataSource> dataSources = provider.getDataSources();
		// When the selector would offer no choice it is swapped for horizontal glue so the layout
		// keeps its shape.
		if (applyHack(provider, dataSources)) {
			final String reason = dataSources.size() == 0 ? "no DataSources."
					: "no filters for the only DataSource: " + dataSources.get(0).getDescription();
			Log.trace("Not showing DataSource selection widget because there are " + reason);
			sourceComponent = Box.createHorizontalGlue();
		}
		criteriaContainer.add(sourceComponent,
				builder1.setFill(GridBagConstraints.BOTH, 1, 1).setLocation(++column, 0).setSize(1, 2).getConstraints());
		// Ctrl+0 steps to the next panel and wraps to 0 past the end; with two panels it
		// alternates like the toggle button.
		registerKeyboardAction(new AbstractAction("Switch") {
			@Override
			public void actionPerformed(final ActionEvent event) {
				final int nextIndex = selectedIndex + 1;
				final int index = nextIndex >= criteriaPanels.size() ? 0 : nextIndex;
				showPanel(index);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private AbstractAction createExternalSearchAction(final ViewerSession session,
												final ExternalSearchLauncher launcher) {
		return new AbstractAction(DicomSearchLocalization.getLocalizedString(
				"DicomQueryPanel.SearchExternalArchives.Action.Name"),
				DesktopUtilitiesGuiCache.loadImage(EXTERNAL_LINK_ICON, 16, 16)) {
			@Override
			public void actionPerformed(final ActionEvent event) {
				// Infers the launcher theme from the current preview background: light gray means
				// CLASSIC, anything else DARK.
				final String theme = SyrobexTheme.getPreviewPaneBackgroundColor().equals(Color.LIGHT_GRAY)
						? "CLASSIC" : "DARK";
				launcher.launchSearch(theme, session.getApplicationName());
			}
		};
	}

	// Enables the search button whenever the aggregator reports the combined state as valid,
	// disables it otherwise.
	private ValidityChangeListener createValidityListener() {
		return new ValidityChangeListener() {
			@Override
			public void validityChanged(final Object source, final boolean valid) {
				searchButton.setEnabled(valid);
			}
		};
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// The hidden criteria panel is outside the component tree, so it is updated explicitly;
		// the null check covers the updateUI call made during superclass construction.
		if (criteriaPanels != null) {
			for (final AbstractCriteriaPanel panel : criteriaPanels) {
				SwingUtilities.updateComponentTreeUI(panel);
			}
		}
	}

	private static boolean hasNoFilters(final DataSource dataSource) {
		// A null matcher list counts the same as an empty one.
		return dataSource.getMatchers() == null || dataSource.getMatchers().isEmpty();
	}

	private JButton createBasicAdvancedToggle() {
		final JButton button = new JButton(
				DicomSearchLocalization.getLocalizedString("DicomQueryPanel.BasicSearchOperations.Button.Text"),
				IconLoader.loadIcon("expand.png")) {
			@Override
			public void updateUI() {
				super.updateUI();
				// Reapplied on every look-and-feel change so the theme colour survives theme
				// switches; falls back to RGB 43, 84, 112.
				setForeground(ThemeUtils.getThemeColor("SearchMode.Font.Color", new Color(43, 84, 112)));
			}
		};
		button.addActionListener(createToggleListener());
		button.setFont(new Font("Dialog", Font.BOLD, 11));
		button.setBorder(new EmptyBorder(0, 0, 0, 0));
		return button;
	}

	private ActionListener createToggleListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				// From advanced goes to basic; from basic goes to advanced.
				final int targetIndex = selectedIndex != 0 ? 0 : 1;
				showPanel(targetIndex);
			}
		};
	}

	private AbstractCriteriaPanel<ModelProperty, Operator> createBasicPanel() {
		return createCriteriaPanel(new Transformer() {
			@Override
			public Object transform(final Object o) {
				final SearchFieldDescriptor descriptor = (SearchFieldDescriptor) o;
				final ModelProperty property = descriptor.getProperty();
				// Returning null drops the descriptor, because createCriteriaPanel collects with
				// collectIgnoreNull.
				if (!basicAttributes.contains(property)) {
					return null;
				}
				// Basic rows offer a single operator, the same default the advanced panel
				// preselects.
				return new SearchCriterionDefinition<>(property, new Operator[] { defaultOperator(property) },
						descriptor.getDescription());
			}
		});
	}

	private AbstractCriteriaPanel<ModelProperty, Operator> createAdvancedPanel() {
		final SearchCriteriaPanel<ModelProperty, Operator> criteriaPanel = createCriteriaPanel(CRITERION_TRANSFORMER);
		// Advanced rows offer every operator but start on each attribute's default.
		populateOperators(criteriaPanel);
		return criteriaPanel;
	}

	private void populateOperators(final SearchCriteriaPanel<ModelProperty, Operator> criteriaPanel) {
		final Transformer operatorTransformer = new Transformer() {
			@Override
			public Object transform(final Object input) {
				final SearchCriterionDefinition definition = (SearchCriterionDefinition) input;
				return defaultOperator(definition.getAttribute());
			}
		};
		// Produces one operator per criterion, in the panel's criterion order.
		criteriaPanel.setOperatorValues(CollectionUtilities.collect(criteriaPanel.getCriteria(), operatorTransformer));
	}

	// A String-valued property defaults to BEGINS, anything else to EQUALS; if the attribute has a
	// setting key and the control file value parses to an operator, that operator wins, otherwise
	// the type default stays.
	private Operator defaultOperator(final ModelProperty property) {
		final String settingKey = operatorSettingKeys.get(property);
		final Operator operator = property.getValueClass().equals(String.class) ? Operator.BEGINS : Operator.EQUALS;
		if (settingKey == null) {
			return operator;
		}
		final Operator operator1 = Operator
				.fromString(controlFile.GetStringValue(SECTION_NAME, settingKey));
		return operator1 == null ? operator : operator1;
	}

	private SearchCriteriaPanel<ModelProperty, Operator> createCriteriaPanel(final Transformer transformer) {
		// Keeps descriptor order; descriptors the transformer rejects are skipped.
		final List<SearchCriterionDefinition> list = CollectionUtilities
				.collectIgnoreNull(Arrays.asList(criteria), transformer);
		return new SearchCriteriaPanel<>(list, validityAggregator);
	}

	private void showPanel(final int panelIndex) {
		// Clamps the request, so 5 becomes 1 and -1 becomes 0 with two panels.
		final int min = Math.min(Math.max(0, panelIndex), criteriaPanels.size() - 1);
		final GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST)
				.setFill(GridBagConstraints.BOTH, 1, 1).setSize(1, 2).setLocation(0, 0)
				.setInsets(0, TOP_INSET, TOP_INSET, TOP_INSET);
		// The outgoing panel is captured before selectedIndex changes; afterwards currentPanel
		// returns the incoming one.
		final AbstractCriteriaPanel panel = currentPanel();
		selectedIndex = min;
		final Component component = currentPanel();
		final Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		boolean focusWithin = false;
		if (focusOwner != null) {
			// Focus is moved to the new panel only if it sat inside the old one, so switching
			// never pulls focus from elsewhere in the window.
			focusWithin = SwingUtilities.isDescendingFrom(focusOwner, panel);
		}
		criteriaContainer.remove(panel);
		criteriaContainer.add(component, builder.getConstraints());
		criteriaContainer.validate();
		component.repaint();
		if (focusWithin) {
			component.requestFocusInWindow();
		}
		final String text;
		// The toggle is labelled with the mode it would switch to.
		if (selectedIndex == 0) {
			text = DicomSearchLocalization.getLocalizedString(
					"DicomQueryPanel.AdvancedSearchOptions.Button.Text");
		} else {
			text = DicomSearchLocalization.getLocalizedString("DicomQueryPanel.BasicSearchOptions.Button.Text");
		}
		basicAdvancedToggle.setText(text);
		basicAdvancedToggle.setVisible(selectedIndex <= 1);
		// Keeps the display settings in step, so the next panel built from them starts in this
		// mode.
		if (min == 0) {
			modeController.setFlipped(false);
		} else if (min == 1) {
			modeController.setFlipped(true);
		}
	}

	// True when the data source selection widget would offer nothing to choose from
	private static boolean applyHack(final DataSourceProvider provider, final List<DataSource> dataSources) {
		// All three conditions must hold: the focused source has no type, there is at most one
		// source, and that source, if any, has no filters.
		return provider.getFocusedDataSource().getType() == null && dataSources.size() <= 1
				&& (dataSources.isEmpty() || hasNoFilters(dataSources.get(0)));
	}

	private SearchDatePicker createDatePicker() {
		return new SearchDatePicker(validityAggregator) {
			@Override
			public Dimension getMinimumSize() {
				// Reporting the preferred size as minimum stops GridBagLayout from shrinking the
				// picker below it.
				return super.getPreferredSize();
			}
		};
	}

	private static CheckBoxGroupPanel createModalityPanel(final LabelValuePair[] pairs) {
		final CheckBoxGroupPanel panel = new CheckBoxGroupPanel(pairs);
		panel.setGridLayout(new GridLayoutPlus(2, 4));
		return panel;
	}

	private Component createButtonPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		resetButton = new JButton(DicomSearchLocalization.getLocalizedString("DicomQueryPanel.Reset.Button.Text"),
				IconLoader.loadScaledIcon("reset.png", 16, 16));
		resetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				// Reset and search both act only on the panel that is visible at click time.
				reset();
			}
		});
		panel.add(resetButton);
		searchButton = new JButton(DicomSearchLocalization.getLocalizedString("DicomQueryPanel.Search.Button.Text"),
				Icons.getIcon("search_glass.png"));
		searchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				fireSearchEvent(new Match(buildClause()));
			}
		});
		searchButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		panel.add(searchButton);
		return panel;
	}

	@Override
	public void reset() {
		studyDatePicker.reset();
		// Only the visible criteria panel is cleared; the hidden one keeps its values until shown
		// and reset.
		currentPanel().reset();
		modalityPanel.selectAll(false);
		dataSourceWidget.refresh();
	}

	@Override
	protected JButton getSearchButton() {
		return searchButton;
	}

	// Terms from visible rows come first, then the modality term, then the study date range
	// written as yyyyMMdd, and finish closes off the date terms.
	final Clause buildClause() {
		final DateClauseBuilder dateBuilder = new DateClauseBuilder();
		final Clause clause = new Clause();
		for (final Term term : collectTerms()) {
			clause.addTerm(term);
		}
		if (modalityPanel != null) {
			// The modality term is added even with nothing checked, then carrying an empty joined
			// string; e.g. CT and MR checked give "CT MR", in HashSet order.
			final Set<String> set = expandModalities(modalityPanel.getSelection());
			clause.addTerm(new Term(DicomAttribute.ModalitiesInStudy.getName(),
					Operator.EXACTLYIN, StringJoin.listJoin(new ArrayList(set), " ")));
		}
		final Date[] dates = studyDatePicker.getDates();
		dateBuilder.addDateRange(clause, DicomAttribute.StudyDate,
				new SimpleDateFormat("yyyyMMdd"), dates[0], dates[1]);
		dateBuilder.finish(clause);
		return clause;
	}

	private static Set<String> expandModalities(final Collection<String> collection) {
		// Duplicates collapse when two logical groups share a modality.
		final Set<String> set = new HashSet<>();
		for (final String name : collection) {
			set.addAll(expandModality(name));
		}
		return set;
	}

	private static Collection<String> expandModality(final String name) {
		final LogicalModality modality = ModalityRegistry.getInstance().findByCode(name);
		// Unknown codes pass through unchanged; known logical modalities are replaced by the
		// strings of their member modalities.
		if (modality == LogicalModality.UNKNOWN) {
			return Collections.singleton(name);
		}
		return CollectionUtils.collect(modality.getModalities(), MODALITY_NAME_TRANSFORMER);
	}

	public String getPatientId() {
		// Reads only the visible panel; a value typed in the hidden panel is not consulted.
		if (!(currentPanel() instanceof SearchCriteriaPanel)) {
			return null;
		}
		return ((SearchCriteriaPanel)currentPanel()).getValueByAttribute(DicomAttribute.PatientID);
	}

	public String getPatientName() {
		if (!(currentPanel() instanceof SearchCriteriaPanel)) {
			return null;
		}
		return ((SearchCriteriaPanel) currentPanel()).getValueByAttribute(DicomAttribute.PatientName);
	}

	public void setPatientId(final String patientId) {
		if (!(currentPanel() instanceof SearchCriteriaPanel)) {
			return;
		}
		// Writes only into the visible panel; the hidden panel keeps its own value.
		final SearchCriteriaPanel<ModelProperty, Operator> panel
				= (SearchCriteriaPanel<ModelProperty, Operator>) currentPanel();
		panel.setValueByAttribute(DicomAttribute.PatientID, patientId);
	}

	private List<Term> collectTerms() {
		final List<Term> list = new ArrayList<>();
		final RowValue[] rows = currentPanel().getRows();
		for (int i = 0; i < rows.length; ++i) {
			final String value = rows[i].getValue();
			// Blank values produce no term, so empty rows never narrow the search.
			if (!StringCheck.isStringBlank(value)) {
				list.add(
						buildTerm((ModelProperty) rows[i].getAttribute(), (Operator) rows[i].getOperator(), value));
			}
		}
		return list;
	}

	public Term buildTerm(final ModelProperty property, final Operator operator, final String value) {
		Operator op = operator;
		String valueString = value;
		// Patient names are escaped, normalized, given wildcards and sent as SIMPLE_MATCH; e.g.
		// escaped text "Smith, J" with BEGINS becomes "Smith*J*" under WILDCARD_COMMA, otherwise
		// "Smith^J*".
		if (property == DicomAttribute.PatientName) {
			valueString = normalizePatientName(Operator.escapeForSimpleMatch(value));
			if (op == Operator.CONTAINSALL) {
				valueString = "*" + valueString + "*";
			} else if (op == Operator.BEGINS) {
				valueString = valueString + "*";
			}
			op = Operator.SIMPLE_MATCH;
		}
		if (property == DicomAttribute.PatientBirthDate) {
			// Expects input like 1970/03/05 and sends 19700305; a parse failure becomes an
			// IllegalStateException, and the lenient default parser rolls out-of-range fields over
			// instead of failing.
			final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			final SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
			Date date;
			try {
				date = format.parse(valueString);
			} catch (ParseException e) {
				throw new IllegalStateException("Internal error. Patient birth date is not in the expected format.", e);
			}
			valueString = format1.format(date);
		}
		// Patient names have already been switched to SIMPLE_MATCH, so this quoting applies to
		// other attributes only.
		if (op == Operator.CONTAINSALL) {
			valueString = "\"" + valueString + "\"";
		}
		return new Term(property.getName(), op, valueString);
	}

	private AbstractCriteriaPanel<ModelProperty, Operator> currentPanel() {
		return criteriaPanels.get(selectedIndex);
	}

	@Override
	public List<SourceKey> getDataSources() {
		// Returns the selector's rows even when glue was shown in its place.
		return dataSourceWidget.getSelectedRows();
	}

	private String normalizePatientName(final String name) {
		// Names already in caret form are left untouched.
		if (name.indexOf("^") != -1) {
			return name;
		}
		// Only the first comma followed by whitespace is replaced, so "Smith,J" stays unchanged;
		// the escaped caret in the replacement yields a literal caret.
		return PatientNameTreatment.WILDCARD_COMMA.equals(patientNameTreatment)
					? name.replaceFirst("\\s*,\\s", "*") : name.replaceFirst("\\s*,\\s", "\\^");
	}
}
