/*
 * Integer codes 0, 1 and 2 naming class table, method table and log.
 */
package converter.print;

public class Printer {
	public static final int CLASS_TABLE = 0;
	public static final int METHOD_TABLE = 1;
	public static final int LOG = 2;

}
