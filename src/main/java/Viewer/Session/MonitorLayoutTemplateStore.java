/*
 * Wraps another RoamingTemplateService and passes most calls straight through, adding handling of
 * two per-template attributes, "layoutMonitors" and "monitors". Reading attributes fills in a
 * missing "layoutMonitors" from "monitors". setDefaultLayoutTemplate and deleteTemplate build on
 * that read, change the attributes and save them through the wrapped service. getTemplates answers
 * on its own without asking the wrapped service.
 */
package Viewer.Session;

import MelvaVo.RoamingTemplateService;
import MelvaVo.TemplateSelectionListener;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MonitorLayoutTemplateStore implements RoamingTemplateService
{
   /**
    * The wrapped service receives every call not handled here; it is stored as given, without a
    * null check.
    */
   public MonitorLayoutTemplateStore(RoamingTemplateService roamingTemplateService)
   {
      delegate = roamingTemplateService;
   }

   @Override
   public Map getTemplates(Category category) throws ServiceException
   {
      // The category is ignored: each call returns a new map holding one key, "layoutMonitors",
      // mapped to a fixed list of six strings.
      Map map = new HashMap();
      map.put("layoutMonitors", Arrays.asList("1", "2", "3", "4", "5", "6"));
      return map;
   }

   public void setDefaultLayoutTemplate(RoamingTemplateIdentifier roamingTemplateIdentifier) throws ServiceException
   {
      // Uses this class's getTemplateAttributes, so the chosen template's "layoutMonitors" may
      // have been filled from its "monitors" value.
      RoamingTemplateAttributes roamingtemplateattributes = getTemplateAttributes(roamingTemplateIdentifier.getCategory());
      // Throws NullPointerException when the chosen template has no "layoutMonitors" value, before
      // anything is changed.
      String s = Preconditions.checkNotNull(roamingtemplateattributes.getAttribute(roamingTemplateIdentifier, "layoutMonitors"));
      Viewer.Util.Log.trace(MessageFormat.format("Setting <{0}> as default layout template for number of monitors {1}", roamingTemplateIdentifier.getTemplateName(), s));
      // Makes the chosen template the only one in its category whose "monitors" equals its layout
      // value. For example, if A has layoutMonitors 2 and B has monitors 2, A gets monitors 2 and
      // B loses its monitors attribute; templates with other values keep theirs.
      for (Iterator iterator = roamingtemplateattributes.getTemplateIdentifiers().iterator(); iterator.hasNext();)
      {
         RoamingTemplateIdentifier roamingtemplateidentifier = (RoamingTemplateIdentifier) iterator.next();
         if (roamingtemplateidentifier.equals(roamingTemplateIdentifier))
         {
            roamingtemplateattributes.putAttribute(roamingTemplateIdentifier, "monitors", s);
            continue;
         }
         String s1 = roamingtemplateattributes.getAttribute(roamingtemplateidentifier, "monitors");
         if (s1 != null && s1.equals(s))
            roamingtemplateattributes.removeAttribute(roamingtemplateidentifier, "monitors");
      }

      // Saves the whole attribute set, including any "layoutMonitors" values filled in during the
      // read.
      saveTemplateAttributes(roamingtemplateattributes);
   }

   @Override
   public void deleteTemplate(RoamingTemplateIdentifier roamingTemplateIdentifier) throws ServiceException
   {
      RoamingTemplateAttributes roamingtemplateattributes = getTemplateAttributes(roamingTemplateIdentifier.getCategory());
      String s;
      // The keys are copied first so that removals in the update clause do not change the sequence
      // being iterated; every attribute of the template is removed.
      for (Iterator iterator = ImmutableList.copyOf(roamingtemplateattributes.getAttributeMap(roamingTemplateIdentifier).keySet()).iterator(); iterator.hasNext(); roamingtemplateattributes.removeAttribute(roamingTemplateIdentifier, s))
         s = (String) iterator.next();

      // Attributes are saved before the wrapped service deletes the template, so a
      // ServiceException from the save leaves the template in place.
      saveTemplateAttributes(roamingtemplateattributes);
      delegate.deleteTemplate(roamingTemplateIdentifier);
   }

   @Override
   public com.syrobex.datamodels.userprofile.RoamingTemplate getTemplate(RoamingTemplateIdentifier roamingTemplateIdentifier) throws ServiceException
   {
      return delegate.getTemplate(roamingTemplateIdentifier);
   }

   @Override
   public RoamingTemplateAttributes getTemplateAttributes(Category category) throws ServiceException
   {
      // For each template that lacks "layoutMonitors" but has "monitors", copies that value
      // across; a template with both keeps its own "layoutMonitors". The change is made only in
      // the returned object and is not saved here.
      RoamingTemplateAttributes roamingtemplateattributes = delegate.getTemplateAttributes(category);
      for (Iterator iterator = roamingtemplateattributes.getTemplateIdentifiers().iterator(); iterator.hasNext();)
      {
         RoamingTemplateIdentifier roamingtemplateidentifier = (RoamingTemplateIdentifier) iterator.next();
         String s = roamingtemplateattributes.getAttribute(roamingtemplateidentifier, "layoutMonitors");
         String s1 = roamingtemplateattributes.getAttribute(roamingtemplateidentifier, "monitors");
         if (s == null && s1 != null)
            roamingtemplateattributes.putAttribute(roamingtemplateidentifier, "layoutMonitors", s1);
      }

      return roamingtemplateattributes;
   }

   @Override
   public void deleteTemplateAttributes(RoamingTemplateIdentifier roamingTemplateIdentifier) throws ServiceException
   {
      delegate.deleteTemplateAttributes(roamingTemplateIdentifier);
   }

   @Override
   public void saveTemplate(RoamingTemplate roamingTemplate) throws ServiceException
   {
      delegate.saveTemplate(roamingTemplate);
   }

   @Override
   public void saveTemplateAttributes(RoamingTemplateAttributes roamingTemplateAttributes) throws ServiceException
   {
      delegate.saveTemplateAttributes(roamingTemplateAttributes);
   }

   @Override
   public void shareTemplate(RoamingTemplate roamingtemplate, RoamingTemplateAttributes roamingtemplateattributes, Map map, TemplateSelectionListener templateselectionlistener)
   {
      delegate.shareTemplate(roamingtemplate, roamingtemplateattributes, map, templateselectionlistener);
   }

   @Override
   public void shareTemplateWithName(RoamingTemplate roamingtemplate, RoamingTemplateAttributes roamingtemplateattributes, Map map, String s, TemplateSelectionListener templateselectionlistener)
   {
      delegate.shareTemplateWithName(roamingtemplate, roamingtemplateattributes, map, s, templateselectionlistener);
   }

   @Override
   public void shareTemplatesForContext(ApplicationContext applicationContext, Category category, RoamingTemplateAttributes roamingtemplateattributes, Map map, TemplateSelectionListener templateselectionlistener)
   {
      delegate.shareTemplatesForContext(applicationContext, category, roamingtemplateattributes, map, templateselectionlistener);
   }

   private final RoamingTemplateService delegate;

}
