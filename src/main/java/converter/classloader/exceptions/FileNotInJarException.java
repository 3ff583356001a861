/*
 * Checked exception with no message or fields of its own.
 */
package converter.classloader.exceptions;

public class FileNotInJarException extends Exception {

	private static final long serialVersionUID = 1L;

}
