/*
 * Parses an XML series header with SAX into typed node objects and keeps them for lookup from
 * several threads. Each parse creates an empty holder whose inner TagNodeFactory is handed to the
 * SAX handler; the factory turns element names into nodes and stores them in the holder's fields
 * and lists. After parsing, the collected nodes feed a map of SOP instance nodes by UID and, for
 * full headers, a BOZ filename index keyed by instance UID and overlay number. A partial header,
 * which may not contain the top-level singleton elements, can later be merged into a full one
 * under the write lock while lookups take the read lock, and the modification node is replaced
 * last to mark the merge as done.
 */
package com.syrobex.lib.j2cprotocol;

import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.Lists.newLinkedList;
import static com.google.common.collect.Maps.newHashMap;
import static com.syrobex.lib.j2cprotocol.XmlSeriesHeaderUtils.getInt;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.ImageNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.ModificationNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.OverlayNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.PatientNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.SeriesHeaderHandler;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.SeriesNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.SopInstanceNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.StudyNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.TagNode;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlSeriesHeaderNodes {
  /**
   * Each singleton is set at most once by TagNodeFactory during parsing; volatile so readers see
   * the parsing thread's writes without taking the lock.
   */
  volatile TagNode mSyrobexNode = null;
  volatile PatientNode mPatientNode = null;
  volatile StudyNode mStudyNode = null;
  volatile SeriesNode mSeriesNode = null;
  volatile TagNode mAcquisitionNode = null;
  volatile TagNode mCommonImageNode = null;
  /**
   * Filled in element order by the factory and later grown by appendPartialSeriesHeader under the
   * write lock, so reads go through the read lock.
   */
  final List<ImageNode> mImageNodeList = Lists.newArrayList();
  /**
   * Replaced only after the merge in appendPartialSeriesHeader, so a new value tells readers that
   * the merged images and maps are in place.
   */
  volatile ModificationNode mModificationNode = null;

  // mapping of instanceUid to SopInstanceNode
  private final Map<String, SopInstanceNode> mSopInstanceNodes = newHashMap();
  // mapping of instanceUId + overlay number to BOZ file name
  private final Map<BozFileId, String> mBozFilenameIndex = newHashMap();

  /**
   * Guards the image list, the SOP instance map and the BOZ filename index; the singleton node
   * fields are outside it.
   */
  private final ReentrantReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
  private final Lock mReadLock = mReadWriteLock.readLock();
  private final Lock mWriteLock = mReadWriteLock.writeLock();

  /**
   * The empty unsupported-tag set lets every known element through, including the top-level
   * singletons a partial header may not have.
   */
  static XmlSeriesHeaderNodes parse(InputSource inputSource) throws J2cProtocolException {
    XmlSeriesHeaderNodes headerNodes = new XmlSeriesHeaderNodes();

    TagNodeFactory tagNodeFactory = headerNodes.createTagNodeFactory(ImmutableSet.<String> of());
    SeriesHeaderHandler handler = new SeriesHeaderHandler(tagNodeFactory);
    parseInput(inputSource, handler);

    // Both lookups are built only after parsing ends because they read the lists the factory
    // filled while the handler ran.
    buildBozFilenameIndex(headerNodes.mBozFilenameIndex, headerNodes.mImageNodeList);
    filterSopInstanceNodes(headerNodes.mSopInstanceNodes, tagNodeFactory.mTagNodeList);

    return headerNodes;
  }

  TagNode getSyrobexNode() {
    return mSyrobexNode;
  }

  PatientNode getPatientNode() {
    return mPatientNode;
  }

  StudyNode getStudyNode() {
    return mStudyNode;
  }

  SeriesNode getSeriesNode() {
    return mSeriesNode;
  }

  ModificationNode getModificationNode() {
    return mModificationNode;
  }

  TagNode getAcquisitionNode() {
    return mAcquisitionNode;
  }

  TagNode getCommonImageNode() {
    return mCommonImageNode;
  }

  /**
   * Returns an empty Optional when the UID was not in this header or any part appended to it.
   */
  Optional<SopInstanceNode> findSopInstanceNode(String sopInstanceUid) {
    mReadLock.lock();

    try {
      return Optional.fromNullable(mSopInstanceNodes.get(sopInstanceUid));
    } finally {
      mReadLock.unlock();
    }
  }

  /**
   * Appends only add at the end, so an index below an earlier getNumberOfImageNodes result stays
   * valid even if a merge happens in between.
   */
  ImageNode getImageNode(int index) {
    mReadLock.lock();

    try {
      return mImageNodeList.get(index);
    } finally {
      mReadLock.unlock();
    }
  }

  int getNumberOfImageNodes() {
    mReadLock.lock();

    try {
      return mImageNodeList.size();
    } finally {
      mReadLock.unlock();
    }
  }

  List<SopInstanceNode> getSopInstanceNodes() {
    mReadLock.lock();

    try {
      // The copy is taken under the read lock so the caller can iterate it after the lock is
      // released while appends continue.
      return ImmutableList.copyOf(mSopInstanceNodes.values());
    } finally {
      mReadLock.unlock();
    }
  }

  /**
   * Only the image list, SOP map and BOZ index grow; the singleton nodes of this header stay as
   * they are. A SOP UID already present is overwritten by the partial header's node.
   */
  void appendPartialSeriesHeader(XmlSeriesHeaderNodes partialHeaderNodes) throws J2cProtocolException {
    // The modification node is required because assigning it at the end is what marks the merge as
    // finished.
    if (partialHeaderNodes.mModificationNode == null) {
      throw new J2cProtocolConnectException("Received partial series header without modification node.");
    }

    mWriteLock.lock();

    try {
      mImageNodeList.addAll(partialHeaderNodes.mImageNodeList);
      mSopInstanceNodes.putAll(partialHeaderNodes.mSopInstanceNodes);
      // Indexes only the new images, adding to the existing entries; an equal UID and overlay pair
      // replaces the earlier filename.
      buildBozFilenameIndex(mBozFilenameIndex, partialHeaderNodes.mImageNodeList);
    } finally {
      mWriteLock.unlock();
    }

    // Note that this has to be last because this allows other threads to know that the partial update is completed
    mModificationNode = partialHeaderNodes.mModificationNode;
  }

  /*
   * Get the BOZ filename. Don't abort on errors, just return an empty string.
   */
  String getBozFilename(String sopInstanceUid, int overlayNumber) {
    mReadLock.lock();

    try {
      Object filename = mBozFilenameIndex.get(new BozFileId(sopInstanceUid, overlayNumber));

      // The stored value can itself be null when an overlay had no BOZFILENAME tag, and that case
      // also yields an empty string.
      return (filename != null) ? filename.toString() : "";
    } finally {
      mReadLock.unlock();
    }
  }

  /**
   * A null node and an absent tag both give an empty string, so callers such as
   * buildBozFilenameIndex need no null checks.
   */
  static String getNodeValue(TagNode node, String tag) {
    if (node == null) {
      return "";
    }

    String value = node.getSimpleTag(tag);
    if (value == null) {
      value = "";
    }

    return value;
  }

  /**
   * Instances come only from parse and parsePartialSeriesHeader.
   */
  private XmlSeriesHeaderNodes() {
  }

  /**
   * The casts in the two extractors below rely on this predicate having admitted only
   * SopInstanceNode values.
   */
  private static final Predicate<TagNode> mIsSopInstanceNode = new Predicate<TagNode>() {
    @Override
    public boolean apply(TagNode tagNode) {
      return tagNode instanceof SopInstanceNode;
    }
  };

  private static final Function<TagNode, SopInstanceNode> mSopInstanceNodeValueExtractor = new Function<TagNode, SopInstanceNode>() {
    @Override
    public SopInstanceNode apply(TagNode tagNode) {
      return (SopInstanceNode) tagNode;
    }
  };

  private static final Function<TagNode, String> mSopInstanceNodeKeyExtractor = new Function<TagNode, String>() {
    @Override
    public String apply(TagNode tagNode) {
      return ((SopInstanceNode) tagNode).getSopInstanceUid();
    }
  };

  /**
   * Hands the SOP-instance predicate and the UID key and node value extractors to
   * CollectionUtilities.collect, with the factory's node list as input and the map as output.
   */
  private static void filterSopInstanceNodes(Map<String, SopInstanceNode> output, Iterable<TagNode> rootNodes) {
    CollectionUtilities.collect(rootNodes, output, mIsSopInstanceNode, mSopInstanceNodeKeyExtractor,
        mSopInstanceNodeValueExtractor);
  }

  /**
   * Top-level singleton elements that a partial header must not contain; the factory refuses them
   * with a SAXException, which parseInput turns into a J2cProtocolException.
   */
  private static final ImmutableSet<String> UNSUPPORTED_TAGS_FOR_APPEND = ImmutableSet.of("SYROBEX", "PATIENT",
      "STUDY", "SERIES", "ACQUISITION", "COMMONIMAGE");

  private TagNodeFactory createTagNodeFactory(ImmutableSet<String> unsupportedTags) {
    return new TagNodeFactory(unsupportedTags);
  }

  /**
   * All four checked exception types are rethrown as J2cProtocolException carrying the message
   * text; parse errors also carry the line and column.
   */
  private static void parseInput(InputSource input, DefaultHandler handler) throws J2cProtocolException {
    try {
      SAXParserFactory spf = SAXParserFactory.newInstance();
      // Do not resolve external entities or DTDs
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser sp = spf.newSAXParser();
      sp.parse(input, handler);
    } catch (ParserConfigurationException e) {
      throw new J2cProtocolException(e.toString());
    } catch (SAXParseException spe) {
      throw new J2cProtocolException(spe.toString() + ": line " + spe.getLineNumber() + ", column "
          + spe.getColumnNumber());
    } catch (SAXException sxe) {
      throw new J2cProtocolException(sxe.toString());
    } catch (IOException ioe) {
      throw new J2cProtocolException(ioe.toString());
    }
  }

  /**
   * Keys every overlay by its image's INSTANCEUID and its OVERLAYNUMBER; an image with UID 1.2 and
   * overlays 1 and 2 gives the keys (1.2, 1) and (1.2, 2).
   */
  private static void buildBozFilenameIndex(Map<BozFileId, String> bozFilenameIndex, List<ImageNode> imageNodes) {
    for (ImageNode image : imageNodes) {
      String sopInstanceUid = getNodeValue(image, "INSTANCEUID");
      for (OverlayNode overlay : image.getOverlayNodes()) {
        try {
          // A missing OVERLAYNUMBER arrives as an empty string and, like non-numeric text, makes
          // getInt throw, which lands in the catch below.
          int overlayNumber = getInt(getNodeValue(overlay, "OVERLAYNUMBER"));
          bozFilenameIndex.put(new BozFileId(sopInstanceUid, overlayNumber), overlay.getSimpleTag("BOZFILENAME"));
        } catch (SeriesHeaderMissingValueException e1) {
          /*
           * Overlays without a valid overlay number are skipped
           */
        }
      }
    }
  }

  /**
   * Parses a partial header from a string, refusing the singleton elements, and leaves the BOZ
   * index empty; appendPartialSeriesHeader builds those entries from the image list when merging.
   */
  public static XmlSeriesHeaderNodes parsePartialSeriesHeader(String partialSeriesHeader) throws J2cProtocolException {
    XmlSeriesHeaderNodes headerNodes = new XmlSeriesHeaderNodes();

    TagNodeFactory tagNodeFactory = headerNodes.createTagNodeFactory(UNSUPPORTED_TAGS_FOR_APPEND);

    InputSource inputSource = new InputSource(new StringReader(partialSeriesHeader));
    SeriesHeaderHandler handler = new SeriesHeaderHandler(tagNodeFactory);
    parseInput(inputSource, handler);

    filterSopInstanceNodes(headerNodes.mSopInstanceNodes, tagNodeFactory.mTagNodeList);
    return headerNodes;
  }

  /**
   * An inner class, so each created node is written straight into the enclosing holder's fields
   * and image list.
   */
  class TagNodeFactory implements XmlSeriesHeaderKeys, SeriesHeaderHandler.TagNodeFactory {
    final List<TagNode> mTagNodeList;
    final ImmutableSet<String> mUnsupportedTags;

    TagNodeFactory(ImmutableSet<String> unsupportedTags) {
      // Collects only SOPINSTANCE nodes, which are later moved into the UID map.
      mTagNodeList = newLinkedList();
      mUnsupportedTags = unsupportedTags;
    }

    @Override
    public TagNode createTagNode(String qName) throws SAXException {
      // Checked first so a refused element fails before any field is set.
      if (mUnsupportedTags.contains(qName)) {
        throw new SAXException("Found unsupported root node: " + qName);
      }

      TagNode parent = null;

      if (qName.equals("SYROBEX")) {
        // checkState throws IllegalStateException, not SAXException, when a singleton element
        // appears a second time.
        checkState(mSyrobexNode == null);
        parent = new TagNode();
        mSyrobexNode = parent;
      } else if (qName.equals("PATIENT")) {
        checkState(mPatientNode == null);
        mPatientNode = new PatientNode();
        parent = mPatientNode;
      } else if (qName.equals("STUDY")) {
        checkState(mStudyNode == null);
        mStudyNode = new StudyNode();
        parent = mStudyNode;
      } else if (qName.equals("SERIES")) {
        checkState(mSeriesNode == null);
        mSeriesNode = new SeriesNode();
        parent = mSeriesNode;
      } else if (qName.equals("ACQUISITION")) {
        checkState(mAcquisitionNode == null);
        mAcquisitionNode = new TagNode();
        parent = mAcquisitionNode;
      } else if (qName.equals("COMMONIMAGE")) {
        checkState(mCommonImageNode == null);
        mCommonImageNode = new TagNode();
        parent = mCommonImageNode;
      }

      // A separate if rather than else-if; the names all differ, so at most one branch across both
      // chains matches.
      if (qName.equals("IMAGE")) {
        ImageNode image = new ImageNode();
        mImageNodeList.add(image);
        parent = image;
      } else if (qName.equals("SOPINSTANCE")) {
        SopInstanceNode sopInstance = new SopInstanceNode();
        mTagNodeList.add(sopInstance);
        parent = sopInstance;
      } else if (qName.equals("MODIFICATIONTIME")) {
        checkState(mModificationNode == null);
        mModificationNode = new ModificationNode();
        parent = mModificationNode;
      }

      // Any name matched by neither chain is an error, so the handler may pass only the known
      // elements here.
      if (parent == null) {
        throw new SAXException("Found unknown root node: " + qName);
      }

      return parent;
    }
  }
}
