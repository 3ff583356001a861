/*
 * Prints every AxtFile part named in AxtPrintConstants.PRINTABLE_KEYS. Each part goes through its
 * own MyWriter, which is built from this printer's base path and the key.
 */
package converter.print;

import converter.axt.contents.AxtFile;
import converter.classloader.test.MyWriter;
import converter.classloader.test.Printable;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class PrettyPrinter {

	private String path;
	
	public PrettyPrinter(String path) {
		this.path = path;
	}
	
	public void printPretty(AxtFile axt) throws FileNotFoundException
	{
		
		final ArrayList<String> axtElements= AxtPrintConstants.PRINTABLE_KEYS;
		final int size = axtElements.size();
		final HashMap<String, Printable> axtParts = axt.getPrintables();
	
		for(int i=0;i<size;i++){
			String path = axtElements.get(i);
			Printable pf = axtParts.get(axtElements.get(i));
			printPrettyFile(path, pf);
		}
	}
	
	public void printPrettyFile(String path, Printable pp)
	{		
		MyWriter mw = new MyWriter(true,this.path,path);
		
				
		// If a key is missing from getPrintables, a placeholder message is written instead of
		// failing.
		if(pp == null) mw.append("Printable not Found in AXT");
		else{
			pp.print(mw);
		}
	}
	
}
