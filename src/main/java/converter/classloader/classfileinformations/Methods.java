/*
 * Reads the methods count and then that many method records in sequence, each MethodEntry
 * advancing the buffer past its own record, so the buffer must sit at the count and the constant
 * pool must already be parsed. hasClInit looks up each method's name in the pool and reports
 * whether any equals JcfConstants.STATIC_INIT_NAME; with no methods it returns false.
 */
package converter.classloader.classfileinformations;

import converter.classloader.util.JcfConstants;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Methods {

	private short count;
	private ArrayList<MethodEntry> entries;

	public Methods(ByteBuffer buff, ConstantPool cp) {
		count = buff.getShort();

		entries = new ArrayList<MethodEntry>();

		for (int i = 0; i < count; i++) {

			MethodEntry entry = new MethodEntry(buff, cp);

			entries.add(entry);
		}
	}

	public short getCount() {
		return count;
	}

	public ArrayList<MethodEntry> getEntries() {
		return entries;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Methods\n\n");
		sb.append("Count: " + count);
		int i = 0;
		for (MethodEntry mE : entries) {
			sb.append("\n#").append(i).append(" ").append(mE);
			i++;
		}

		return sb.toString();
	}

	boolean hasClInit(ConstantPool cp) {
		for (MethodEntry mE : entries) {

			if (JcfConstants.STATIC_INIT_NAME.equals(cp.getUtf8(mE.getNameIndex()))) {
				return true;
			}

		}
		return false;
	}

}
