/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.velnodor.paidou.widget;

class EmptyPlaceholder {}
