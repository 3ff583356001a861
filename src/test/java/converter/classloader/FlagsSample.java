package converter.classloader;

/**
 * Sample for ClassFileTest: volatile and transient fields, and a text beyond ASCII.
 */
public class FlagsSample {

	volatile int shared;

	transient int cached;

	/**
	 * Supplies the Utf8 entry ClassFileTest finds by its "Gr" prefix.
	 */
	String greeting = "Gr\u00fc\u00dfe";
}
