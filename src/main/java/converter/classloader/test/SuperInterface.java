/*
 * Declares two no-argument void methods that implementors must supply.
 */
package converter.classloader.test;

public interface SuperInterface {
  public void supermethod1();
  public void supermethod2();
}
