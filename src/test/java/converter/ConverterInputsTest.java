/*
 * Runs whole conversions of the sample class converter/test/Test, each into its own subfolder of a
 * temporary folder, then reads the produced files back as bytes or text. Conversions start either
 * through Converter.main with positional arguments or an XML file, or through a Converter built
 * from an AxtParameter. The helpers xml and parameter build these inputs, while read and indexOf
 * scan the outputs. The tests expect target/runtime and target/classes to be built already.
 */
package converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import converter.axt.contents.AxtFile;
import converter.axt.contents.tablesection.MethodTable;
import converter.axt.contents.tablesection.MethodTableEntry;
import converter.classloader.util.JarReader;
import converter.parameter.AxtParameter;

import de.pellevel.ide.debugger.axtinfo.ClassInfo;
import de.pellevel.ide.debugger.axtinfo.DebugInfoFile;
import de.pellevel.ide.debugger.axtinfo.LineNumberInfo;
import de.pellevel.ide.debugger.axtinfo.MethodInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.xml.bind.JAXB;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The converter's other ways in: the XML parameter file, jars on the class path, the debug info,
 * the CGRA patch and the byte code statistics.
 */
public class ConverterInputsTest {

	/**
	 * Each test gets a fresh folder, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static byte[] read(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	/**
	 * Returns the first offset where part occurs in data, or -1 if it doesn't. An empty part
	 * matches at 0, and a part longer than data never matches.
	 */
	private static int indexOf(byte[] data, byte[] part) {
		outer: for (int i = 0; i + part.length <= data.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/**
	 * The target path is a subfolder named like the XML file, so each run writes its own Test.axt.
	 * args is inserted after the target name.
	 */
	private File xml(String name, String args) throws Exception {
		File f = new File(tmp.getRoot(), name + ".xml");
		String text = "<axtParameter><AXT_CLASSPATHS><AXT_CLASSPATH>target/runtime</AXT_CLASSPATH>"
				+ "<AXT_CLASSPATH>target/classes</AXT_CLASSPATH></AXT_CLASSPATHS>"
				+ "<AXT_MAIN>converter/test/Test</AXT_MAIN><AXT_TARGET_PATH>" + new File(tmp.getRoot(), name)
				+ "</AXT_TARGET_PATH><AXT_TARGET_NAME>Test</AXT_TARGET_NAME>" + args + "</axtParameter>";
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void xmlParameterFileWithAndWithoutMainArguments() throws Exception {
		// The three runs use: main arguments from XML, no arguments from XML, and positional
		// arguments in the form class path (';'-separated), main class, target path, target name.
		Converter.main(new String[] {xml("args", "<AXT_MAIN_ARGS><AXT_MAIN_ARG>alpha</AXT_MAIN_ARG>"
				+ "<AXT_MAIN_ARG>beta</AXT_MAIN_ARG></AXT_MAIN_ARGS>").getPath()});
		Converter.main(new String[] {xml("none", "").getPath()});
		Converter.main(new String[] {"target/runtime;target/classes", "converter/test/Test",
				new File(tmp.getRoot(), "direct").getPath(), "Test"});

		byte[] withArgs = read(new File(tmp.getRoot(), "args/Test.axt"));
		// the heap holds the characters of each string, a word each
		assertTrue(indexOf(withArgs, "alpha".getBytes("UTF-32BE")) > 0);
		// Requiring > 0 asks for a match past the very start of the image.
		assertTrue(indexOf(withArgs, "beta".getBytes("UTF-32BE")) > 0);
		// The positional run and the XML run without arguments must give the same image, byte for
		// byte.
		assertArrayEquals(read(new File(tmp.getRoot(), "direct/Test.axt")), read(new File(tmp.getRoot(), "none/Test.axt")));
	}

	@Test
	public void runtimeInAJarGivesTheImageOfTheFolder() throws Exception {
		File jarFolder = tmp.newFolder("jars");
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(jarFolder, "runtime.jar")));
		File runtime = new File("target/runtime");
		for (File f : Files.walk(runtime.toPath()).map(p -> p.toFile()).filter(File::isFile).toArray(File[]::new)) {
			// Entry names are relative to the runtime folder and use '/', so a name like
			// java/lang/Object.class is found inside the jar on any platform.
			jar.putNextEntry(new ZipEntry(runtime.toPath().relativize(f.toPath()).toString().replace('\\', '/')));
			jar.write(read(f));
			jar.closeEntry();
		}
		jar.close();

		// every jar the reader opens is closed again
		new JarReader().getFile(new String[] {jarFolder.getPath()}, "java/lang/Object.class");
		// /proc/self/fd lists the open file descriptors of this process. A link that still
		// resolves to runtime.jar would mean the reader left the jar open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().endsWith("runtime.jar"));
		}

		// The jar folder takes the place of target/runtime on the class path.
		Converter.main(new String[] {jarFolder.getPath() + ";target/classes", "converter/test/Test",
				new File(tmp.getRoot(), "fromJar").getPath(), "Test"});
		Converter.main(new String[] {"target/runtime;target/classes", "converter/test/Test",
				new File(tmp.getRoot(), "fromFolder").getPath(), "Test"});
		assertArrayEquals(read(new File(tmp.getRoot(), "fromFolder/Test.axt")), read(new File(tmp.getRoot(), "fromJar/Test.axt")));
	}

	private AxtParameter parameter(String name) {
		AxtParameter p = new AxtParameter();
		p.setClassPaths(new String[] {"target/runtime", "target/classes"});
		p.setMainClass("converter/test/Test");
		p.setTargetPath(new File(tmp.getRoot(), name).getPath());
		p.setTargetName("Test");
		return p;
	}

