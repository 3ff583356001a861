/*
 * Implements SubInterface trivially: compareTo reports every pair as equal, and subMethod1
 * discards its result.
 */
package converter.classloader.test;

public class SuperTest implements SubInterface{


    @Override
    public void subMethod1() {
        char c = "hello".charAt(0);
    }

    @Override
    public int compareTo(SubInterface o) {
        return 0;
    }
}
