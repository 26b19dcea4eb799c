/*
 * Maps a mammography view, meaning a view code plus a set of modifier codes, to a bundled PNG
 * symbol and turns it into an icon for a view description. The icon is mirrored horizontally when
 * the requested patient orientation differs from the symbol's default one. The static table pairs
 * each key with a filename and a default orientation. getViewDescriptionIcon looks up the key,
 * loads the image through Icons, redraws it into a transparent image and wraps it with an anchor
 * side chosen by computeImageAnchor. Step-option icons come from a second, separate table; both
 * tables are filled once in the static initializer, and no method here changes them.
 */
package com.syrobex.viewer.layout.protocol.mammography.ui;

import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.AT;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.BTO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.CC;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.CV;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.GEN;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.ID;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.LM;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.LMO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.M;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.ML;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.MLO;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.RL;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.RM;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.S;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.TAN;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.XCCL;
import static com.syrobex.datamodels.dicom.mammography.MammographyViewCode.XCCM;
import static com.syrobex.viewer.layout.protocol.StepOption.MAMMOGRAPHY_CAD;
import static com.syrobex.viewer.layout.protocol.StepOption.QUARTER_MAGNIFICATION;

import DataStructures.CollectionUtilities;

import GuiUtilities.Image.RenderingUtilities;

import MelvaVo.Icons;

import com.syrobex.datamodels.dicom.ImageDirection;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.mammography.MammographyDisplayTransformer;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;
import com.syrobex.viewer.layout.protocol.ui.IconFactory;
import com.syrobex.viewer.layout.protocol.ui.IconFactory.ImageIconWrapper;
import com.syrobex.viewer.layout.protocol.ui.IconFactory.ImageIconWrapper.ImageAnchor;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

public class MammographyIconFactory implements IconFactory
{
	/**
	 * Shared instance handed out by getInstance; the factory has no instance fields, so every
	 * caller can use the same object.
	 */
	private static final MammographyIconFactory mInstance = new MammographyIconFactory();

	/**
	 * Because SymbolDefinitionKey holds its modifiers as a set, modifier order and repeats do not
	 * matter, so key(CC, M, S) matches a CC view whose modifiers are listed as S, M.
	 */
	private static final Map<SymbolDefinitionKey, SymbolDefinition> mSymbolDefinitions;
	private static final Map<StepOption, String> mOptionFilenames;

