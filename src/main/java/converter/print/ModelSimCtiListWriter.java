/*
 * Writes CtiList.do, a radix definition that labels each class table index with its class name.
 * The AXT file's interfaces offset and array type offset split the indices into three ranges,
 * coloured green, blue and yellow.
 */
package converter.print;

import converter.axt.contents.AxtFileCreator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ModelSimCtiListWriter {
	
	private String targetPath;
	private String targetName;

	public ModelSimCtiListWriter(String targetPath,String targetName) {
		this.targetPath = targetPath;
		this.targetName = targetName;
	}
	
	public void write(AxtFileCreator creator)
	{		
		
		String[] names = creator.getAxtFile().getTableSection().getClassTable().getClassNames();
		
		StringBuffer out = new StringBuffer();
		
		out.append("radix define ClassTableIndices {\n");
		
		
		int i = 0;
		//add non Array Classes
		while(i<creator.getAxtFile().getInterfacesOffset())
		{
			// Only the first range varies its trailing tag. It gets //n when finalizeEmpty is true
			// for that index and //f otherwise. The other two ranges always get //n.
			String s = (creator.getAxtFileInfo().finalizeEmpty(i)) ? "//n" : "//f";
			out.append(String.format("	%d \"%s\" -color {Green}, %s\n", i, names[i], s));
			i++;
		}
		
		//add Interfaces
		while(i<creator.getAxtFile().getArrayTypeOffset())
		{
			out.append(String.format("	%d \"%s\" -color {Blue}, //n \n", i, names[i]));
			i++;
		}
		
		//add Arrays
		while(i<names.length)
		{
			out.append(String.format("	%d \"%s\" -color {Yellow}, //n \n", i, names[i]));
			i++;
		}
				
		
		out.append("	-default unsigned\n");
		out.append("	-defaultcolor {Red}\n");
		out.append("}\n");
		
		
		//OUTPUT
		try (BufferedWriter br = new BufferedWriter(new FileWriter(targetPath+File.separator+"CtiList.do"))) {
			br.write(out.toString(), 0,out.toString().length());
			br.flush();
		} catch (IOException e) {
			System.out.println(e);
		}
					
	}

}
