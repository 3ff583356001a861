/*
 * Computes the class names a class must be initialized after, looking the class up by name in the
 * shared map. The only rule applied is the superclass rule: its name is read from the constant
 * pool at the super-class index. A ROOT node gets an empty list.
 */
package converter.util.staticinit;

import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.classfileinformations.constantpoolentries.ConstantPoolEntryCreator;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.classloader.test.UniqueList;

import java.util.ArrayList;
import java.util.HashMap;

public class DependencyChecker {
	private HashMap<String, ClassFile> classes;

	public DependencyChecker(HashMap<String, ClassFile> classes) {
		this.classes = classes;
	}

	public ArrayList<String> findDependencies(ClInit cl) {
		if (cl.getState() == InitState.ROOT) {
			return new ArrayList<String>();
		}

		return generateDependencies(classes.get(cl.getClassName()));
	}

	public ArrayList<String> generateDependencies(ClassFile current) {
		ArrayList<String> deps = new UniqueList<String>();

		// A bad constant-pool index is printed and swallowed, so the class ends up with no
		// dependency instead of the whole build failing.
		try {
			deps.add(superClassRule(current));
		} catch (NoCorrectCPIndexException e) {
			e.printStackTrace();
		}

		return deps;
	}

	private String superClassRule(ClassFile current)
			throws NoCorrectCPIndexException {
		return ConstantPoolEntryCreator.getTextFromClassEntry(current.getCp(),
				current.getSuperClassIndex());
	}

}
