/*
 * Builds a DynamicRosterQuery from a dynamic roster IQ by walking the pull parser's event stream.
 * parseIQ reads events until the closing query tag. It passes each item element to parseBatchItem
 * when its type attribute is "batch", and to parseSingleItem otherwise. A batch gathers single
 * items from nested elements that carry a jid attribute. A single item maps recognised child
 * elements to Property values, reading Specialties as a list and every other property as plain
 * text. Each helper is called while the parser is on an item start tag and reads up to that item's
 * closing tag, so the caller's loop resumes after it.
 */
package com.syrobex.viewer.im.xmpp;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.xmpp.SingleUserDynamicRosterItem.Property;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for dynamic roster query packets.
 */
public class DynamicRosterParser implements IQProvider {

	@Override
    public IQ parseIQ(final XmlPullParser parser) throws Exception {
        DynamicRosterQuery query = new DynamicRosterQuery();
        boolean done = false;

        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {

                if ("item".equals(parser.getName())) {

                    // Read here only to choose the branch; each helper reads the same start tag's
                    // attributes again.
                    Map<String, String> attributes = JidUtils.parseAttributes(parser);
                    String type = attributes.get("type");

                    // if the item attribute includes a type, it should be "batch" and needs to be handled appropriately
                    DynamicRosterItem item = null;
                    if (type != null && "batch".equals(type)) {
                        item = this.parseBatchItem(parser);

                        // no type means is a single user item
                    } else {
                        item = this.parseSingleItem(parser);
                    }
                    // Both helpers return a non-null item or throw, so only parsed items reach the
                    // query.
                    query.addDynamicRosterItem(item);
                }

            } else if (eventType == XmlPullParser.END_TAG) {
                // Only the closing query tag ends the loop; closing item tags inside it are
                // consumed by the helpers.
                if ("query".equals(parser.getName())) {
                    done = true;
                }
            }
        }

        return query;
    }

	private RosterBatch parseBatchItem(final XmlPullParser parser) throws Exception {
		// The parser is still on the item start tag, so the attributes and name checked here
		// belong to that element.
		Map<String, String> attributes = JidUtils.parseAttributes(parser);
		if (!"item".equals(parser.getName())) {
			throw new IllegalArgumentException("Invalid dynamic roster packet element");
		}

		String type = attributes.get("type");
		if (type == null || !"batch".equals(type)) {
			throw new IllegalArgumentException("Invalid dynamic roster packet element");
		}

		RosterBatch batch = new RosterBatch();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// Attributes are read from whatever element starts here, and only those with a jid
				// are parsed as members.
				Map<String, String> itemAttributes = JidUtils.parseAttributes(parser);
				// only add elements that carry a jid
				if (itemAttributes.get("jid") != null) {
					// parseSingleItem reads up to this member's closing item tag, so the next item
					// end tag the loop sees closes the batch.
					batch.addItem(this.parseSingleItem(parser));
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				if ("item".equals(parser.getName())) {
					done = true;
				}
			}
		}
		return batch;
	}

	private SingleUserDynamicRosterItem parseSingleItem(final XmlPullParser parser) throws Exception {
		// A missing jid attribute is passed on as null; only the element name is checked.
		Map<String, String> attributes = JidUtils.parseAttributes(parser);
		if (!"item".equals(parser.getName())) {
			throw new IllegalArgumentException("Invalid dynamic roster packet element");
		}
		String jid = attributes.get("jid");
		SingleUserDynamicRosterItem item = new SingleUserDynamicRosterItem(jid);

		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// Child elements that do not map to a Property come back null and are skipped.
				Property property = Property.parseProperty(parser.getName());
				if (property != null) {
					Object propVal = null;
					if (property.equals(Property.Specialties)) {
						propVal = DynamicRosterParser.parseStringList(parser, Property.Specialties, "specialty");
					} else {
						// nextText leaves the parser on this child's end tag, so the loop only
						// ever sees the item's own closing tag.
						propVal = parser.nextText();
					}
					item.setProperty(property, propVal);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("item".equals(parser.getName())) {
					done = true;
				}
			}
		}

		return item;
	}

	/**
	 * Collects the text of each child named by element until the end tag whose name matches the
	 * list property's token; an empty list yields an empty result.
	 */
	private static List<String> parseStringList(final XmlPullParser parser,
	                                            final Property list,
	                                            final String element) throws XmlPullParserException, IOException {
		boolean done = false;
		List<String> stringList = Lists.newArrayList();
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals(element)) {
					// nextText consumes up to this child's end tag, so a child's end tag never
					// ends the loop.
					stringList.add(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals(list.getToken())) {
					done = true;
				}
			}
		}
		return stringList;
	}

}
