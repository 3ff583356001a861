/*
 * Reads interfaces_count and then that many two-byte constant pool indices, kept raw as signed
 * shorts. ClassFile resolves them to names, and a signed count above 32767 makes the loop read
 * nothing.
 */
package converter.classloader.classfileinformations;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Interfaces {

	private short count;
	private ArrayList<Short> interfaces;
	private boolean isChecked = false;

	public Interfaces(ByteBuffer buffer){
		count = buffer.getShort();
		interfaces = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			interfaces.add(buffer.getShort());
		}
	}

	public short getCount() {
		return count;
	}

	public ArrayList<Short> getInterfaces(){
		return interfaces;
	}

	public boolean isChecked(){
		return isChecked;
	}

	public String toString(){
		return  "------Interfaces------\n\nNumber Of Interfaces: "
		+ count + "\n\nInterfaces Indices: " + interfaces;
	}
}
