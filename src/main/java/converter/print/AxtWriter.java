/*
 * Writes the AXT image bytes to path/dataName.axt and can first patch method code. It then dumps
 * the per-section text files through AxtTextWriter. The constructor creates the directory and
 * opens the file, truncating it, so the file exists even if writeAxt never runs. writeAxt closes
 * the stream, so it can run once per instance. Each patch line holds space-separated tokens:
 * tokens 0 to 9 are byte values, token 10 is a method signature and token 11 is a byte offset into
 * that method's code.
 */
package converter.print;

import converter.axt.contents.AxtFile;
import converter.axt.contents.tablesection.MethodTable;
import converter.axt.contents.tablesection.MethodTableEntry;
import converter.axt.contents.tablesection.StaticMethodTable;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Schreibt die AXT-Datei.
 * 
 */

public class AxtWriter {

	PrintStream printStream;
	private String path;
	private String dataName;
	private String completeName;
	private BufferedOutputStream bufferedOutput;
	private OutputStream fileOutput;

	public AxtWriter(String path, String dataName) throws FileNotFoundException {

		this.path = path;
		this.dataName = dataName;
		this.completeName = this.path + File.separator + this.dataName + ".axt";

		File tmp = new File(path);
		if (!tmp.exists()) {
			tmp.mkdirs();
		}
		fileOutput = new FileOutputStream(completeName, false);
		bufferedOutput = new BufferedOutputStream(fileOutput);
	}

	public void writeAxt(AxtFile axt, boolean patch, String path2patch) throws IOException { 
		byte[] tmp = axt.getBytes();
		
		
		//apply patch
		ArrayList<String[]> patchPattern = new ArrayList<String[]>();
		HashSet<String> sigs = new HashSet<String>();
		int numPatches = 0;
		if (patch) {
			// path2patch is joined directly with the file name, so it must end with a separator.
			try (BufferedReader br = new BufferedReader(new FileReader(path2patch + "axt.patch"))) {
				String line = br.readLine();
				while (line != null) {
					String[] token = line.split(" ");
					patchPattern.add(token);
					// A line with fewer than eleven tokens throws ArrayIndexOutOfBoundsException,
					// which the RuntimeException branch handles by closing the stream.
					sigs.add(token[10]);
					line = br.readLine();
				}
				int codeOffset = axt.getCodeOffset();
				HashMap<String, MethodTable> methodTables = axt.getTableSection().getMethodTableSection().getMethodTables();
				for (String className : methodTables.keySet()) {
					MethodTable methodTable = methodTables.get(className); 
					for(int i = 0; i < methodTable.getCount(); i++){
						MethodTableEntry te = methodTable.getEntry(i);
						// Instance signatures join class name, method name and descriptor with no
						// separator; static ones put a '.' after the class name, and patch lines
						// must match that form exactly.
						String sig = className + te.getMethodName() + te.getMethodDescriptor();
						if (sigs.contains(sig)) {
							// codeOffset plus the entry's code reference gives the absolute start
							// of the method's code in the image.
							patchMethod(sig, patchPattern, tmp, codeOffset + te.getCodeRef());
							// This counts matched methods, while the printed total counts patch
							// lines, so one method with three lines reports 1/3.
							numPatches++;
						}
					}
				}
				StaticMethodTable smTable = axt.getTableSection().getStaticMethodTable();
				for(MethodTableEntry te : smTable.getEntries()) {
					String sig = te.getClassName() + "." + te.getMethodName() + te.getMethodDescriptor();
					if (sigs.contains(sig)) {
						patchMethod(sig, patchPattern, tmp, codeOffset + te.getCodeRef());
						numPatches++;
					}
				}
				System.out.println("Executed " + numPatches + "/" + patchPattern.size() + " patches");
			} catch (IOException e) {
				// the image stream opened by the constructor is closed on every failed patch
				bufferedOutput.close();
				throw new RuntimeException("Error while loading axt.patch from " + path2patch + ":\n" + e.getMessage());
			} catch (RuntimeException e) {
				bufferedOutput.close();
				throw e;
			}
		}
		
		bufferedOutput.write(tmp);
		bufferedOutput.flush();
		bufferedOutput.close();
		

		AxtTextWriter atw = new AxtTextWriter(path, axt);
		atw.printAxt();
	}
	
	/**
	 * Reverses the byte order inside each aligned 4-byte word: 8 maps to 11, 9 to 10, 10 to 9 and
	 * 11 to 8.
	 */
	private int getWordSwappedIndex(int i) {
		int m = i % 4;
		switch (m) {
		case 0:
			return i + 3;
		case 1:
			return i + 1;
		case 2:
			return i -1;
		case 3:
			return i - 3;
		}
		return i;
	}
	
	/**
	 * Every patch line whose signature matches writes its ten bytes, so several lines can hit the
	 * same method.
	 */
	private void patchMethod(String methodSignature, ArrayList<String[]> patchPattern, byte[] code, int codeOffset) {
		for (String[] patchAtom : patchPattern) {
			if (patchAtom[10].equals(methodSignature)) {
				int offset = codeOffset + Integer.parseInt(patchAtom[11]);
				// The offset need not be word-aligned: offset 6 writes bytes 6 to 15 to indices 5,
				// 4, 11, 10, 9, 8, 15, 14, 13, 12.
				for (int i = 0; i < 10; i++) {
					// The narrowing cast keeps the low eight bits, so both 200 and -56 store 0xC8.
					code[getWordSwappedIndex(offset + i)] = (byte)Integer.parseInt(patchAtom[i]);
				}
			}
		}
	}

}
