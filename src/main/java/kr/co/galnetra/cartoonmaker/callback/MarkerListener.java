/*
 * Declares an empty marker interface with no methods to implement.
 */
package kr.co.galnetra.cartoonmaker.callback;

public interface MarkerListener {
}
