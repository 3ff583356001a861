/*
 * Declares three print overloads: with no target, to a PrintStream, or through a MyWriter.
 */
package converter.classloader.test;

import java.io.PrintStream;

public interface Printable {
    public void print();
    public void print(PrintStream pStream);
    public void print(MyWriter mw);
}
