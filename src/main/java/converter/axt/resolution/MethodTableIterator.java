/*
 * Base for iterators over a method table section. The constructor copies the section's tables into
 * a list in the order they were added and appends the static table last, so each index names one
 * fixed table for the whole iteration. Tables added to the section afterwards do not appear in the
 * list.
 */
package converter.axt.resolution;

import converter.axt.contents.tablesection.MethodTable;
import converter.axt.contents.tablesection.MethodTableSection;
import converter.axt.contents.tablesection.StaticMethodTable;

import java.util.ArrayList;

public abstract class MethodTableIterator<T> extends ByteCodeIterator<T> {

protected MethodTableSection mTableSection;
protected StaticMethodTable staticTable;
protected ArrayList<MethodTable> tables;
	
/*-------------------------------------- */
// constructors-----------------------
/*-------------------------------------- */
protected MethodTableIterator(MethodTableSection mTableSection, StaticMethodTable staticTable) {
	this.mTableSection = mTableSection;
	this.staticTable = staticTable;

	// collects all the tables into a list with EXACTLY the order in which they occurred...
	ArrayList<String> orderOfTables = mTableSection.getOrderOfTables();
	tables = new ArrayList<>();

	for (String cName : orderOfTables) {
		tables.add(mTableSection.getTable(cName));
	}

	// The static table always sits at the final index, after every section table.
	tables.add(staticTable);
}

@Override
public abstract T getNext();

@Override
public abstract boolean hasNext();

@Override
public abstract void reset();

@Override
public abstract String getCurrentClass();


}
