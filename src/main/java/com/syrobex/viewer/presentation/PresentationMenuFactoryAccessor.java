package com.syrobex.viewer.presentation;

/**
 * Package-private class that declares no fields or methods.
 */
class PresentationMenuFactoryAccessor {
}
