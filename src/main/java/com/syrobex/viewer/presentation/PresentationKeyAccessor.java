/*
 * Package-private class that declares no fields or methods.
 */
package com.syrobex.viewer.presentation;

class PresentationKeyAccessor {
}
