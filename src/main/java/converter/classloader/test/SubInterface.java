/*
 * Declares subMethod1 and makes implementors comparable with any other SubInterface.
 */
package converter.classloader.test;

public interface SubInterface extends Comparable<SubInterface>{

    public static final int a = 1;

    public void subMethod1();
}
