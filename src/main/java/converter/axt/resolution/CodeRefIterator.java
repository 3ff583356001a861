package converter.axt.resolution;

import converter.axt.contents.tablesection.ManualMethodTableEntry;
import converter.axt.contents.tablesection.MethodTable;
import converter.axt.contents.tablesection.MethodTableEntry;
import converter.axt.contents.tablesection.MethodTableSection;
import converter.axt.contents.tablesection.StaticMethodTable;
import converter.classloader.test.Pair;

/**
 * Gives (code ref, code length) for each entry with code across all class tables and the static
 * table in that order, skipping manual entries and entries without code.
 */
public class CodeRefIterator extends MethodTableIterator<Pair<Integer, Integer>> {

	protected int currentClass;
	protected int currentEntry;

	protected int nextCodeRef;
	protected int nextCodeLength;

	protected int lastClassGiven = -1;

	protected MethodTable currentTable;

	/**
	 * Is needed to determine, if all of the code has been scanned.
	 * 
	 * Gives the amount of code bytes read up to now, including the code of
	 * skipped entries. Each getNext() adds the length of the code block it
	 * returns.
	 */
	protected int bytesIterated;

	/*-------------------------------------- */
	// constructors-----------------------
	/*-------------------------------------- */
	protected CodeRefIterator(MethodTableSection mTSection, StaticMethodTable staticTable) {
		super(mTSection, staticTable);

		// starts with the first table
		this.currentClass = 0;
		this.currentEntry = 0;
		this.currentTable = tables.get(currentClass);

		bytesIterated = 0;

		findNextCode();
	}

	public String getCurrentClass() {
		return this.tables.get(lastClassGiven).getClassName();
	}

	/*-------------------------------------- */
	// public-----------------------
	/*-------------------------------------- */
	/**
	 * @param mTSection
	 * @param staticTable
	 * @return a new iterator over the code blocks of all method tables
	 */
	public static MethodTableIterator<Pair<Integer, Integer>> getIterator(MethodTableSection mTSection,
			StaticMethodTable staticTable) {
		return new CodeRefIterator(mTSection, staticTable);
	}

	@Override
	public boolean hasNext() {
		// currentClass reaches tables.size() only after the last table, the static one, is used
		// up.
		if (this.currentClass == tables.size())
			return false;

		return true;
	}

	public int getBytesIterated() {
		return bytesIterated;
	}

	/**
	 * returns the current code block and moves on to the next entry with code
	 * 
	 * @return a Pair of the code ref (left) and the code length (right)
	 */
	public Pair<Integer, Integer> getNext() {
		// Counted before moving on, so the block being returned is included.
		bytesIterated += nextCodeLength;

		int codeRef = nextCodeRef;
		int codeLength = nextCodeLength;

		if (hasNext())
			this.currentEntry++;

		lastClassGiven = currentClass;

		findNextCode();

		return new Pair<Integer, Integer>(codeRef, codeLength);
	}

	public void reset() {
		// starts with the first table again
		this.currentClass = 0;
		this.currentTable = tables.get(currentClass);

		this.currentEntry = 0;
		bytesIterated = 0;

		findNextCode();
	}

	/*-------------------------------------- */
	// private-----------------------
	/*-------------------------------------- */
	protected String currentClass() {
		return tables.get(currentClass).getClassName();
	}

	protected boolean entryHasCode() {
		if (getCurrentEntry().getCodeLength() > 0)
			return true;

		return false;
	}

	protected void findNextCode() {
		// no more entries. only load another table, if other tables can be found
		if (this.currentEntry == this.currentTable.size()) {
			// there IS no table left
			if (!hasNext())
				return;

			this.setNextMethodTable();

			findNextCode();
		}

		// the entry contains Code AND it is NOT a ManualMethodTableEntry
		else if (entryHasCode() && !(getCurrentEntry() instanceof ManualMethodTableEntry)) {
			this.nextCodeRef = getCurrentEntry().getCodeRef();
			this.nextCodeLength = getCurrentEntry().getCodeLength();
		} else {
			// Skipped entries still count their code so the total can match the full code length.
			bytesIterated += getCurrentEntry().getCodeLength();
			this.currentEntry++;
			findNextCode();
		}
	}

	protected MethodTableEntry getCurrentEntry() {
		return this.currentTable.getEntry(currentEntry);
	}

	protected MethodTable getNextTable() {
		return tables.get(currentClass);
	}

	private void setNextMethodTable() {
		this.currentClass++;

		if (!hasNext())
			return;

		currentTable = getNextTable();
		currentEntry = 0;
	}

}
