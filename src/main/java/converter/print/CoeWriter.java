/*
 * Writes the image as a hexadecimal memory-initialization (.coe) file. Each byte becomes two
 * uppercase hex digits, and every fourth byte closes a 32-bit word followed by a comma and a
 * newline. A final 00000000 word ends the vector with a semicolon.
 */
package converter.print;

import converter.axt.contents.AxtFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Schreibt die AXT-Datei in Textform.
 * 
 */

public class CoeWriter {

	private String path;
	private String dataName;
	private String completeName;

	public CoeWriter(String path, String dataName) throws FileNotFoundException {

		this.path = path;
		this.dataName = dataName;
		this.completeName = this.path + File.separator + this.dataName + ".coe";

		File tmp = new File(path);
		if (!tmp.exists()) {
			tmp.mkdirs();
		}
	}

	public void write(AxtFile axt) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(completeName));
		bw.write("memory_initialization_radix=16;\n");
		bw.write("memory_initialization_vector=\n");
		int cnt = 0;
		for (byte b : axt.getBytes()) {
			// Formatting a Byte with %X treats it as unsigned, so -1 prints as FF, not FFFFFFFF.
			bw.write(String.format("%02X", b));
			cnt++;
			if (cnt % 4 == 0) {
				bw.write(",\n");
			}
		}
		// If the length is not a multiple of four, the leftover bytes share a line with this word:
		// six bytes A1 to A6 end with "A5A600000000;".
		bw.write("00000000;");
		bw.close();
	}

}
