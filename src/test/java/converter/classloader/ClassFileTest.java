/*
 * Checks what the converter's Classloader parses from sample classes: the access flags of each
 * field, a constant-pool text beyond ASCII, and loader statistics that are recounted rather than
 * summed. Each test builds a loader from a list of folders, loads one class by its slash-separated
 * name and reads the parsed ClassFile back through getLoadedFiles.
 */
package converter.classloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.classfileinformations.FieldEntry;
import converter.classloader.classfileinformations.FieldFlagsEnum;
import converter.classloader.classfileinformations.constantpoolentries.Entry;
import converter.classloader.classfileinformations.constantpoolentries.Utf8Entry;
import converter.classloader.test.LoaderStatistics;

import java.nio.ByteBuffer;

import org.junit.Test;

public class ClassFileTest {

	/**
	 * Field flags come from their own bits, and a text beyond ASCII is decoded and written back
	 * as the bytes it was read from.
	 */
	@Test
	public void fieldFlagsAndTextBeyondAscii() throws Exception {
		Classloader loader = new Classloader(new String[] {"target/runtime", "target/test-classes"});
		loader.loadClass("converter/classloader/FlagsSample");
		ClassFile cf = loader.getLoadedFiles().get("converter/classloader/FlagsSample");
		for (FieldEntry field : cf.getFields().getEntries()) {
			String name = cf.getCp().getUtf8(field.getNameIndex());
			// The field name is the failure message; only "shared" may carry VOLATILE and only
			// "cached" TRANSIENT, so a flag read from the wrong bit fails on some field.
			assertEquals(name, name.equals("shared"), field.getAf().is(FieldFlagsEnum.VOLATILE));
			assertEquals(name, name.equals("cached"), field.getAf().is(FieldFlagsEnum.TRANSIENT));
		}

		Utf8Entry greeting = null;
		for (Entry entry : cf.getCp().getEntriesAsList()) {
			if (entry instanceof Utf8Entry && ((Utf8Entry) entry).getUtf8().startsWith("Gr")) {
				greeting = (Utf8Entry) entry;
			}
		}
		assertEquals("Gr\u00fc\u00dfe", greeting.getUtf8());
		// In UTF-8 the text is 7 bytes, two each for ü and ß; the class file's modified UTF-8
		// encodes these characters the same way, so this encoding serves as the expected value.
		byte[] text = "Gr\u00fc\u00dfe".getBytes("UTF-8");
		assertEquals(text.length, greeting.getLength());
		// The written form is the big-endian two-byte length 7 followed by the 7 text bytes, 9
		// bytes in all.
		assertArrayEquals(ByteBuffer.allocate(2 + text.length).putShort((short) text.length).put(text).array(),
				greeting.getBytes());
	}

	@Test
	public void statisticsCountEachClassOnce() throws Exception {
		Classloader loader = new Classloader(new String[] {"target/runtime", "target/classes"});
		loader.loadClass("converter/classloader/test/SuperTest");
		LoaderStatistics stats = new LoaderStatistics();
		stats.update(loader);
		int interfaces = stats.getNumberOfInterfaces();
		int implementing = stats.getClassesImplInterfaces();
		assertTrue(interfaces > 0 && implementing > 0);
		// A second update on the same loader must leave both counts unchanged, so update recounts
		// instead of adding to earlier totals.
		stats.update(loader);
		assertEquals(interfaces, stats.getNumberOfInterfaces());
		assertEquals(implementing, stats.getClassesImplInterfaces());
	}
}
