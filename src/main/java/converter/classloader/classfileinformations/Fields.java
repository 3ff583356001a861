/*
 * Reads fields_count and then that many FieldEntry records in sequence. It builds the static or
 * instance field lists with indices rewritten through a PoolJoiner under the owning class's name.
 * The count is a signed short, so a value above 32767 makes the loop read nothing.
 */
package converter.classloader.classfileinformations;

import converter.axt.contents.datasection.PoolJoiner;
import converter.classloader.test.Pair;
import converter.classloader.util.JcfConstants;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Fields {

	private short count;
	private ArrayList<FieldEntry> entries;

	public Fields(ByteBuffer buffer, ConstantPool cp){
		count = buffer.getShort();

	    entries = new ArrayList<>();

		for (int i = 0; i < count; i++)
			entries.add(new FieldEntry(buffer, cp));

	}

	public short getCount() {
		return count;
	}

	public ArrayList<FieldEntry> getEntries(){
		return entries;
	}

	/**
	 * For each selected field, adds a pair of the name and descriptor indices remapped by the
	 * joiner. A field whose remapped descriptor matches REGEX_64BIT is added twice, so the list
	 * has one pair per slot. Example: two instance fields, one of them matching, give three pairs.
	 */
	private ArrayList<Pair<Integer, Integer>> getFieldList(boolean objectFields, String className, PoolJoiner joiner){
		ArrayList<Pair<Integer, Integer>> fields = new ArrayList<>();

		for (FieldEntry fieldEntry : entries) {
			// objectFields=true keeps the non-static fields, false the static ones.
			if(objectFields == fieldEntry.getAf().is(FieldFlagsEnum.STATIC))continue;

			Pair<Integer, Integer> pair = new Pair<>(joiner.getNewIndex(className, fieldEntry.getNameIndex()), joiner.getNewIndex(className, fieldEntry.getDescriptorIndex()));
			fields.add(pair);

			// The descriptor string is fetched through the joiner with the remapped index; a null
			// string means the pair is added once.
			String utf8 = joiner.getUtf8(pair.getRight());

			if(utf8 != null && utf8.matches(JcfConstants.REGEX_64BIT)) fields.add(pair);
		}


		return fields;
	}

	ArrayList<Pair<Integer, Integer>> getObjectFieldList(String className, PoolJoiner joiner){

		return getFieldList(true, className, joiner);
	}

	ArrayList<Pair<Integer, Integer>> getStaticFieldList(String className, PoolJoiner joiner){
		return getFieldList(false, className, joiner);
	}


	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("Fields\n\n");
		buffer.append("Count: " + count);
		int i = 0;
		for (FieldEntry f : entries) {

			buffer.append("\n#").append(i).append(" Flags: ").append(f.getAf()).append("\t\t" + " Descriptor: ").
			append(f.getDescriptorIndex()).append("\t\t" + " Name: ").append(f.getNameIndex()).append("\t\t" + " Attributes: ").
			append(f.getAttributes());
			i++;

		}

		return buffer.toString();
	}
}
