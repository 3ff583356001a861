/*
 * Declares an empty public class with no fields or methods.
 */
package converter.classloader.util;

public class SignatureHandler {

}
