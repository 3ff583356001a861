/*
 * Parses one Java class file held in a ByteBuffer and answers queries about it for the converter.
 * The constructor only stores the buffer and the names. readIn must run next: it reads each
 * section in file order from the buffer's position, and each part object consumes its own bytes,
 * so the order of reads is fixed. The getters and queries use the parsed parts, so they need
 * readIn to have run first. A successful readIn can also notify Observers with the class names the
 * constant pool refers to, and a static counter tallies loads across all instances.
 */
package converter.classloader.classfileinformations;

import converter.axt.contents.datasection.PoolJoiner;
import converter.classloader.attributes.Attribute;
import converter.classloader.attributes.AttributeCreator;
import converter.classloader.classfileinformations.constantpoolentries.ClassEntry;
import converter.classloader.classfileinformations.constantpoolentries.Utf8Entry;
import converter.classloader.exceptions.ClassNotInClassPathException;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.classloader.exceptions.ReadInException;
import converter.classloader.exceptions.UnvalidConstantPoolTagException;
import converter.classloader.exceptions.Utf8EntryException;
import converter.classloader.test.Pair;
import converter.classloader.util.JcfConstants;
import converter.classloader.util.UnsignedConverter;

import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Observable;

public class ClassFile extends Observable{

	/**
	 * Format of a .class - file:
	 * <table border ="3">
	 * 				<tr>
	 * 					<td>Feld</td><td>Typ</td><td>Anzahl</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>magic</td><td>u4</td><td>1</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>minor_version</td><td>u2</td><td>1</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>major_version</td><td>u2</td><td>1</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>constant_pool_count</td><td>u2</td><td>1</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>constant_pool</td><td>cp_info</td><td>constant_pool_count - 1</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>access_flags</td><td>u2</td><td>1</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>this_class</td><td>u2</td><td>1</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>super_class</td><td>u2</td><td>1</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>interfaces_count</td><td>u2</td><td>1</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>interfaces</td><td>u2</td><td>interfaces_count</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>fields_count</td><td>u2</td><td>1</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>fields</td><td>field_info</td><td>fields_count</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>methods_count</td><td>u2</td><td>1</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>methods</td><td>method_info</td><td>methods_count</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>attributes_count</td><td>u2</td><td>1</td>
	 * 				</tr>
	 * 				<tr>
	 * 					<td>attributes</td><td>attribute_info</td><td>attributes_count</td>
	 * 				</tr>
	 *			</table>
	 */
	private static int totalClassFiles = 0;

	/**
	 * The name given by the caller, used in log output, as the PoolJoiner key for the field lists
	 * and attached to rethrown parse errors.
	 */
	String className;
	String classpath;
	Path path;

	private MagicNumber magic;
	private Version version;
	private ConstantPool cp;
	private AccessFlags<ClassFlagsEnum> af;
	/**
	 * Raw constant pool indices read as signed shorts; values above 32767 appear negative, and
	 * ConstantPool.getEntry masks them back to unsigned.
	 */
	private short thisClassIndex;
	private short superClassIndex;
	private Interfaces interfaces;
	private Fields fields;
	private Methods methods;
	private short attributesCount;
	private ArrayList<Attribute> attributes;

	/**
	 * Becomes true only after readIn passes every step, including the leftover-bytes check.
	 */
	private boolean isLoaded = false;

	/**
	 * Shared read cursor that readIn advances section by section; a second readIn call would start
	 * where the first ended.
	 */
	private ByteBuffer buffer;

	public ClassFile(ByteBuffer buffer, String classpath, String className){
		this.buffer = buffer;
		this.className = className;
		this.classpath = classpath;

		attributes = new ArrayList<>();
	}

	/**
	 * Returns the buffer's whole backing array, regardless of read position; a direct or read-only
	 * buffer exposes no array, and this call then throws.
	 */
	public byte[] getClassFileInBytes(){
		return buffer.array();
	}

	public String getClassName(){
		return className;
	}

