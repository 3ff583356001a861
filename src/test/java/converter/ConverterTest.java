package converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConverterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static int rows(File f) throws Exception {
		return Files.readAllLines(f.toPath()).size();
	}

	/**
	 * The README's example: the sample converted against the stand-in runtime.
	 */
	@Test
	public void convertsTheSampleWithEveryOutput() throws Exception {
		File out = tmp.getRoot();
		Converter.main(new String[] {"target/runtime;target/classes", "converter/test/Test", out.getPath(), "Test"});

		for (String name : new String[] {"Test.axt", "Test.dbg", "Test.mif", "Test.coe", "AmtiList.do", "CtiList.do",
				"Methods.json", "prettyPrint/CodeMemory.txt", "prettyPrint/ClassTable.txt", "cti2Name.dat"}) {
			assertTrue(name, new File(out, name).isFile());
		}
		byte[] axt = Files.readAllBytes(new File(out, "Test.axt").toPath());
		ByteBuffer header = ByteBuffer.wrap(axt);
		// The word at 0 is the magic number. The word at 48 is the image length, which is also
		// where the handle table ends.
		assertEquals(0xAC5DF5CC, header.getInt(0));
		assertEquals(axt.length, header.getInt(48));

		// each text dump holds the table that the header places under its name
		assertEquals((header.getInt(36) - header.getInt(32)) / 4, rows(new File(out, "ConstantPool.dat")));
		assertEquals(header.getInt(40) - header.getInt(36), rows(new File(out, "CodeMemory.dat")));
		assertEquals(header.getInt(44) - header.getInt(40), rows(new File(out, "Heap.dat")));
		assertEquals((header.getInt(48) - header.getInt(44)) / 16, rows(new File(out, "HandleTable.dat")));
		assertEquals((header.getInt(12) - header.getInt(8)) / 12, rows(new File(out, "ClassTable.dat")));

		// handle 0 is empty, 1 the static fields, 2 the main arguments: only the array has the
		// lowest flag bit
		int handles = header.getInt(44);
		// Handle entries are 16 bytes each, with the flags short at offset 6.
		assertEquals(0, header.getShort(handles + 6));
		assertEquals((short) 0x8000, header.getShort(handles + 16 + 6));
		assertEquals(1, header.getShort(handles + 32 + 6));

		// the main method's AMTI is set and names main
		int mainAmti = header.getInt(52);
		String methods = new String(Files.readAllBytes(new File(out, "Methods.json").toPath()), "UTF-8");
		// Methods.json maps the quoted AMTI to the full method name, separated by a tab.
		assertTrue(methods.contains("\"" + mainAmti + "\"\t:\"converter/test/Test.main([Ljava/lang/String;)V\""));

		// the main arguments and the class objects have their array types
		String ctis = new String(Files.readAllBytes(new File(out, "CtiList.do").toPath()), "UTF-8");
		assertTrue(ctis.contains("\"[Ljava/lang/String\"") && ctis.contains("\"[Ljava/lang/Class\""));

		// MIF (binary) and COE (hex) carry the image word by word
		List<String> mif = Files.readAllLines(new File(out, "Test.mif").toPath());
		String coe = new String(Files.readAllBytes(new File(out, "Test.coe").toPath()), "UTF-8");
		ByteBuffer words = ByteBuffer.allocate(axt.length);
		// the COE closes with one zero word
		ByteBuffer coeWords = ByteBuffer.allocate(axt.length + 4);
		for (int i = 0; i < axt.length / 4; i++) {
			// Each MIF line is one word in binary. It is parsed as a long because words with the
			// top bit set overflow Integer.parseInt.
			words.putInt((int) Long.parseLong(mif.get(i), 2));
		}
		// COE words follow "vector=", separated by commas and closed by ';'.
		for (String w : coe.substring(coe.indexOf("vector=") + 7).split("[,;]")) {
			if (!w.trim().isEmpty()) {
				coeWords.putInt((int) Long.parseLong(w.trim(), 16));
			}
		}
		assertArrayEquals(axt, words.array());
		assertArrayEquals(Arrays.copyOf(axt, axt.length + 4), coeWords.array());
	}
}
