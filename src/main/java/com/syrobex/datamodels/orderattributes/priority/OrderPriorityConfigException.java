/*
 * Checked exception thrown when a configured priority string has too few fields to parse.
 */
package com.syrobex.datamodels.orderattributes.priority;

public class OrderPriorityConfigException extends Exception {

	public OrderPriorityConfigException(String message){
		super(message);
	}
	
}
