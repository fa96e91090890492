// Stand-in for LitePal's LitePalSupport (written for this app's calls).
package org.litepal.crud;

/**
 * Stand-in for LitePal's LitePalSupport: the base class of the app's stored models. Nothing in the
 * app calls its members, so it is empty.
 */
public class LitePalSupport {
}
