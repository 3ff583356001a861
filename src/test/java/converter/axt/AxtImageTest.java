/*
 * Converts in memory and checks two internals: the interface table section and the array classes'
 * interface table offset for a sample with many interfaces, and PoolJoiner joining again after
 * setExtendedLoading. The first test also swaps System.out to check that HandleTable.print keeps
 * the stream usable afterwards.
 */
package converter.axt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import converter.Converter;
import converter.axt.contents.AxtFile;
import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.contents.tablesection.ClassTable;
import converter.axt.contents.tablesection.ClassTableEntry;
import converter.axt.contents.tablesection.InterfaceTableSection;
import converter.classloader.Classloader;
import converter.classloader.classfileinformations.ClassFile;
import converter.parameter.AxtParameter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AxtImageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * With more interfaces than one word of bits holds, every cell of the interface table is
	 * written, and the arrays take the offset of the stream that implements only Cloneable.
	 */
	@Test
	public void interfaceTablesOfManyInterfaces() throws Exception {
		AxtParameter p = new AxtParameter();
		// target/test-classes holds the Interfaces sample.
		p.setClassPaths(new String[] {"target/runtime", "target/test-classes"});
		p.setMainClass("converter/axt/Interfaces");
		p.setTargetPath(tmp.getRoot().getPath());
		p.setTargetName("Interfaces");
		Converter c = new Converter(p);
		c.convert();
		AxtFile axt = c.getAxt();

		ClassTable classes = axt.getTableSection().getClassTable();
		int cells = 0;
		for (String name : classes.getClassNames()) {
			// Array classes, whose names start with '[', are left out of the sum.
			if (!name.startsWith("[")) {
				cells += classes.getEntry(name).getNumOfImplInterfaces();
			}
		}
		InterfaceTableSection section = axt.getTableSection().getInterfaceTableSection();
		ByteBuffer table = ByteBuffer.wrap(section.getBytes());
		assertEquals(section.getSize(), table.capacity());
		int written = 0;
		// The table is scanned two bytes at a time from the interface table offset, counting each
		// non-zero cell as written. That count must equal the sum of implemented interfaces.
		for (int i = section.getInterfaceTableOffset(); i < table.capacity(); i += 2) {
			written += table.getShort(i) != 0 ? 1 : 0;
		}
		assertEquals(cells, written);

		// Copy implements only Cloneable, so its table offset is the one every array entry must
		// share.
		int cloneable = classes.getEntry("converter/axt/Interfaces$Copy").getImplementedInterfacesTable();
		assertTrue(cloneable > 0);
		for (ClassTableEntry array : classes.getArrayEntries()) {
			assertEquals(array.getClassName(), cloneable, array.getImplementedInterfacesTable());
		}

		// printing the handle table to the console leaves the console open
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on so the printed text reaches the buffer before the check.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			axt.getDataSection().getHandleTable().print();
			System.out.print("after the table");
		} finally {
			// The real console is restored in finally, even when print throws.
			System.setOut(stdout);
		}
		// If print closed System.out, the later print would be lost and the text would not end
		// this way.
		assertTrue(out.toString("UTF-8").endsWith("after the table"));
	}

	/**
	 * A pool renewed for extended loading is filled again by joinAll, with index maps of its own.
	 */
	@Test
	public void poolJoinerJoinsAgainIntoARenewedPool() throws Exception {
		Classloader loader = new Classloader(new String[] {"target/runtime", "target/classes"});
		loader.loadClass("converter/test/Test");
		ClassFile test = loader.getLoadedFiles().get("converter/test/Test");
		// This is an index into the class's own constant pool. getNewIndex maps it into the joined
		// pool, and both must name the same string.
		short name = test.getMethods().getEntries().get(0).getNameIndex();
		PoolJoiner joiner = new PoolJoiner(loader);
		joiner.joinAll();
		assertEquals(test.getCp().getUtf8(name), joiner.getUtf8(joiner.getNewIndex("converter/test/Test", name)));

		// After the pool is renewed for extended loading, joining again must rebuild the index
		// maps so the same lookup still works.
		joiner.setExtendedLoading();
		joiner.joinAll();
		assertTrue(joiner.allClassesJoined());
		assertEquals(test.getCp().getUtf8(name), joiner.getUtf8(joiner.getNewIndex("converter/test/Test", name)));
	}
}
