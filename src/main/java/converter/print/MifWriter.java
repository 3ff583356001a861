/*
 * Writes the image as text lines of binary digits, each byte padded to eight bits and four bytes
 * (one 32-bit word) per line. No header or address column is written.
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

public class MifWriter {

	private String path;
	private String dataName;
	private String completeName;

	public MifWriter(String path, String dataName) throws FileNotFoundException {

		this.path = path;
		this.dataName = dataName;
		this.completeName = this.path + File.separator + this.dataName + ".mif";

		File tmp = new File(path);
		if (!tmp.exists()) {
			tmp.mkdirs();
		}
	}

	public void write(AxtFile axt) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(completeName));
		int cnt = 0;
		String bin;
		for (byte b : axt.getBytes()) {
			// Masking with 0xFF stops sign extension: byte -1 would otherwise print as 32 ones,
			// and 0x05 gives "101", which the loop pads to "00000101".
			bin = Integer.toBinaryString(b & 0xFF);
			while(bin.length() < 8) {
				bin = "0" + bin;
			}
			bw.write(bin);
			cnt++;
			// When the length is not a multiple of four, the last line holds the leftover bytes
			// and has no newline.
			if (cnt % 4 == 0) {
				bw.write('\n');
							}
		}
		bw.close();
	}

}
