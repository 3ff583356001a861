/*
 * Writes Methods.json, a single JSON object that maps each method index, as a string key, to its
 * class name, method name and descriptor. Method tables come first, in getOrderOfTables order,
 * then the static method table. The text is built in memory before being written to targetPath.
 */
package converter.print;

import converter.axt.contents.AxtFile;
import converter.axt.contents.tablesection.AxtTableSection;
import converter.axt.contents.tablesection.MethodTable;
import converter.axt.contents.tablesection.MethodTableEntry;
import converter.axt.contents.tablesection.MethodTableSection;
import converter.axt.contents.tablesection.StaticMethodTable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SimulatorJSONWriter {
	
	private String targetPath;
	private String targetName;

	public SimulatorJSONWriter(String targetPath,String targetName) {
		this.targetPath = targetPath;
		this.targetName = targetName;
	}
	
	public void write(AxtFile file)
	{		
		AxtTableSection tableSection = file.getTableSection();
		
		MethodTableSection methodTableSection = tableSection.getMethodTableSection();
		StaticMethodTable staticMethodTable = tableSection.getStaticMethodTable();
		
		StringBuffer out = new StringBuffer();
		
		out.append("{\n");
		
		MethodTable currTable;
		MethodTableEntry currEntry;
		int systemOffset;
		for(String key : methodTableSection.getOrderOfTables())
		{
			currTable = methodTableSection.getMethodTables().get(key);
			// Each key is the section offset plus the entry's position. With an offset of 10,
			// entry 0 becomes key "10" with value "Foo.bar(I)V", the descriptor joined straight
			// onto the method name.
			systemOffset = currTable.getSectionOffset();
			for(int i = 0; i<currTable.size(); i++)
			{
				currEntry = currTable.getEntry(i);
				out.append(String.format("	\"%d\"	:\"%s.%s%s\",\n", systemOffset+i, key, currEntry.getMethodName(), currEntry.getMethodDescriptor()));
			}
		}
		systemOffset = staticMethodTable.getSectionOffset();
		for(int i = 0; i<staticMethodTable.size(); i++)
		{
			currEntry = staticMethodTable.getEntry(i);
			// Static entries supply their own class name rather than a map key.
			out.append(String.format("	\"%d\"	:\"%s.%s%s\",\n", systemOffset+i, currEntry.getClassName(), currEntry.getMethodName(), currEntry.getMethodDescriptor()));
		}		
		// drop the trailing comma of the last entry
		out.deleteCharAt(out.length()-2);
		out.append("}\n");
		
		
		//OUTPUT
		try (BufferedWriter br = new BufferedWriter(new FileWriter(targetPath + File.separator + "Methods.json"))) {
			br.write(out.toString(), 0,out.toString().length());
			br.flush();
		} catch (IOException e) {
			// Write failures are printed rather than thrown.
			System.out.println(e);
		}
					
	}

}
