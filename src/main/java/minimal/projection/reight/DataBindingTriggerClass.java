/*
 * An empty class with no members or behaviour.
 */
package minimal.projection.reight;

public class DataBindingTriggerClass {
}
