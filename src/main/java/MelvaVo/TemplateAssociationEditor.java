/*
 * Editor whose saved value belongs to at most one template: saving moves the value onto this
 * template. Validation adds the attribute validator's check to the superclass's allowed-values
 * check.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.Map;

/**
 * Implementation of TemplateAttributeEditor that allows template association to
 * be edited.
 */
public class TemplateAssociationEditor extends TemplateAttributeEditor {

  public TemplateAssociationEditor(RoamingTemplate template, Map attributeMap, RoamingTemplateAttributes attributes) {
    super(template, attributeMap, attributes);
  }

  @Override
  public void saveAttributeValue(String templateName) {
    // A null value drops this template's association.
    if (getAttributeValue() == null) {
      getAttributes().removeAttribute(getTemplate().getRoamingTemplateIdentifier(), getAttributeName());
    } else {
      // Clears the value from every template already holding it under this attribute, so only the
      // identifier written below carries it.
      for (RoamingTemplateIdentifier identifier : getAttributes().getTemplateIdentifiers()) {
        if (getAttributeValue().equals(getAttributes().getAttribute(identifier, getAttributeName()))) {
          getAttributes().removeAttribute(identifier, getAttributeName());
        }
      }
      RoamingTemplateIdentifier newIdentifier = getTemplate().getRoamingTemplateIdentifier();
      // A non-null name stores the value under a renamed identifier rather than the loaded one.
      if (templateName != null) {
        newIdentifier = newIdentifier.changeName(templateName);
      }
      getAttributes().putAttribute(newIdentifier, getAttributeName(), getAttributeValue());
    }
    super.setTemplateName(templateName);
  }

  @Override
  public boolean isNameEditable() {
    return false;
  }

  @Override
  public String getValidationMessage() {
    String message = super.getValidationMessage();
    if (message != null) {
      return message;
    }
    return getValidator().validateValue(getAttributeValue());
  }

  @Override
  public String getTitle() {
    return "Template Association";
  }
}
