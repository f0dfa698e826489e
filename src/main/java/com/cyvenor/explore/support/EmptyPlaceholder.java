/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cyvenor.explore.support;

class EmptyPlaceholder {
}
