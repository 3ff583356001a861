/*
 * Checks which argument lists ParameterCreator splits into output classes and output flags, and
 * which it rejects with WrongParameterException.
 */
package converter.classloader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import converter.classloader.exceptions.WrongParameterException;

import java.util.Arrays;

import org.junit.Test;

public class ParameterCreatorTest {

	private static void refused(String... params) {
		try {
			new ParameterCreator(params);
			// Reached only when the constructor did not throw; the message lists the accepted
			// arguments.
			fail("accepted " + Arrays.toString(params));
		} catch (WrongParameterException e) {
			// expected
		}
	}

	@Test
	public void takesAnOrderedBlockAndRefusesTheRest() throws Exception {
		// The names after -c are taken as classes up to the next flag; the other flags become
		// output parameters in their given order.
		ParameterCreator pc = new ParameterCreator(new String[] {"-c", "a/A", "b/B", "-cp", "-i"});
		assertEquals(Arrays.asList("a/A", "b/B"), pc.getOutputClasses());
		assertEquals(Arrays.asList("-cp", "-i"), pc.getOutputParams());
		pc = new ParameterCreator(new String[] {"-b", "-c", "a/A"});
		assertEquals(Arrays.asList("a/A"), pc.getOutputClasses());
		assertEquals(Arrays.asList("-b"), pc.getOutputParams());
		// -all selects every class and comes back upper-cased.
		assertEquals(Arrays.asList("-ALL"), new ParameterCreator(new String[] {"-all", "-i"}).getOutputClasses());
		// a class selection alone is a whole block
		assertEquals(Arrays.asList("a/A", "b/B"), new ParameterCreator(new String[] {"-c", "a/A", "b/B"}).getOutputClasses());
		assertEquals(Arrays.asList("-ALL"), new ParameterCreator(new String[] {"-all"}).getOutputClasses());

		refused("-x");
		refused("-c", "a/A", "-cp", "-cp");
		refused("-c", "-b");
		// -b alone has no class selection, while -all alone is accepted, so a block needs one.
		refused("-b");
	}
}
