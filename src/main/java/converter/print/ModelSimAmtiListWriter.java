/*
 * Writes AmtiList.do, a simulator radix definition that labels each method index with its class,
 * method name and descriptor. write first walks the method tables in getOrderOfTables order, then
 * the static method table. It builds the whole script in memory and writes it to targetPath in one
 * go.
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

public class ModelSimAmtiListWriter {
	
	private String targetPath;
	private String targetName;

	public ModelSimAmtiListWriter(String targetPath,String targetName) {
		this.targetPath = targetPath;
		this.targetName = targetName;
	}
	
	public void write(AxtFile file)
	{		
		AxtTableSection tableSection = file.getTableSection();
		
		MethodTableSection methodTableSection = tableSection.getMethodTableSection();
		StaticMethodTable staticMethodTable = tableSection.getStaticMethodTable();
		
		StringBuffer out = new StringBuffer();
		
		out.append("radix define MethodIndices {\n");
		
		MethodTable currTable;
		MethodTableEntry currEntry;
		int systemOffset;
		for(String key : methodTableSection.getOrderOfTables())
		{
			currTable = methodTableSection.getMethodTables().get(key);
			// Indices count up from the table's section offset. With an offset of 40, entry 2
			// prints as 42 "42 Foo.bar (I)V" -color {Green}, and the map key serves as the class
			// name.
			systemOffset = currTable.getSectionOffset();
			for(int i = 0; i<currTable.size(); i++)
			{
				currEntry = currTable.getEntry(i);
				out.append(String.format("	%d \"%d %s.%s %s\" -color {Green},\n", systemOffset+i, systemOffset+i, key, currEntry.getMethodName(), currEntry.getMethodDescriptor()));
			}
		}
		// Static entries take their class name from the entry itself and are coloured yellow.
		systemOffset = staticMethodTable.getSectionOffset();
		for(int i = 0; i<staticMethodTable.size(); i++)
		{
			currEntry = staticMethodTable.getEntry(i);
			out.append(String.format("	%d \"%d %s.%s %s\" -color {Yellow},\n", systemOffset+i, systemOffset+i, currEntry.getClassName(), currEntry.getMethodName(), currEntry.getMethodDescriptor()));
		}		
		
		// Values that match no listed index are shown unsigned in red.
		out.append("	-default unsigned\n");
		out.append("	-defaultcolor {Red}\n");
		out.append("}\n");
		
		
		//OUTPUT
		try (BufferedWriter br = new BufferedWriter(new FileWriter(targetPath+File.separator+"AmtiList.do"))) {
			br.write(out.toString(), 0,out.toString().length());
			br.flush();
		} catch (IOException e) {
			// An IOException is only printed, so the caller never learns that the file was not
			// written.
			System.out.println(e);
		}
					
	}

}
