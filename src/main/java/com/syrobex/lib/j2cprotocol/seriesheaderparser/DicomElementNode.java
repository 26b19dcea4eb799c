/*
 * Builds a tree of tag nodes for one DICOM element from parsed XML tags and exposes the collected
 * values through a DicomValueAccessor. A TagDescriptors table decides, per tag name, whether a
 * value is kept as a simple tag in this node or handed to a child node that is created when the
 * tag opens. createTagNode must run for a compound tag before its values arrive, because
 * processTagValue only forwards to children already recorded in mTagNodes. Values for a compound
 * tag with no recorded child are dropped.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.HashMap;
import java.util.Map;

public class DicomElementNode extends AbstractTagNode
{
	/**
	 * The same table drives both parsing and the tag list reported by the accessor.
	 */
	final TagDescriptors mTagDescriptors;
	/**
	 * Child nodes for compound tags, keyed by XML tag name; a repeated tag replaces the earlier
	 * child.
	 */
	final Map<String, AbstractTagNode> mTagNodes = Maps.newHashMap();

	public DicomElementNode(int inDepth, TagDescriptors inTagDescriptors)
	{
		super(inDepth);

		mTagDescriptors = inTagDescriptors;
	}

	@Override
	void processTagValue(String[] inTags, int inIndex, String inTagValue)
	{
		// inTags[inIndex-1] is the innermost tag of the current path; tags absent from the table
		// fall back to the superclass handling.
		TagDescriptor tagDescryptor = mTagDescriptors.getDescriptor(inTags[inIndex-1]);
		if (tagDescryptor != null)
		{
			if (tagDescryptor.isSimpleTag())
			{
				saveSimpleTag(inTags, inIndex, inTagValue);
			}
			else
			{
				AbstractTagNode node = mTagNodes.get(tagDescryptor.mXmlTag);
				if (node != null)
					node.processTagValue(inTags, inIndex, inTagValue);
			}
		}
		else
			super.processTagValue(inTags, inIndex, inTagValue);
	}

	@Override
	protected TagNode createTagNode (String inTagName)
	{
		assert (inTagName != null): "XML tag is null!";

		TagDescriptor tagDescriptor = mTagDescriptors.getDescriptor(inTagName);
		if (tagDescriptor == null)
			return null;

		if (tagDescriptor.isSimpleTag()) // simple tag, the value is saved by this node
		{
			// Returning this keeps routing the tag's values back to this node, where
			// processTagValue saves them as simple tags.
			return this;
		}
		else
		{
			AbstractTagNode tagNode = tagDescriptor.createNewInstance(mDepth + 1);
			if (tagNode == null)
			{
				throw new NullPointerException("Cannot have a null TagNode");
			}

			// Keyed by inTagName, which equals the descriptor's mXmlTag because the descriptor was
			// looked up by it, so processTagValue finds this child again.
			mTagNodes.put(inTagName, tagNode);
			return tagNode;
		}
	}

	/**
	 * The element as one sequence item: simple tags give their text, leaf nodes their value and
	 * nested nodes their own items. Missing or unusable values read as null.
	 */
	public DicomValueAccessor[] getDicomValueAccessors()
	{
		// The accessor reads the fields when it is called, so it reflects values parsed after it
		// was created.
		return new DicomValueAccessor[] {new DicomValueAccessor()
		{
			@Override
			public Object getElementValue(int tag)
			{
				TagDescriptor descriptor = mTagDescriptors.getDescriptor(tag);
				if (descriptor == null)
				{
					return null;
				}
				if (descriptor.isSimpleTag())
				{
					return getSimpleTag(descriptor.mXmlTag);
				}
				AbstractTagNode node = mTagNodes.get(descriptor.mXmlTag);
				// A leaf that lacks its value reads as null instead of propagating the exception.
				if (node instanceof LeafNode)
				{
					try
					{
						return ((LeafNode) node).getElementValue();
					}
					catch (SeriesHeaderMissingValueException e)
					{
						return null;
					}
				}
				if (node instanceof DicomElementNode)
				{
					// A nested element yields its own one-item accessor array.
					return ((DicomElementNode) node).getDicomValueAccessors();
				}
				return null;
			}

			@Override
			public int[] getTags()
			{
				// Cloned so callers cannot alter the table's shared tag array.
				return mTagDescriptors.getDicomTags().clone();
			}
		}};
	}

	public static class TagDescriptors
	{
		/**
		 * Fills both maps and the tag array in argument order; a duplicate DICOM or XML tag
		 * overwrites the earlier map entry but still takes its own slot in mDicomTags, so two
		 * descriptors with the same DICOM tag list that tag twice in getTags.
		 */
		TagDescriptors(TagDescriptor ... inDescriptors)
		{
			mDicomTags = new int[inDescriptors.length];
			int i = 0;
			for (TagDescriptor descriptor : inDescriptors)
			{
				mTagDescriptosByDicomTag.put(descriptor.mDicomTag, descriptor);
				mTagDescriptosByXmlTag.put(descriptor.mXmlTag, descriptor);
				mDicomTags[i++] = descriptor.mDicomTag;
			}
		}

		private TagDescriptor getDescriptor (int inDicomTag)
		{
			return mTagDescriptosByDicomTag.get(inDicomTag);
		}

		private TagDescriptor getDescriptor (String inXmlTag)
		{
			return mTagDescriptosByXmlTag.get(inXmlTag);
		}

		final int[] getDicomTags()
		{
			return mDicomTags;
		}

		private final Map<Integer, TagDescriptor> mTagDescriptosByDicomTag = new HashMap<Integer, TagDescriptor>();
		private final Map<String, TagDescriptor> mTagDescriptosByXmlTag = new HashMap<String, TagDescriptor>();
		private final int[] mDicomTags;
	}
}
