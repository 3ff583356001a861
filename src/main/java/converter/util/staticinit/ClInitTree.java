package converter.util.staticinit;

import converter.classloader.test.UniqueList;
import converter.util.AxtConstants;

import java.util.ArrayList;

public class ClInitTree {
	private ClInit root;
	private UniqueList<ClInit> elementsToSort;
	private ArrayList<ClInit> elements;

	public ClInitTree(ClInit root) {
		this.root = root;
		elementsToSort = new UniqueList<ClInit>();
		elements = new ArrayList<ClInit>();
	}

	/**
	 * Each class reachable from the root is placed only after all its dependencies. The names in
	 * STATIC_INIT_ORDER are then pulled to the front.
	 */
	public ArrayList<ClInit> orderedClInits() {
		reconstructList();

		while (!elementsToSort.isEmpty()) {
			ClInit cl = findNextElement();
			elementsToSort.remove(cl);
			elements.add(cl);
		}

		sortForcedClInits(elements);

		return elements;
	}

	private void reconstructList() {
		// Every call rebuilds from the current graph, but it refills and returns the same list
		// object. An earlier result is therefore overwritten.
		elements.clear();
		elementsToSort.clear();
		addChildsToList(root);
	}

	private void addChildsToList(ClInit cl) {
		elementsToSort.add(cl);
		for (ClInit child : cl.getChildren()) {
			addChildsToList(child);
		}
	}

	private ClInit findNextElement() {
		for (ClInit clInit : elementsToSort) {
			// The first element whose dependencies are all placed wins, so ties keep the order of
			// elementsToSort.
			if (elements.containsAll(clInit.getDependencies())) {
				return clInit;
			}
		}
		return null;
	}

	/**
	 * this method sorts all Classes which needs a forced init in a certain
	 * order
	 */
	private void sortForcedClInits(ArrayList<ClInit> inits) {
		// each init named in AxtConstants.STATIC_INIT_ORDER is moved to the front of the list, last one first
		for (int i = 0, length = AxtConstants.STATIC_INIT_ORDER.size(); i < length; i++) {
			// Walking backwards and inserting at index 0 leaves the result as Class, PellevelSystem,
			// System, Number, Thread, then the rest. Names not in the graph are skipped.
			String className = AxtConstants.STATIC_INIT_ORDER.get(length - i - 1);
			ClInit toMove = null;
			for (ClInit init : inits) {
				if (init.getClassName().equals(className)) {
					toMove = init;
					break;
				}

			}
			if (toMove != null) {
				inits.remove(toMove);
				inits.add(0, toMove);
			}
		}
	}
}
