/*
 * Lists four kinds of method table entry as plain enum constants.
 */
package converter.axt.contents.tablesection;

public enum  MethodEntryType {
    ATTACH,
    OVERWRITE,
    ATTACH_DUPLICATE_EXISTING,
    GENERATED

}
