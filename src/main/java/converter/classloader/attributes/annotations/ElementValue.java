/*
 * Base type for annotation element values; it declares no members.
 */
package converter.classloader.attributes.annotations;

public class ElementValue {

}
