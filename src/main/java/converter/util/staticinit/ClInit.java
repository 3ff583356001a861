/*
 * A node in the static-initializer dependency graph for one class, compared to other nodes by
 * class name alone. Linking is two-way: addDependency stores the dependency here and registers
 * this node as the dependency's child, so the graph can be walked downward from the root. The
 * state is fixed at construction.
 */
package converter.util.staticinit;

import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.test.UniqueList;
import converter.classloader.util.UnsignedConverter;

import java.util.ArrayList;

public class ClInit {
	private String className;
	private int classIndex;
	private ArrayList<ClInit> children;
	private ArrayList<ClInit> dependencies;
	private InitState state;

	public ClInit(ClassFile cf, InitState state) {
		this.className = cf.getClassName();
		this.classIndex = UnsignedConverter.shortToInt(cf.getThisClassIndex());
		this.children = new UniqueList<ClInit>();
		this.dependencies = new UniqueList<ClInit>();
		this.state = state;
	}

	public void addDependencies(ArrayList<ClInit> deps) {
		for (ClInit dep : deps) {
			addDependency(dep);
		}
	}

	public void addDependency(ClInit dep) {
		// A ROOT node takes no dependencies, so it never becomes a child through this call, though
		// other nodes may still list it as a dependency.
		if (state == InitState.ROOT) {
			return;
		} else {
			dependencies.add(dep);
			dep.addChild(this);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ClInit)) {
			return false;
		}
		return className.equals(((ClInit) obj).getClassName());
	}

	public ArrayList<ClInit> getChildren() {
		return children;
	}

	public int getClassIndex() {
		return classIndex;
	}

	public String getClassName() {
		return className;
	}

	public ArrayList<ClInit> getDependencies() {
		return dependencies;
	}

	public InitState getState() {
		return state;
	}

	private void addChild(ClInit child) {
		children.add(child);
	}

	@Override
	public String toString() {
		return className;
	}
}
