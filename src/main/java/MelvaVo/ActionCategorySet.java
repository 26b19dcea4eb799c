/*
 * Builds a parent-to-children index over a set of action categories, rooted at a synthetic
 * category named "root" with rank 0. The constructor walks each input category up its parent chain
 * into a set multimap, so ancestors missing from the input are still indexed. It then copies that
 * map into list form, with each parent's children in ascending rank order. Callers start at
 * getRoot and descend through getChildren.
 */
package MelvaVo;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.SetMultimap;
import com.syrobex.lib.guiutilities.actions.ActionCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ActionCategorySet {
   /**
    * Orders by ascending rank: children ranked 3 and 1 come out as 1 then 3.
    */
   private static final Comparator<ActionCategory> RANK_ORDER = new Comparator<ActionCategory>() {
      public int compare(ActionCategory cat1, ActionCategory cat2) {
         return cat1.getRank() - cat2.getRank();
      }
   };
   private final ActionCategory rootCategory;
   private final ArrayListMultimap<ActionCategory, ActionCategory> childrenByParent;

   public ActionCategorySet(Set<ActionCategory> categories) {
      this.rootCategory = new ActionCategory("root", 0);
      this.childrenByParent = sortChildren(this.buildParentMap(categories));
   }

   /**
    * Shares, rather than copies, the root and the index of the given set.
    */
   protected ActionCategorySet(ActionCategorySet other) {
      this.rootCategory = other.rootCategory;
      this.childrenByParent = other.childrenByParent;
   }

   public ActionCategory getRoot() {
      return this.rootCategory;
   }

   /**
    * Returns the rank-ordered children; Guava gives an empty list for a category with no children,
    * such as a leaf.
    */
   public List<ActionCategory> getChildren(ActionCategory parent) {
      return this.childrenByParent.get(parent);
   }

   private static ArrayListMultimap<ActionCategory, ActionCategory> sortChildren(SetMultimap<ActionCategory, ActionCategory> unsorted) {
      ArrayListMultimap result = ArrayListMultimap.create();
      Iterator sortedSet = unsorted.keySet().iterator();

      while(sortedSet.hasNext()) {
         ActionCategory cat = (ActionCategory)sortedSet.next();
         ArrayList sortedList = Lists.newArrayList(unsorted.get(cat));
         Collections.sort(sortedList, RANK_ORDER);
         result.putAll(cat, sortedList);
      }

      return result;
   }

   private SetMultimap<ActionCategory, ActionCategory> buildParentMap(Set<ActionCategory> inputCats) {
      SetMultimap parentMap = HashMultimap.create();

      ActionCategory cat;
      for(Iterator catIter = inputCats.iterator(); catIter.hasNext(); this.addToParents(cat, parentMap)) {
         cat = (ActionCategory)catIter.next();
      }

      return parentMap;
   }

   /**
    * Links each category under its immediate parent and then recurses upward; a category with no
    * parent goes under the root. For C with parent B, whose parent A has none, this adds B to C, A
    * to B and root to A. The set multimap drops repeats when several inputs share ancestors.
    */
   private void addToParents(ActionCategory category, SetMultimap<ActionCategory, ActionCategory> parentMap) {
      if(category.getParentCategory().isPresent()) {
         ActionCategory immediateParent = category.getParentCategory().get();
         parentMap.put(immediateParent, category);
         this.addToParents(immediateParent, parentMap);
      } else {
         parentMap.put(this.rootCategory, category);
      }

   }
}
