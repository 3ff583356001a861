/*
 * Builds the static-initializer dependency graph from a map of class files keyed by name. The
 * constructor makes one node per class, tagging java/lang/Object as ROOT, then links each node to
 * the nodes named by its dependencies. createClInitTree hands the Object node to ClInitTree as its
 * root.
 */
package converter.util.staticinit;

import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.test.UniqueList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TreeCreator {
	private HashMap<String, ClassFile> classes;
	private ArrayList<ClInit> clInits;

	public TreeCreator(HashMap<String, ClassFile> classes) {
		this.classes = classes;
		// Every node must exist before makeDependencies runs, because dependency names are
		// resolved against this list.
		clInits = createClInits();
		makeDependencies();
	}

	public ClInitTree createClInitTree() {
		return new ClInitTree(getClInitOf("java/lang/Object"));
	}

	private ArrayList<ClInit> createClInits() {
		ArrayList<ClInit> initList = new ArrayList<ClInit>();

		for (Map.Entry<String, ClassFile> cls : classes.entrySet()) {
			initList.add(createClInit(cls.getValue()));
		}

		return initList;
	}

	private ClInit createClInit(ClassFile cf) {
		InitState state;
		if ("java/lang/Object".equals(cf.getClassName())) {
			state = InitState.ROOT;
		} else if (cf.hasStaticInit()) {
			state = InitState.CLINIT;
		} else {
			state = InitState.NO_CLINIT;
		}

		return new ClInit(cf, state);
	}

	/**
	 * Linear search by name; returns null when no node has that name.
	 */
	private ClInit getClInitOf(String className) {
		for (ClInit cl : clInits) {
			if (className.equals(cl.getClassName())) {
				return cl;
			}
		}

		return null;
	}

	private ArrayList<ClInit> extractClInits(ArrayList<String> classNames) {
		ArrayList<ClInit> list = new UniqueList<ClInit>();

		for (String name : classNames) {
			list.add(getClInitOf(name));
		}

		return list;
	}

	private void makeDependencies() {
		DependencyChecker dc = new DependencyChecker(classes);

		for (ClInit clInit : clInits) {
			clInit.addDependencies(extractClInits(dc.findDependencies(clInit)));
		}
	}
}
