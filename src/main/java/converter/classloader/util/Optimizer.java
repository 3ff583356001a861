/*
 * Declares a class with no fields or methods.
 */
package converter.classloader.util;

public class Optimizer {
}
