/*
 * Holds the editing state for one attribute of one template. The attribute is named by the
 * category's display name, its legal values come from the attribute map, and its current value and
 * new-template flag are read from the RoamingTemplateAttributes at construction. UI code changes
 * the value through setAttributeValue and checks getValidationMessage; subclasses then write the
 * value back in saveAttributeValue and record any name through setTemplateName. getNewTemplateName
 * exposes that name only for a template that was not yet in the attributes.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.ValueValidator;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

/**
 * Abstract superclass for editing template attributes.
 */
public abstract class TemplateAttributeEditor {
  private final RoamingTemplate template;
  private final RoamingTemplateAttributes attributes;
  private final Viewer.Preferences.PreferenceCategoryMetadata category;
  private final String attributeName;
  private final List allowedValues;
  private final ValueValidator validator;
  private String attributeValue;
  private String templateName;
  private boolean newTemplate;

  public TemplateAttributeEditor(RoamingTemplate template, Map attributeMap, RoamingTemplateAttributes attributes) {
    this.template = template;
    this.attributes = attributes;
    this.templateName = this.template.getRoamingTemplateIdentifier().getTemplateName();
    // The category metadata fixes attributeName, so every editor for one category edits the same
    // attribute key.
    this.category = Viewer.Preferences.PreferenceCategoryMetadata.forCategory(this.template.getRoamingTemplateIdentifier().getCategory());
    this.attributeName = this.category.getDisplayName();
    // A missing map entry yields an empty list, so any non-null value then fails
    // getValidationMessage.
    if (attributeMap.get(this.attributeName) == null) {
      allowedValues = Collections.EMPTY_LIST;
    } else {
      allowedValues = Collections.unmodifiableList(sortValues(attributeMap));
    }
    validator = new AttributeValueValidator(template.getRoamingTemplateIdentifier(), attributes);
    this.attributeValue = attributes.getAttribute(template.getRoamingTemplateIdentifier(),
                                                  this.attributeName);
    // New means the attributes do not yet list this identifier. The flag is computed once, so
    // later changes to the attributes do not update it.
    this.newTemplate = !this.attributes.getTemplateIdentifiers().contains(
      this.template.getRoamingTemplateIdentifier());
  }

  private List sortValues(Map attributeMap) {
    // Copies the list (cast from the raw Map) so sorting leaves the caller's list untouched.
    ArrayList array = new ArrayList((List) attributeMap.get(this.attributeName));
    Collator collator = Collator.getInstance();
    // PRIMARY strength ignores case and accent differences, so such values compare equal and the
    // stable sort keeps their original order.
    collator.setStrength(Collator.PRIMARY);
    Collections.sort(array, collator);
    return array;
  }

  public String getCategoryName() {
    return this.template.getRoamingTemplateIdentifier().getCategory().getName();
  }

  /**
   * Reads the identifier, not the templateName field, so setTemplateName does not change what this
   * returns.
   */
  public String getTemplateName() {
    return this.template.getRoamingTemplateIdentifier().getTemplateName();
  }

  public boolean isNewTemplate() {
    return newTemplate;
  }

  public List getTemplateNames() {
    Transformer transformer = new Transformer() {
      @Override
      public Object transform(Object object) {
        return ((RoamingTemplateIdentifier) object).getTemplateName();
      }
    };
    return CollectionUtilities.collect(attributes.getTemplateIdentifiers(), transformer);
  }

  public String getDisplayName() {
    return this.category.getDisplayNameFor(this.attributeName);
  }

  public List getAllowedValues() {
    return allowedValues;
  }

  public String getAttributeValue() {
    return attributeValue;
  }

  /**
   * Unselecting clears the value, which TemplateAssociationEditor then saves as a removed
   * attribute.
   */
  public void setAttributeValue(boolean selected, String nameAtReference) {
    if (selected) {
      this.attributeValue = nameAtReference;
    } else {
      this.attributeValue = null;
    }
  }

  public abstract boolean isNameEditable();

  public abstract String getTitle();

  public boolean hasAttributeValue() {
    return this.attributeValue != null;
  }

  public abstract void saveAttributeValue(String templateName);

  public String getNewTemplateName() {
    return isNewTemplate() ? this.templateName : null;
  }

  /**
   * Membership is checked only when the name is editable or a value is set. A non-editable editor
   * with a null value passes; an editable one with null fails unless the allowed list contains
   * null.
   */
  public String getValidationMessage() {
    if (isNameEditable() || getAttributeValue() != null) {
      if (!getAllowedValues().contains(getAttributeValue())) {
        return "Please enter a valid attribute value.";
      }
    }
    return null;
  }

  protected void setTemplateName(String templateName) {
    this.templateName = templateName;
  }

  protected RoamingTemplateAttributes getAttributes() {
    return attributes;
  }

  protected String getAttributeName() {
    return attributeName;
  }

  protected RoamingTemplate getTemplate() {
    return template;
  }

  public ValueValidator getValidator() {
    return validator;
  }
}
