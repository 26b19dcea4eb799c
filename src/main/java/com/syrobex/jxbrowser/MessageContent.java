package com.syrobex.jxbrowser;

import java.util.Collection;

/**
 * 
 * {@link MessageContent} is a marker interface to represent the contents of a {@link Message}.
 */
public interface MessageContent {

   /**
    * @param parameter
    *           to get the item count from.
    * @return 0 if the parameter is null, its size if it is a collection otherwise 1.
    */
   static int getParameterItemCount(Object parameter) {
      // For example, a three-element list gives 3, a single string gives 1, and null gives 0.
      if (parameter == null) {
         return 0;
      } else if (parameter instanceof Collection) {
         return ((Collection<?>) parameter).size();
      } else {
         return 1;
      }
   }
}
