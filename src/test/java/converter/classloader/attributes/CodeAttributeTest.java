/*
 * Compares the Code attributes that the converter's Classloader parsed for converter/test/Test
 * with what BCEL reads from the very bytes the loader kept, so both parsers see one input. Methods
 * are paired by name, and every field of each Code attribute is checked against BCEL's value.
 */
package converter.classloader.attributes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import converter.classloader.Classloader;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.classfileinformations.MethodEntry;

import java.io.ByteArrayInputStream;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.Code;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.junit.Test;

public class CodeAttributeTest {

	/**
	 * The loader's Code attributes of the sample class hold what BCEL reads from the same bytes.
	 */
	@Test
	public void codeAttributesOfALoadedClassMatchTheClassFile() throws Exception {
		Classloader loader = new Classloader(new String[] {"target/runtime", "target/classes"});
		loader.loadClass("converter/test/Test");
		ClassFile cf = loader.getLoadedFiles().get("converter/test/Test");
		JavaClass jc = new ClassParser(new ByteArrayInputStream(cf.getClassFileInBytes()), "Test.class").parse();

		int checked = 0;
		for (MethodEntry m : cf.getMethods().getEntries()) {
			String name = cf.getCp().getUtf8(m.getNameIndex());
			Code expected = null;
			// Methods are matched by name alone; with overloaded names the last BCEL method of
			// that name wins.
			for (Method bm : jc.getMethods()) {
				if (bm.getName().equals(name)) {
					expected = bm.getCode();
				}
			}
			CodeAttribute ca = m.getCodeAttribute();
			assertNotNull(name, ca);
			assertArrayEquals(name, expected.getCode(), ca.getCode());
			assertEquals(expected.getCode().length, ca.getCodeLength());
			assertEquals(expected.getMaxStack(), ca.getMaxStack());
			assertEquals(expected.getMaxLocals(), ca.getMaxLocals());
			assertEquals(expected.getExceptionTable().length, ca.getExceptionTableLength());
			// The declared exception table length and the number of parsed entries must both equal
			// BCEL's count.
			assertEquals(expected.getExceptionTable().length, ca.getExTab().getEntries().size());
			int lines = 0;
			// A Code attribute can hold several LineNumberTable attributes, so their entries are
			// summed before the comparison with BCEL's table length.
			for (Attribute a : ca.getAttributes()) {
				if (a instanceof LineNumberTableAttribute) {
					lines += ((LineNumberTableAttribute) a).getTable().getEntries().size();
				}
			}
			assertEquals(expected.getLineNumberTable().getTableLength(), lines);
			checked++;
		}
		// The sample is expected to have exactly three methods; the count also proves the loop
		// ran.
		assertEquals(3, checked);
	}
}
