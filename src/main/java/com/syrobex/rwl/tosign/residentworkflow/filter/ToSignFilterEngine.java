/*
 * Declares one operation that turns a collection of signing items into a filtered collection.
 */
package com.syrobex.rwl.tosign.residentworkflow.filter;

import com.syrobex.datamodels.signing.SigningItem;

import java.util.Collection;

public interface ToSignFilterEngine {

   Collection<SigningItem> applyFilter(Collection<SigningItem> signingItemList);
}
