/*
 * Holds data-binding field ids; the only id is _all, which is 0.
 */
package minimal.projection.reight;

public class BR {
  public static final int _all = 0;
}