	public Path getPath(){
		return path;
	}

	public MagicNumber getMagic() {
		return magic;
	}

	public Version getVersion() {
		return version;
	}

	public ConstantPool getCp() {
		return cp;
	}

	public AccessFlags<ClassFlagsEnum> getAf() {
		return af;
	}

	public short getThisClassIndex() {
		return thisClassIndex;
	}

	public short getSuperClassIndex() {
		return superClassIndex;
	}

	public Interfaces getInterfaces() {
		return interfaces;
	}

	public Fields getFields() {
		return fields;
	}

	public Methods getMethods() {
		return methods;
	}

	public short getAttributesCount() {
		return attributesCount;
	}

	public ArrayList<Attribute> getAttributes() {
		return attributes;
	}

	/**
	 * Counts instance-field slots. Each non-static field adds one, and one more if its descriptor
	 * matches REGEX_64BIT; static fields add nothing. Example: two instance fields, one of them
	 * matching, plus one static field give 1 + 2 = 3. Fields.getFieldList emits one pair per slot
	 * in the same way.
	 */
	public int getObjectSize(){

		int size = 0;
		for (FieldEntry fieldEntry : fields.getEntries()) {
			Utf8Entry descriptor = cp.getUtf8Entry(fieldEntry.getDescriptorIndex());

			if(descriptor == null){
				// a missing descriptor drives the size far negative
				size -=1000000;
				continue;
			}

			if(!fieldEntry.getAf().is(FieldFlagsEnum.STATIC)){
				size++;
				if(descriptor.getUtf8().matches(JcfConstants.REGEX_64BIT))
					size++;
			}
		}

		return size;
	}

	/**
	 * Delegates to Fields with this class's name, so the joiner remaps indices from this class's
	 * pool.
	 */
	public ArrayList<Pair<Integer, Integer>> getObjectFieldList(PoolJoiner joiner){

		return fields.getObjectFieldList(className, joiner);
	}

	public ArrayList<Pair<Integer, Integer>> getStaticFieldList(PoolJoiner joiner){

		return fields.getStaticFieldList(className, joiner);
	}

	/**
	 * Resolves each interface index through the constant pool; an index that does not hold a
	 * ClassEntry is skipped silently, so the list can be shorter than the interface count.
	 */
	public ArrayList<String> getImplementedInterfacesNames() throws NoCorrectCPIndexException{

		ArrayList<Short> implementedInterfacesIndices = interfaces.getInterfaces();
		ArrayList<String> implementedInterfaceNames = new ArrayList<>();
		for (Short i : implementedInterfacesIndices) {
			if(cp.getEntry(i) instanceof ClassEntry)implementedInterfaceNames.add(cp.getClassNameOfClassEntry(i));
		}

		return implementedInterfaceNames;
	}


	public boolean hasStaticInit(){
		return methods.hasClInit(cp);
	}

	public boolean isCorrectlyLoaded(){
		return isLoaded;
	}

