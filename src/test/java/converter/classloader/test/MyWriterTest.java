/*
 * Checks that MyWriter answers false, rather than throwing, when the folder it writes into cannot
 * be made.
 */
package converter.classloader.test;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writingWhereNoFileCanBeOpenedAnswersFalse() throws Exception {
		// a folder below a plain file can't be made
		MyWriter writer = new MyWriter(new File(tmp.newFile("plain"), "sub").getPath(), "out");
		// Both append and overwrite must fail the same way for this path.
		assertFalse(writer.append("text"));
		assertFalse(writer.overwrite("text"));
	}
}
