/*
 * Runs the loader's command line with System.out captured and checks the printed class, its
 * interfaces and its bytecode listing.
 */
package converter.classloader;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ClassloaderToolTest {

	@Test
	public void printsInterfacesAndByteCodeOfTheChosenClass() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// The first argument joins the classpath folders with a semicolon; -i and -b ask for
			// interfaces and bytecode.
			Classloader.main(new String[] {"target/runtime;target/classes", "converter/classloader/test/SuperTest",
					"-c", "converter/classloader/test/SuperTest", "-i", "-b"});
		} finally {
			// Restored in finally, so a throwing main leaves no later test writing into the
			// buffer.
			System.setOut(stdout);
		}
		String text = out.toString("UTF-8");
		assertTrue(text.contains("CLASS: converter/classloader/test/SuperTest"));
		assertTrue(text.contains("Implemented Interfaces: [converter/classloader/test/SubInterface]"));
		// The bytecode header must come before the first listed method.
		assertTrue(text, text.indexOf("BYTECODE") >= 0 && text.indexOf("BYTECODE") < text.indexOf("subMethod1()V"));
		// the loader rewrites every LDC into its wide form; the call keeps its own offset
		assertTrue(text, text.contains("\t0\tLDC_W") && text.contains("\t4\tINVOKEVIRTUAL"));
	}
}