	static
	{
		// Arguments alternate key, value. CC, XCCL and XCCM symbols default to Posterior rows and
		// Left columns, while ML, MLO, LM and LMO symbols default to Posterior rows and Foot
		// columns. Several keys share a file: LM reuses ml.png, LMO reuses mlo.png, and TAN under
		// CC, MLO and LMO all use tan.png. Any view and modifier combination not listed gets no
		// icon.
		mSymbolDefinitions = CollectionUtilities
				.finalMap(
						key(CC),
						definition("mammo/cc.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, ID),
						definition("mammo/cc_id.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, BTO),
						definition("mammo/cc_bto.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, ID, BTO),
						definition("mammo/cc_id_bto.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, GEN),
						definition("mammo/cc_gen.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, ID, GEN),
						definition("mammo/cc_id_gen.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, S),
						definition("mammo/cc_s.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, M),
						definition("mammo/m_cc.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, M, S),
						definition("mammo/m_cc_s.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, RM),
						definition("mammo/cc_rm.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, RL),
						definition("mammo/cc_rl.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, TAN),
						definition("mammo/tan.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, CV),
						definition("mammo/cv.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, S, RL),
						definition("mammo/s_cc_rl.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, S, RM),
						definition("mammo/s_cc_rm.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, M, S, ID),
						definition("mammo/m_s_cc_id.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, M, RL),
						definition("mammo/m_cc_rl.png", ImageDirection.Posterior, ImageDirection.Left),
						key(CC, M, RM),
						definition("mammo/m_cc_rm.png", ImageDirection.Posterior, ImageDirection.Left),
						key(XCCL),
						definition("mammo/xccl.png", ImageDirection.Posterior, ImageDirection.Left),
						key(XCCM),
						definition("mammo/xccm.png", ImageDirection.Posterior, ImageDirection.Left),
						key(ML),
						definition("mammo/ml.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(ML, M),
						definition("mammo/ml_m.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(ML, ID),
						definition("mammo/ml_id.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(ML, S),
						definition("mammo/ml_s.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(ML, M, S),
						definition("mammo/m_s_ml.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(MLO),
						definition("mammo/mlo.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(MLO, ID),
						definition("mammo/mlo_id.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(MLO, BTO),
						definition("mammo/mlo_bto.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(MLO, ID, BTO),
						definition("mammo/mlo_id_bto.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(MLO, GEN),
						definition("mammo/mlo_gen.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(MLO, ID, GEN),
						definition("mammo/mlo_id_gen.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(MLO, S),
						definition("mammo/mlo_s.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(MLO, M),
						definition("mammo/m_mlo.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(MLO, M, S),
						definition("mammo/m_mlo_s.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(MLO, TAN),
						definition("mammo/tan.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(MLO, AT),
						definition("mammo/at.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(LM),
						definition("mammo/ml.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(LM, M, S),
						definition("mammo/m_s_ml.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(LM, S),
						definition("mammo/ml_s.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(LM, M),
						definition("mammo/ml_m.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(LM, ID),
						definition("mammo/ml_id.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(LMO),
						definition("mammo/mlo.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(LMO, ID),
						definition("mammo/mlo_id.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(LMO, S),
						definition("mammo/mlo_s.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(LMO, M),
						definition("mammo/m_mlo.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(LMO, M, S),
						definition("mammo/m_mlo_s.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(LMO, TAN),
						definition("mammo/tan.png", ImageDirection.Posterior, ImageDirection.Foot),
						key(LMO, AT),
						definition("mammo/at.png", ImageDirection.Posterior, ImageDirection.Foot)
				);
		// Only these two options have icons; getOptionIcon returns null for every other option.
		mOptionFilenames = CollectionUtilities
				.finalMap(
						MAMMOGRAPHY_CAD, "mammo/cad_option.png",
						QUARTER_MAGNIFICATION, "mammo/quadrant_option.png"
				);
	}

	public static MammographyIconFactory getInstance()
	{
		return mInstance;
	}

	/**
	 * Expects the description's dataset type to be a MammographyViewDatasetType, since the cast is
	 * not guarded. Returns null both for views missing from the table and for orientation pairs
	 * that applyOrientation rejects.
	 */
	@Override
	public ImageIconWrapper getViewDescriptionIcon(ViewDescription inViewDescription)
	{
		try
		{
			MammographyViewDatasetType mammographyViewDatasetType = (MammographyViewDatasetType)inViewDescription.getDatasetType();
			MammographyView mammographyView = mammographyViewDatasetType.getMammographyView();
			SymbolDefinition symbolDefinition = lookup(mammographyView);

			if (symbolDefinition == null)
			{
				return null;
			}

			PatientViewOrientation patientViewOrientation = inViewDescription.getPatientOrientation();
			// A null filename makes applyOrientation skip loading the second symbol, so the
			// wrapper's second icon stays null.
			String fileName = getOverlayTopOppositeAnchorFilename(mammographyView);
			return applyOrientation(symbolDefinition, patientViewOrientation, fileName);
		}
		catch (IllegalArgumentException e)
		{
			// Reached when applyOrientation finds a plane change or a needed rotation, or when
			// computeImageAnchor meets a row direction other than Posterior or Anterior. The
			// view's UI string is logged with the exception, and the caller gets null just as for
			// an unknown view.
			MammographyView mammographyView = ((MammographyViewDatasetType)inViewDescription.getDatasetType()).getMammographyView();
			String uiString = MammographyViewUtils.getUiString(mammographyView);
			DebugManager.getDefault().printException("Cannot render symbol for view " + uiString, e);
			return null;
		}
	}

	// No overlay symbol is currently drawn for any view.
	private String getOverlayTopOppositeAnchorFilename(MammographyView inMammographyView)
	{
		return null;
	}

	/**
	 * Builds the whole icon, including loading and redrawing the image, only to read its anchor.
	 * It returns null in every case where getViewDescriptionIcon would.
	 */
	@Override
	public ImageAnchor getViewDescriptionAnchor(ViewDescription inViewDescription)
	{
		ImageIconWrapper viewDescriptionIcon = getViewDescriptionIcon(inViewDescription);

		if (viewDescriptionIcon == null)
		{
			return null;
		}

		return viewDescriptionIcon.getImageAnchor();
	}

	/**
	 * Returns the icon at its stored size, or null when the option has no entry in
	 * mOptionFilenames.
	 */
	public ImageIcon getOptionIcon(StepOption inOption) 
	{
		if (!mOptionFilenames.containsKey(inOption))
		{
			return null;
		}

		return loadIcon(mOptionFilenames.get(inOption));
	}

	/**
	 * Same lookup as the unscaled variant, but Icons.getScaledIcon scales the image to the
	 * requested width and height.
	 */
	public ImageIcon getOptionIcon(StepOption inOption, int inWidth, int inHeight)
	{
		if (!mOptionFilenames.containsKey(inOption))
		{
			return null;
		}

		return loadIcon(mOptionFilenames.get(inOption), inWidth, inHeight);
	}

	/**
	 * The key constructor copies the modifiers into a HashSet, so a CC view with modifiers [S, M]
	 * finds the entry registered as key(CC, M, S). Returns null when there is no entry.
	 */
	private SymbolDefinition lookup(MammographyView mammographyView)
	{
		SymbolDefinitionKey key = new SymbolDefinitionKey(mammographyView.getView(), mammographyView.getModifiers());
		return mSymbolDefinitions.get(key);
	}

	private static ImageIcon loadIcon(String filename)
	{
		return Icons.getIcon(filename);
	}

	private static ImageIcon loadIcon(String filename, int inWidth, int inHeight)
	{
		return Icons.getScaledIcon(filename, inWidth, inHeight);
	}

	/**
	 * With no target orientation, the loaded symbol is returned unchanged and anchored RIGHT, with
	 * no second symbol. Otherwise only a horizontal mirror is supported: a plane change or a
	 * rotation throws IllegalArgumentException, which getViewDescriptionIcon catches.
	 */
	private static ImageIconWrapper applyOrientation(SymbolDefinition inSymbolDefinition, PatientViewOrientation inPatientViewOrientation,
			String inNippleVerificationFilename)
	{
		ImageIcon symbol = loadIcon(inSymbolDefinition.getFilename());
		ImageIcon nippleVerificationSymbol = (inNippleVerificationFilename == null) ? null : loadIcon(inNippleVerificationFilename);
		PatientViewOrientation defaultPatientViewOrientation = inSymbolDefinition.getDefaultViewOrientation();
		if (inPatientViewOrientation == null)
		{
			return new ImageIconWrapper(symbol, null, ImageAnchor.RIGHT);
		}

		// The redraw goes into a transparent image of the same size, so the result keeps the
		// symbol's dimensions whether or not it is mirrored.
		BufferedImage symbolTransparent = RenderingUtilities.createTransparentImage(symbol.getIconWidth(), symbol.getIconHeight());

		Graphics2D graphics2D = symbolTransparent.createGraphics();
		int sx = 1;
		int sy = 1;
		int tx = 0;
		int ty = 0;
		
		if (!MammographyDisplayTransformer.samePlane(defaultPatientViewOrientation, inPatientViewOrientation))
		{
			throw new IllegalArgumentException(
					"Expecting same plane for the two patient orientation source: " 
							+ defaultPatientViewOrientation + ", target: " + inPatientViewOrientation);
		}
		
		if (MammographyDisplayTransformer.hasToRotate(defaultPatientViewOrientation, inPatientViewOrientation))
		{
			throw new IllegalArgumentException(
					"Expecting same axis direction, does not support rotation for now, source: " 
							+ defaultPatientViewOrientation + ", target: " + inPatientViewOrientation);
		}
		
		if (MammographyDisplayTransformer.hasToFlipHorizontally(defaultPatientViewOrientation, inPatientViewOrientation))
		{ 
			// After scale(-1, 1) a point at x is drawn at -x. Drawing at tx = -width therefore
			// puts the image back into view, mirrored: for a 40 px wide symbol, the span -40..0
			// lands on 0..40.
			sx = -1;
			tx = -symbolTransparent.getWidth();
		}

		graphics2D.scale(sx, sy);
		
		graphics2D.drawImage(symbol.getImage(), tx, ty, symbol.getIconWidth(), symbol.getIconHeight(), null);
		graphics2D.dispose();

		// The anchor depends only on the row directions of the two orientations, so it is computed
		// after the checks above have passed.
		ImageAnchor imageAnchor = computeImageAnchor(defaultPatientViewOrientation, inPatientViewOrientation);
		return new ImageIconWrapper(new ImageIcon(symbolTransparent), nippleVerificationSymbol, imageAnchor);
	}

	/**
	 * When the source rows are Posterior, the result is RIGHT if the target rows are also
	 * Posterior and LEFT otherwise; Anterior source rows give the reverse. Every table entry has
	 * Posterior rows, so a target with Anterior rows anchors LEFT. Any other source row direction
	 * throws IllegalArgumentException.
	 */
	private static ImageAnchor computeImageAnchor(
			PatientViewOrientation inSourceOrientation, PatientViewOrientation inTargetOrientation)
	{
		switch (inSourceOrientation.getRowDirection())
		{
			case Posterior:
				if (inTargetOrientation.getRowDirection().equals(inSourceOrientation.getRowDirection()))
				{
					return ImageAnchor.RIGHT;				
				}
				else
				{
					return ImageAnchor.LEFT;				
				}
			case Anterior:
				if (inTargetOrientation.getRowDirection().equals(inSourceOrientation.getRowDirection()))
				{
					return ImageAnchor.LEFT;				
				}
				else
				{
					return ImageAnchor.RIGHT;				
				}
			default:
				throw new IllegalArgumentException("Unsupported image direction: " + inSourceOrientation.getRowDirection());
		}
	}

	/**
	 * The varargs modifiers become a list, which the constructor turns into a set. key(CC) gets an
	 * empty modifier set, so it matches only a CC view whose modifier collection is empty.
	 */
	private static SymbolDefinitionKey key(MammographyViewCode inViewCode, MammographyViewCode... inViewModifiers)
	{
		return new SymbolDefinitionKey(inViewCode, CollectionUtilities.finalList(inViewModifiers));
	}

	/**
	 * The orientation given here is the one that applyOrientation compares against the target
	 * orientation to decide whether to mirror.
	 */
	private static SymbolDefinition definition(String inFilename, ImageDirection inRow, ImageDirection inColumn)
	{
		return new SymbolDefinition(inFilename, new PatientViewOrientation(inRow, inColumn));
	}

	/**
	 * Immutable pair of a resource filename for Icons and the default orientation of that image.
	 */
	static class SymbolDefinition
	{
		private final String mFilename;
		private final PatientViewOrientation mDefaultPatientViewOrientation;

		public SymbolDefinition(String inFilename, PatientViewOrientation inDefaultPatientViewOrientation)
		{
			mFilename = inFilename;
			mDefaultPatientViewOrientation = inDefaultPatientViewOrientation;
		}

		public String getFilename()
		{
			return mFilename;
		}

		public PatientViewOrientation getDefaultViewOrientation()
		{
			return mDefaultPatientViewOrientation;
		}
	}

	/**
	 * Map key that matches a view code together with an unordered set of modifiers.
	 */
	static class SymbolDefinitionKey
	{

		private final MammographyViewCode mViewCode;
		private final Set<MammographyViewCode> mViewModifiers;

		SymbolDefinitionKey(MammographyViewCode inViewCode, Collection<MammographyViewCode> inViewModifiers)
		{
			mViewCode = inViewCode;
			// Copying into a new HashSet makes equality independent of order and detaches the key
			// from the caller's collection. The wrapper blocks any change through the key itself.
			mViewModifiers = Collections.unmodifiableSet(new HashSet<>(inViewModifiers));
		}

		/**
		 * Set.hashCode sums its element hashes, so two keys with the same modifiers in a different
		 * order hash alike, which keeps hashCode consistent with equals.
		 */
		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + ((mViewCode == null) ? 0 : mViewCode.hashCode());
			result = prime * result + ((mViewModifiers == null) ? 0 : mViewModifiers.hashCode());
			return result;
		}

		/**
		 * Requires the exact same class, an equal view code and equal modifier sets, so a key with
		 * an extra modifier never matches a shorter entry.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SymbolDefinitionKey other = (SymbolDefinitionKey)obj;
			if (mViewCode == null)
			{
				if (other.mViewCode != null)
					return false;
			}
			else if (!mViewCode.equals(other.mViewCode))
				return false;
			if (mViewModifiers == null)
			{
				if (other.mViewModifiers != null)
					return false;
			}
			else if (!mViewModifiers.equals(other.mViewModifiers))
				return false;
			return true;
		}
	}

}