	@Test
	public void debugInfoReadsBack() throws Exception {
		// convert() writes Test.dbg, which JAXB reads back into a DebugInfoFile.
		Converter c = new Converter(parameter("dbg"));
		c.convert();
		DebugInfoFile dif = JAXB.unmarshal(new File(tmp.getRoot(), "dbg/Test.dbg"), DebugInfoFile.class);

		// Values in the debug header must match the in-memory image they describe.
		assertEquals(c.getAxt().getCodeOffset(), dif.getHeaderInfo().getCodeOffset());
		assertEquals(c.getAxt().getMainMethodIndex(), dif.getHeaderInfo().getStartAmti());
		ClassInfo test = null;
		for (ClassInfo ci : dif.getClasses()) {
			// Classes are found by descriptor form, L...;, not by internal name.
			if (ci.getDescriptor().equals("Lconverter/test/Test;")) {
				test = ci;
			}
		}
		assertEquals("Test.java", test.getSourceFile());
		assertEquals("Ljava/lang/Object;", test.getSuperClass());
		MethodInfo m = null;
		for (MethodInfo mi : test.getMethods()) {
			if (mi.getName().equals("tableSwitch")) {
				m = mi;
			}
		}
		assertNotNull(m);
		assertTrue(m.getCodeRef() > 0);
		assertEquals(1, m.getAmtiList().size());
		LineNumberInfo first = m.getLineNumbers().get(0);
		assertEquals(9, first.getNumber());
		assertEquals(0, first.getStartPc());
		assertEquals("s", m.getLocalVariables().get(1).getName());
		assertEquals("Ljava/lang/String;", m.getLocalVariables().get(1).getDescriptor());
		assertTrue(dif.getArrays().size() >= 3);
	}

	@Test
	public void cgraPatchLandsInTheNamedMethods() throws Exception {
		File patchDir = tmp.newFolder("cgra");
		// Each line has ten byte values, the method (class, name and descriptor), then an offset.
		// The offsets 2 and 0 match the +2 added to tableSwitch's address below and the nothing
		// added to main's.
		Files.write(new File(patchDir, "axt.patch").toPath(), ("1 2 3 4 5 6 7 8 9 10 converter/test/TesttableSwitch(Ljava/lang/String;)V 2\n"
				+ "11 12 13 14 15 16 17 18 19 20 converter/test/Test.main([Ljava/lang/String;)V 0\n").getBytes("UTF-8"));
		AxtParameter p = parameter("patched");
		p.useCgra(true);
		p.setCgraPath(patchDir.getPath() + File.separator);
		Converter c = new Converter(p);
		c.convert();

		AxtFile axt = c.getAxt();
		byte[] image = read(new File(tmp.getRoot(), "patched/Test.axt"));
		// tableSwitch is looked up in the class's method table, while main is looked up in the
		// static method table.
		MethodTable table = axt.getTableSection().getMethodTableSection().getMethodTables().get("converter/test/Test");
		int instance = -1;
		for (int i = 0; i < table.getCount(); i++) {
			if (table.getEntry(i).getMethodName().equals("tableSwitch")) {
				// The address in the image is the code offset plus the method's code reference
				// plus the patch offset 2.
				instance = axt.getCodeOffset() + table.getEntry(i).getCodeRef() + 2;
			}
		}
		int statik = -1;
		for (MethodTableEntry e : axt.getTableSection().getStaticMethodTable().getEntries()) {
			if (e.getClassName().equals("converter/test/Test") && e.getMethodName().equals("main")) {
				statik = axt.getCodeOffset() + e.getCodeRef();
			}
		}
		for (int i = 0; i < 10; i++) {
			// the bytes of each word stand in reverse order in the image
			int at = instance + i;
			// Maps an address to its byte position after the word reversal: at = 5 has word start
			// 4 and position 1, so it reads image[4 + 3 - 1] = image[6].
			assertEquals(i + 1, image[at - at % 4 + 3 - at % 4]);
			at = statik + i;
			assertEquals(i + 11, image[at - at % 4 + 3 - at % 4]);
		}
	}

	@Test
	public void byteCodeStatisticsCountTheImagesCode() throws Exception {
		Converter c = new Converter(parameter("stats"));
		c.convert();
		// print() writes the pretty print under the target path, plus ByteCodeStats.txt under
		// results/axtPrint in the working directory.
		c.print();

		// the pretty print lists every instruction of the code memory with its opcode
		HashMap<String, Integer> listed = new HashMap<String, Integer>();
		for (String line : Files.readAllLines(new File(tmp.getRoot(), "stats/prettyPrint/CodeMemory.txt").toPath())) {
			String[] cells = line.split("\\|");
			if (cells.length > 2 && cells[2].trim().startsWith("0x")) {
				// The third cell holds the opcode as 0x.. text. toHexString turns it into lower
				// case without leading zeros, e.g. 0x0A becomes "a", which is the form used for
				// the statistics keys.
				listed.merge(Integer.toHexString(Integer.parseInt(cells[2].trim().substring(2), 16)), 1, Integer::sum);
			}
		}
		HashMap<String, Integer> counted = new HashMap<String, Integer>();
		for (String line : Files.readAllLines(new File("results/axtPrint/ByteCodeStats.txt").toPath())) {
			if (line.startsWith("Code: ")) {
				// Lines read "Code: <hex>\tAppearance: <count>".
				String[] parts = line.substring(6).split("\tAppearance: ");
				counted.put(parts[0], Integer.parseInt(parts[1]));
			}
		}
		// Both maps must be equal: each opcode has the same count in both files.
		assertEquals(listed, counted);
		// 0xEB is the opcode AxtByteCode gives to the writeAddress native, so the sample's code
		// must contain that call.
		assertTrue(counted.containsKey("eb"));
	}
}
