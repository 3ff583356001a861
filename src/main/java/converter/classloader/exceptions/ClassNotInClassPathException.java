/*
 * Checked exception whose message reports a class name missing from the classpath directories.
 */
package converter.classloader.exceptions;

public class ClassNotInClassPathException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClassNotInClassPathException(String className) {
        super(className + " was not found in Classpath directories");
    }

}
