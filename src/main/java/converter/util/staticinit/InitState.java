/*
 * Marks whether a class has a static initializer or is the graph root.
 */
package converter.util.staticinit;

public enum InitState {
	CLINIT, NO_CLINIT, ROOT
}
