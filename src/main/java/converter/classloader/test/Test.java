/*
 * Holds one method that loops idly, then appends the product i*f to s.
 */
package converter.classloader.test;

public class Test {

    public String parameters(int i, float f, String s) {
        for(int j = 0; j < 100; j++);
        return new String(s + i*f);

    }
}