	public void readIn(boolean notifycounters) throws ClassNotInClassPathException, Utf8EntryException, UnvalidConstantPoolTagException, ReadInException {
		try {

		// An invalid magic value is recorded in MagicNumber, not rejected, and parsing continues.
		magic = new MagicNumber(buffer.getInt());
		// Arguments are evaluated left to right, so the first short read is the minor version and
		// the second the major version.
		version = new Version(buffer.getShort(), buffer.getShort());
		cp = new ConstantPool(buffer, className);
		af = new AccessFlags<ClassFlagsEnum>(buffer.getShort(), AccessFlags.CLASS);
		thisClassIndex = buffer.getShort();
		superClassIndex = buffer.getShort();
		interfaces = new Interfaces(buffer);
		fields = new Fields(buffer, cp);
		methods = new Methods(buffer, cp);
		attributesCount = buffer.getShort();
		// The count is a signed short, so a value above 32767 reads as negative and the loop reads
		// no attributes.
		for (int i = 0; i < attributesCount; i++) {
			attributes.add(AttributeCreator.create(buffer, cp));
		}
		// Leftover bytes mean the parsed section sizes did not cover the whole file; the exception
		// comes before the counter is incremented or isLoaded is set.
		if(buffer.hasRemaining()){
			System.out.println("SOMETHING WENT WRONG");
			throw new ReadInException("Some Bytes Left!");
		}
		totalClassFiles++;
		System.out.println("#" + totalClassFiles + " " + className +" was loaded correctly!");
		if(notifycounters){
		// Observable.notifyObservers does nothing unless setChanged was called first, so this call
		// must come before it.
		setChanged();


		// Only prints a separator and this class's name for each referenced class name that
		// contains a dot; the data sent to observers is unaffected.
		for (String name : cp.getClassNames()) {
			if(name.contains(".")){

				System.out.print("---------------------------------------------------------------\n" + className);
			}
		}
		// getClassNames can throw Utf8EntryException here, which the catch below rethrows with
		// this class's name.
		notifyObservers(cp.getClassNames());

		}

		// Set whether or not observers were notified.
		isLoaded = true;
	} catch (Utf8EntryException e) {
		// The constant pool throws with an empty class name, so the exception is rebuilt with the
		// same index and this class's name.
		throw new Utf8EntryException(e.getIndex(), className);
	} catch (UnvalidConstantPoolTagException e) {
		throw new UnvalidConstantPoolTagException(e.getIndex(), e.getTag(), className);
	}
	}

	@Override
	public String toString(){

		StringBuffer buffer = new StringBuffer();

		buffer.append("------General Information------\n\n");

		buffer.append(magic);

		buffer.append(version).append("\n\n");

		buffer.append(cp).append("\n");

		buffer.append(af).append("\n\n");

		buffer.append("------This and Super indices------\n\n" + "This Class Index: ").append(thisClassIndex);
		buffer.append("\nSuper Class Index: ").append(superClassIndex).append("\n\n\n");

		buffer.append(interfaces).append("\n\n");

		buffer.append("------Class Attributes------\n\n");
		for (Attribute a : attributes) {
			Utf8Entry utf8 = (Utf8Entry) cp.getEntry(a.getNameIndex());

			buffer.append("--------------------------------------------------------------------------------------\n");
			buffer.append(a).append(utf8.getUtf8()).append("\n");
			buffer.append("--------------------------------------------------------------------------------------\n");
		}



		return buffer.toString();

	}


	/**
	 * A method matches when its name equals MAIN_NAME, its descriptor equals MAIN_DESCRIPTOR and
	 * its STATIC flag is set; the public flag is not checked.
	 */
	public boolean hasMain(){

		for (MethodEntry method : getMethods().getEntries()) {
			String methodname = cp.getUtf8(method.getNameIndex());
			String methoddescriptor = cp.getUtf8(method.getDescriptorIndex());


			if(JcfConstants.MAIN_NAME.equals(methodname) && JcfConstants.MAIN_DESCRIPTOR.equals(methoddescriptor) && method.getAf().is(MethodFlagsEnum.STATIC))
				return true;
		}

		return false;
	}

	/**
	 * Uses the same match as hasMain and returns the first matching method's name and descriptor
	 * indices, each passed through UnsignedConverter.shortToInt.
	 */
	public Pair<Integer, Integer> getMainIndices(){
		for (MethodEntry method : getMethods().getEntries()) {
			String methodname = cp.getUtf8(method.getNameIndex());
			String methoddescriptor = cp.getUtf8(method.getDescriptorIndex());


			if(JcfConstants.MAIN_NAME.equals(methodname) && JcfConstants.MAIN_DESCRIPTOR.equals(methoddescriptor) && method.getAf().is(MethodFlagsEnum.STATIC))
				return new Pair<>(UnsignedConverter.shortToInt(method.getNameIndex()),
						UnsignedConverter.shortToInt(method.getDescriptorIndex()));
		}

		// No method matched, so callers get null rather than a pair.
		return null;
	}
}
