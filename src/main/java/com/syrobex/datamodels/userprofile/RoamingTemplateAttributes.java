package com.syrobex.datamodels.userprofile;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class represents the attributes (name-value pairs) that are attached to a RoamingTemplate, or attached to just
 * a RoamingTemplateIdentifier. Typically, the RoamingTemplate attributes is the name of a template that a user was
 * normally backed by (e.g.
 *
 * <pre>
 * auto_create_pref.orig_backing_template = 'CT_Abdomen'
 * </pre>
 *
 * This class allows attaching the attributes to a RoamingTemplate, or leaving attached to a RoamingTemplate
 * Identifier, or neither. The example above could be attached to the <i>user</i> template Identifier, or to the <i>backing</i>
 * template Identifier such as: <br/>
 * <br/>
 * RoamingTemplateIdentifier attached to user template: <i>usertemplate^&lt;userid&gt;</i>
 * <pre>
 * auto_create_pref.backing_template = 'CT_Abdomen'
 * </pre>
 * or RoamingTemplateIdentifier attached to <i>backing</i> template : <i>usertemplate^CT_Abdomen</i>
 *
 * <pre>
 * master: Key=Attached-To, value=Backing_Template | User-Template
 * auto_create_pref.&lt;master&gt; = &lt;value&gt;
 * </pre>
 *
 * If you have a set of attributes that query the user's backing template, then you should pass the usertemplate
 * Identifier to this class, as the user's template, and use
 * <code>getAttributeMap(roamingTemplateIdentifierForBackingTemplate)</code> to retrieve the attributes for that user.
 * <br/>
 * If you have a list of all the backing attributes, you can made them permanent by passing the backing template
 * Identifier to this class, and use <code>getAttributeMap(roamingTemplateIdentifierForBackingTemplate)</code> to query
 * the attributes for all available backing templates. The user can then choose an attribute. <br/>
 * In the first case, set<br/>
 * auto_create_pref.&lt;master&gt;= &lt;value&gt; <br/>
 * where value is one of Backing_Template or User-Template.
 */
public class RoamingTemplateAttributes {

  /**
   * The attributes for templates referenced by each of the templates If the template is a user-template, the
   * attributes would be attached to the user-template, and
   * <code>getAttributeMap(you-user-template-identifier)</code> should be called to retrieve those attributes. <br/>
   * If the template is a master template, such as the set of backing templates for all families (ex: CT_Abdomen,
   * MR_Brain, etc), attributes could be attached to all these backing templates, and calling
   * <code>getAttributeMap(template-name)</code> to retrieve attributes for each specific template. <br/>
   * In the case of the user-template, the template-name may be set to one of these attributes called "
   * <i>attached_to</i>" with values such as "
   * <tt><i>Backing&#95;Template</i></tt>" or "<tt><i>User&#95;Template</i></tt>".
   */
  private final Map<RoamingTemplateIdentifier, Map<String, String>> mTemplateIdentifierToAttributeMap;
  /** Category of templates (ex: auto_create_pref) */
  private final Category mCategory;
  /** ApplicationContext of templates (ex: pacs) */
  private final ApplicationContext mApplicationContext;

  /**
   * Starts empty. Every identifier passed to later calls must carry exactly this category and
   * application context.
   */
  public RoamingTemplateAttributes(final Category category,
          final ApplicationContext applicationContext) {
    this.mCategory = category;
    this.mApplicationContext = applicationContext;
    this.mTemplateIdentifierToAttributeMap = new HashMap<RoamingTemplateIdentifier, Map<String, String>>();
  }

  /** Used by cloning */
  public RoamingTemplateAttributes(final RoamingTemplateAttributes roamingTemplateAttributes) {
    // Entries are copied through putAttributeMap, so each inner map is new and each key is
    // validated again. Edits to the clone do not reach the source.
    this.mCategory = roamingTemplateAttributes.mCategory;
    this.mApplicationContext = roamingTemplateAttributes.mApplicationContext;
    this.mTemplateIdentifierToAttributeMap = new HashMap<RoamingTemplateIdentifier, Map<String, String>>();
    final Iterator iter =
            roamingTemplateAttributes.mTemplateIdentifierToAttributeMap.entrySet().iterator();

    while (iter.hasNext()) {
      final Map.Entry entry = (Map.Entry) iter.next();
      this.putAttributeMap((RoamingTemplateIdentifier) entry.getKey(), (Map) entry.getValue());
    }
  }

  /**
   * Returns a copy of the keys. Identifiers whose attribute maps are empty are included.
   */
  public Set<RoamingTemplateIdentifier> getTemplateIdentifiers() {
    return new HashSet<RoamingTemplateIdentifier>(mTemplateIdentifierToAttributeMap.keySet());
  }

  public Category getCategory() {
    return mCategory;
  }

  public ApplicationContext getApplicationContext() {
    return mApplicationContext;
  }

  /**
   * An existing attribute map is left untouched. Afterwards the identifier is listed by
   * getTemplateIdentifiers even though hasAttributes may still be false.
   */
  public void ensureTemplateIdentifierPresent(final RoamingTemplateIdentifier templateIdentifier) {
    validateCategoryContext(templateIdentifier);
    if (mTemplateIdentifierToAttributeMap.containsKey(templateIdentifier)) {
      return;
    }
    mTemplateIdentifierToAttributeMap.put(templateIdentifier, new HashMap<String, String>());
  }

  /**
   * Removes the identifier together with all of its attributes. The identifier is validated even
   * when it is not present.
   */
  public void removeTemplateIdentifier(final RoamingTemplateIdentifier templateIdentifier) {
    validateCategoryContext(templateIdentifier);
    mTemplateIdentifierToAttributeMap.remove(templateIdentifier);
  }

  public void putAttribute(final RoamingTemplateIdentifier templateIdentifier,
          final String attributeName, final String attributeValue) {
    validateCategoryContext(templateIdentifier);
    if (null == attributeValue || null == attributeName) {
      throw new IllegalArgumentException("Attribute name or value cannot be null");
    }
    // The inner map is created on first use, so putAttribute works without a prior
    // ensureTemplateIdentifierPresent.
    Map<String, String> attributeMap = mTemplateIdentifierToAttributeMap.get(templateIdentifier);
    if (null == attributeMap) {
      attributeMap = new HashMap<String, String>();
      mTemplateIdentifierToAttributeMap.put(templateIdentifier, attributeMap);
    }
    attributeMap.put(attributeName, attributeValue);
  }

  /**
   * Returns null both for an unknown identifier and for an unknown attribute name.
   */
  public String getAttribute(final RoamingTemplateIdentifier templateIdentifier, final String attributeName) {
    validateCategoryContext(templateIdentifier);
    final Map<String, String> attributeMap =
            mTemplateIdentifierToAttributeMap.get(templateIdentifier);
    if (attributeMap == null) {
      return null;
    }
    return attributeMap.get(attributeName);
  }

  /**
   * The identifier stays registered even when its last attribute is removed.
   */
  public void removeAttribute(final RoamingTemplateIdentifier templateIdentifier, final String attributeName) {
    validateCategoryContext(templateIdentifier);
    final Map<String, String> attributeMap =
            mTemplateIdentifierToAttributeMap.get(templateIdentifier);
    if (null != attributeMap) {
      attributeMap.remove(attributeName);
    }
  }

  /**
   * Returns a read-only view, so later puts show through it, and writing to it throws
   * UnsupportedOperationException. An unknown identifier gets the shared immutable empty map.
   */
  public Map<String, String> getAttributeMap(final RoamingTemplateIdentifier templateIdentifier) {
    validateCategoryContext(templateIdentifier);
    final Map<String, String> attributeMap =
            mTemplateIdentifierToAttributeMap.get(templateIdentifier);

    if (null == attributeMap) {
      return Collections.EMPTY_MAP;
    }
    return Collections.unmodifiableMap(attributeMap);
  }

  /**
   * Sets attributes on a template, clears any existing attributes, so setting to an empty map is equivalent to a
   * clear()
   */
  public void putAttributeMap(final RoamingTemplateIdentifier templateIdentifier,
          final Map<String, String> newAttributes) {
    validateCategoryContext(templateIdentifier);
    // A null map counts as empty. The given map is copied, so the caller keeps ownership of it,
    // and the previous attributes are replaced entirely.
    final Map<String, String> nnAttributeMap = newAttributes == null ? Collections.EMPTY_MAP : newAttributes;

    mTemplateIdentifierToAttributeMap.put(templateIdentifier, new HashMap<String, String>(nnAttributeMap));
  }

  /**
   * Returns false both for an unknown identifier and for one whose attribute map is empty.
   */
  public boolean hasAttributes(final RoamingTemplateIdentifier templateIdentifier) {
    validateCategoryContext(templateIdentifier);
    final Map<String, String> attributeMap =
            mTemplateIdentifierToAttributeMap.get(templateIdentifier);
    if (attributeMap == null || attributeMap.isEmpty()) {
      return false;
    }
    return true;
  }

  /**
   * This is to allow the read/write components access to the map. It should NOT be called by user code!
   *
   * @return the Map of RoamingTemplateIdentifiers to attributes
   */
  public Map<RoamingTemplateIdentifier, Map<String, String>> getTemplateIdentifierAttributeMap() {
    // Returns the live outer map with mutable inner maps. Writes through it skip
    // validateCategoryContext and the null checks in putAttribute.
    return mTemplateIdentifierToAttributeMap;
  }

  /**
   * A null identifier throws NullPointerException here. Neither Category nor ApplicationContext
   * overrides equals, as far as shown, so the identifier must hold the same instances.
   */
  private void validateCategoryContext(final RoamingTemplateIdentifier templateIdentifier) {
    if (!templateIdentifier.getCategory().equals(mCategory)
            || !templateIdentifier.getApplicationContext().equals(mApplicationContext)) {
      throw new IllegalArgumentException(templateIdentifier.toString()
              + " is not of category/context " + mCategory + "/" + mApplicationContext);
    }
  }

  /**
   * Includes every attribute value, so the hash changes whenever an attribute is put or removed.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mApplicationContext == null) ? 0 : mApplicationContext.hashCode());
    result = prime * result + ((mCategory == null) ? 0 : mCategory.hashCode());
    result =
            prime
                    * result
                    + ((mTemplateIdentifierToAttributeMap == null) ? 0 : mTemplateIdentifierToAttributeMap
                            .hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final RoamingTemplateAttributes other = (RoamingTemplateAttributes) obj;
    if (mApplicationContext == null) {
      if (other.mApplicationContext != null) {
        return false;
      }
    } else if (!mApplicationContext.equals(other.mApplicationContext)) {
      return false;
    }
    if (mCategory == null) {
      if (other.mCategory != null) {
        return false;
      }
    } else if (!mCategory.equals(other.mCategory)) {
      return false;
    }
    if (mTemplateIdentifierToAttributeMap == null) {
      if (other.mTemplateIdentifierToAttributeMap != null) {
        return false;
      }
    } else if (!mTemplateIdentifierToAttributeMap.equals(other.mTemplateIdentifierToAttributeMap)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "RoamingTemplateAttributes [mTemplateIdentifierToAttributeMap="
            + mTemplateIdentifierToAttributeMap + ", mCategory=" + mCategory
            + ", mApplicationContext=" + mApplicationContext + "]";
  }
}
