package converter.classloader.util;

/**
 * Type argument for parameters that carry no value.
 */
public class Nothing {
    // empty class for Parameter class generic
}
