/*
 * Builds the class table, one fixed-width entry per loaded class, interface and array type, where
 * an entry's position is its class index. Entries go in three groups: classes first with
 * java/lang/Object at index 0, then interfaces, then array types. ClassTableInfo records the index
 * of each name and the start of the interface and array groups. Setup takes two phases:
 * createTable adds the entries, and initializeTable runs later, once method and interface tables
 * exist. It fills in superclass indices, interface data and method table refs. Every array entry
 * reuses Object's method table ref and the Cloneable ref.
 */
package converter.axt.contents.tablesection;

import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.resolution.MethodIterator;
import converter.axt.resolutioninfo.ClassInterfaceInfo;
import converter.axt.resolutioninfo.ClassTableInfo;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.classfileinformations.ClassFlagsEnum;
import converter.classloader.classfileinformations.ConstantPool;
import converter.classloader.classfileinformations.MethodEntry;
import converter.classloader.classfileinformations.constantpoolentries.ClassEntry;
import converter.classloader.classfileinformations.constantpoolentries.Entry;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.classloader.test.MyWriter;
import converter.classloader.test.Pair;
import converter.classloader.test.Printable;
import converter.classloader.test.UniqueList;
import converter.classloader.util.ArrayBuckets;
import converter.classloader.util.JcfConstants;
import converter.classloader.util.UnsignedConverter;
import converter.exceptions.NotAByteCodeException;
import converter.exceptions.ParsingByteCodeException;
import converter.stats.ByteCodeStats;
import converter.util.AxtConstants;
import converter.util.JavaByteCode;

import dnl.utils.text.table.TextTable;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ClassTable implements Printable{
	
	/**
	 * Keyed by internal class name with slashes, as the lookups of "java/lang/Object" show.
	 */
	private HashMap<String, ClassFile> classes;
	/**
	 * Kept in step with cTableInfo: addClass and addArray append to both, so a name's recorded
	 * index is its position here.
	 */
	private ArrayList<ClassTableEntry> entries;
	private PoolJoiner pJoiner;
	private ClassTableInfo cTableInfo;
	
	public ClassTable(HashMap<String, ClassFile> classes, PoolJoiner pJoiner){
		this.classes = classes;
		this.pJoiner = pJoiner;
		this.entries = new ArrayList<>();
		this.cTableInfo = new ClassTableInfo();
	}
	
	public ClassTableInfo getClassTableInfo(){
		return cTableInfo;
	}
	
	/**
	 * Each group's offset is taken from the entry count before that group is added; e.g. 10
	 * classes give interfaces offset 10, and 3 interfaces then give array offset 13.
	 */
	public ClassTableInfo createTable() throws IllegalArgumentException, IllegalAccessException, NotAByteCodeException, ParsingByteCodeException{
		addClasses();
		addInterfaces();
		addArrays();
		return cTableInfo;
	}
	
	/**
	 * Returns null for names not in the table.
	 */
	public ClassTableEntry getEntry(String className){
		if(!cTableInfo.containsClass(className)){
			return null;
		}else{
			return entries.get(cTableInfo.getClassIndex(className));
		}
	}
	
	/**
	 * Class types must be initialized first, because Object's method table ref is only set there
	 * and is then copied into every array entry.
	 */
	public void initializeTable(HashMap<String, ClassInterfaceInfo> classInterfaces,
								int cloneableRef,
								HashMap<String, Integer> methodTableRefs){
		initializeClassTypes(classInterfaces, methodTableRefs);
		ClassTableEntry objectEntry = entries.get(cTableInfo.getClassIndex("java/lang/Object"));
		int objectMethodTableRef = objectEntry.getMethodTableRef();
		initializeArrayTypes(cloneableRef, objectMethodTableRef);
	}
	
	public byte[] getBytes(){
		// Fixed-width layout: the byte length is always the entry count times WIDTH.
		ByteBuffer buffer = ByteBuffer.allocate(entries.size() * ClassTableEntry.WIDTH);
		for(ClassTableEntry entry : entries){
			buffer.put(entry.getBytes());
		}
		return buffer.array();
	}
	
	public int getSize(){
		return entries.size() * ClassTableEntry.WIDTH;
	}
	
	public List<ClassTableEntry> getArrayEntries(){
		List<ClassTableEntry> arrayEntries = new ArrayList<>();
		// Array entries form the tail of the list, starting at the array offset.
		for(int i = cTableInfo.getArrayTypesOffset(); i < entries.size(); i++){
			arrayEntries.add(entries.get(i));
		}
		return arrayEntries;
	}


	@Override
	public void print() {
		print(System.out);
	}

	@Override
	public void print(MyWriter mywriter) {
		try {
			print(mywriter.getPrintStream());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void print(PrintStream console) {
		//Automatically splits array and other ClassTypes
		print(true, console);
	}
	
	/**
	 * The first table covers classes and interfaces, the second covers arrays; the array header
	 * renames the ObjSize and IFaceTblRef columns because the same getters hold DataType and
	 * Dimension for array entries.
	 */
	public void print(boolean userObjectTypes, PrintStream console){
		//Global ArrayOffset for both cases
		int arrayOffset = cTableInfo.getArrayTypesOffset();

		String[] classHeader;
		String[] arrayHeader;
		if(userObjectTypes){
			classHeader = new String[]{"Index", "Flags", "ObjSize", "SupInd", "NumIFaces",
										"ImplIFaceTblRef", "IFaceTblRef", "MethodTblRef",
										"Additional","Name" };
			arrayHeader = new String[]{"Index", "Flags", "DataType", "SupInd", "NumIFaces",
										"ImplIFaceTblRef", "Dimension", "MethodTblRef",
										"Additional", "Name" };
		}else{
			classHeader =  new String[]{"Index", "Flags", "ObjSize", "SupInd", "NumIFaces",
										"ImplIFaceTblRef", "IFaceTblRef", "MethodTblRef"};
			arrayHeader = new String[]{"Index", "Flags", "DataType", "SupInd", "NumIFaces",
										"ImplIFaceTblRef", "Dimension", "MethodTblRef" };
		}
		Object[][] classTable = new Object[arrayOffset][classHeader.length];
		
		console.append("CLASSTABLE\n\n");
		console.append("InterfaceOffset: " + cTableInfo.getInterfacesOffset());
		console.append("ArrayTypeOffset: " + arrayOffset + "\n\n");
		//Print non-array entries
		for(int i = 0; i < arrayOffset; i++){
			classTable[i] = getPrintableLine(i, entries.get(i));
		}
		new TextTable(classHeader, classTable).printTable(console, 0);
		
		Object[][] arrayTable = new Object[entries.size() - arrayOffset][arrayHeader.length];
		//Print array-entries
		for(int i = arrayOffset; i < entries.size(); i++){
			arrayTable[i - arrayOffset] = getPrintableLine(i, entries.get(i));
		}
		new TextTable(arrayHeader, arrayTable).printTable(console, 0);
		console.flush();
	}
	
	@Override
	public String toString(){
		StringBuffer toString = new StringBuffer();
		int count = 0;
		toString.append("Classtable\n----------------------------------------------------------");
		for(ClassTableEntry entry : entries){
			toString.append("#").append(count).append(" ");
			toString.append(entry).append("\n");
			count++;
		}
		return toString.toString();
	}
	
	/**
	 * Duplicate names are rejected with false; if the object size cannot be computed, nothing is
	 * added and false is returned.
	 */
	boolean addClass(ClassFile cfile){
		if(cTableInfo.containsClass(cfile.getClassName())){
			return false;
		}else{
			int objectSize = -1;
			try {
				objectSize = calcObjectSize(cfile);
			} catch (NoCorrectCPIndexException e) {
				e.printStackTrace();
				return false;
			}
			entries.add(new ClassTableEntry(cfile, objectSize));
			cTableInfo.addClassInfo(cfile.getClassName(), getObjectFieldList(cfile));
			return true;
		}
	}
	

	/**
	 * Walks up the superclass chain and sums each class's own object size, ending at the class
	 * whose super index is 0; e.g. A(4) extends B(8) extends Object(0) gives 12. A null class file
	 * yields -1.
	 */
	private int calcObjectSize(ClassFile cfile) throws NoCorrectCPIndexException {
		int objectSize = -1;
		if(cfile == null){
			System.out.println("You tried to get ObjectSize from a class not loaded!");
			return objectSize;
		}
		objectSize = 0;
		int superObjSize = 0;
		
		if(cfile.getSuperClassIndex() != 0){
			String superClassName = cfile.getCp().getClassNameOfClassEntry(cfile.getSuperClassIndex());
			ClassFile superClass = classes.get(superClassName);
			superObjSize =  calcObjectSize(superClass);
		}
		
		objectSize = superObjSize + cfile.getObjectSize();
		
		return objectSize;
	}
	
	/**
	 * Arrays have no instance fields, so their field list is empty.
	 */
	private boolean addArray(String arrayType){
		if(cTableInfo.containsClass(arrayType)){
			return false;
		}else{
			entries.add(new ClassTableEntry(arrayType));
			cTableInfo.addClassInfo(arrayType, new ArrayList<Pair<Integer, Integer>>());
			return true;
		}
	}
	
	private void addArrays() throws IllegalArgumentException, IllegalAccessException, NotAByteCodeException, ParsingByteCodeException{
		// Set before adding, so the offset is the index of the first array entry.
		cTableInfo.setArrayTypesOffset(entries.size());
		for(String arrayType : findAllArrayTypes()){
			addArray(arrayType);
		}
	}
	
	/**
	 * The other classes follow in HashMap key order, so their indices are not sorted by name.
	 */
	private void addClasses(){
		//java/lang/Object always gets the first entry
		addClass(classes.get("java/lang/Object"));
		for(String cname : classes.keySet()){
			if(!(classes.get(cname).getAf().is(ClassFlagsEnum.INTERFACE)) && 
					!cname.equals("java/lang/Object")){
				addClass(classes.get(cname));
			}			
		}
		
	}
	
	/**
	 * Interfaces are placed after all classes, so getClassIndex values at or above the offset
	 * identify interfaces.
	 */
	private void addInterfaces(){
		//Set offset to first interface
		cTableInfo.setInterfacesOffset(entries.size());
		//Add all interfaces
		for(String cname : classes.keySet()){
			if(classes.get(cname).getAf().is(ClassFlagsEnum.INTERFACE)){
				addClass(classes.get(cname));
			}			
		}
	}
	

	/**
	 * Removes leading '[' characters and one 'L', then a trailing ';'; e.g. "[[Ljava/lang/String;"
	 * becomes "java/lang/String" and "[[I" becomes "I", so the dimension is lost.
	 */
	private String extractDataType(String arrayType) {
		//1. Strip the leading [ and an L of an object type
		boolean finish = false;
		do{
			if(arrayType.startsWith("[")){
				arrayType = arrayType.substring(1);
			}
			if(arrayType.startsWith("L")){
				arrayType = arrayType.substring(1);
				finish = true;
			}
			if((!arrayType.startsWith("L")) && (!arrayType.startsWith("["))){
				finish = true;
			}
		}while(!finish);
		
		//2: Remove finalizing ";"
		if(arrayType.endsWith(";")){
			arrayType = arrayType.substring(0, arrayType.length()-1);
		}
		return arrayType;

	}
	
	/**
	 * Gathers candidate names from every class, then keeps only those matching the array pattern
	 * and sorts them.
	 */
	private ArrayList<String> findAllArrayTypes() throws IllegalArgumentException, IllegalAccessException, NotAByteCodeException, ParsingByteCodeException{
		
		ArrayList<String> foundArrayTypes = new UniqueList<>();
		ArrayList<String> checkedArrayTypes = new UniqueList<>();
		
		for(ClassFile cfile : classes.values()){
			ConstantPool cp = cfile.getCp();
			
			//1: Collect the names of all class entries, without a finalizing ";"
			for(Integer i : cp.getEntriesAsMap().keySet()){
				Entry entry = cp.getEntry(UnsignedConverter.intToShort(i));
				if(entry instanceof ClassEntry){
					String name = cp.getClassNameOfClassEntry((ClassEntry)entry);
					if(name.endsWith(";")){
						String newname = name.substring(0, name.length()-1);
						foundArrayTypes.add(newname);
					}else{
						foundArrayTypes.add(name);
					}
				}
			}
		
			//2: Look for anewarray instructions in the code of this class's methods
			for(MethodEntry mEntry : cfile.getMethods().getEntries()){
				if(!mEntry.hasCode()){
					continue;
				}
				byte[] code = mEntry.getCodeAttribute().getCode();
				JavaByteCode bcode = JavaByteCode.singleton();
				ByteCodeStats stats = new ByteCodeStats(bcode, code, new MethodIterator(cfile.getClassName(), code.length));
				// 0xbd is the JVM anewarray opcode; its operand is a pool index of the component
				// class, so one dimension is added to get the array type actually created.
				ArrayList<Integer> anewarrayParams = stats.getParamsOfOp((byte)0xbd);
				for(Integer param : anewarrayParams){
					ClassEntry classRef = (ClassEntry) cp.getEntry(UnsignedConverter.intToShort(param));
					String name = cp.getClassNameOfClassEntry(classRef);
					foundArrayTypes.add(JcfConstants.addArrayDimension(name));
				}
			}
			
			
		}
		
		//3: Add all array-entries which are mentioned in AxtConstants.FORCED_ARRAY_TYPES
		foundArrayTypes.addAll(AxtConstants.FORCED_ARRAY_TYPES);
		
		//4: Keep only the names that follow the array type regexp
		for(String atype : foundArrayTypes){
			// Plain class names collected in step 1 are dropped here because they do not match the
			// array pattern.
			if(atype.matches(JcfConstants.REGEX_ARRAY_FINDER)){
				checkedArrayTypes.add(atype);
			}
		}
		//5: Sort the list
		return sortArrayTypes(checkedArrayTypes);
	}
	
	/**
	 * Recursive: superclass fields are listed before the class's own, so inherited fields keep
	 * their leading positions. The superclass is resolved through the joined pool, and
	 * java/lang/Object ends the recursion. If the index cannot be resolved, the superclass fields
	 * are skipped after printing the trace.
	 */
	public ArrayList<Pair<Integer,Integer>> getObjectFieldList(ClassFile cfile){
		ArrayList<Pair<Integer, Integer>> objFieldsList = new ArrayList<>();
		if(!cfile.getClassName().equals("java/lang/Object")){
			try {
				int superRefIndex = pJoiner.getNewIndex(cfile.getClassName(), cfile.getSuperClassIndex());
				String superClassName = pJoiner.getClassNameFromClassRef(superRefIndex);
				ClassFile superClass = classes.get(superClassName);
			
				objFieldsList.addAll(getObjectFieldList(superClass));
			} catch (NoCorrectCPIndexException e) {
				e.printStackTrace();
			}
			
		}
		objFieldsList.addAll(cfile.getObjectFieldList(pJoiner));
		return objFieldsList;
	}
	
	/**
	 * Always yields ten columns; "#####" fills the Additional column.
	 */
	private Object[] getPrintableLine(int i, ClassTableEntry entry){
		ArrayList<Object> tmp = new ArrayList<>();
		tmp.add("#"+i);		
		tmp.add(entry.getFlags());
		tmp.add(entry.getObjectSize());
		tmp.add(entry.getSuperIndex());
		tmp.add(entry.getNumOfImplInterfaces());
		tmp.add(entry.getImplementedInterfacesTable());
		tmp.add(entry.getInterfaceTableRef());
		tmp.add(entry.getMethodTableRef());
		tmp.add("#####");
		tmp.add(entry.getClassName());
		
		return tmp.toArray();
	}

	/**
	 * Arrays always get the ARRAY flag, and also PRIMITIV when the element type is primitive;
	 * dataTypeIndex is then a primitive code, otherwise the element class's index, or -1 if that
	 * class is not in the table. Object is always the superclass.
	 */
	private void initializeArrayType(int index, int cloneableRef,
								int objectMethodTableRef){
		ClassTableEntry entry = entries.get(index);
		String arrayType = extractDataType(entry.getClassName());
		int dataTypeIndex = -1;
		short flags = AxtClassFlag.ARRAY.getMask();
		if(arrayType.matches(JcfConstants.REGEX_PRIMITIVE)){
			flags = (short) (flags | AxtClassFlag.PRIMITIV.getMask());
			dataTypeIndex = AxtConstants.getPrimitiveCode(arrayType);
		}else{
			//Sind nur Object-Klassen möglich, da jedes Object auch eine Klasse ist		
			if(cTableInfo.containsClass(arrayType)){
				dataTypeIndex = cTableInfo.getClassIndex(arrayType);
			}
		}
		String objClass = "java/lang/Object";
		entry.initializeAsArray(flags, dataTypeIndex, objClass,
		 					  		cTableInfo.getClassIndex(objClass),
					  		 		cloneableRef, objectMethodTableRef);		
	}
	
	//The methodTableRefs from Object and Cloneable are both needed for Array-Initialization
	private void initializeArrayTypes(int cloneableRef,
								int objectMethodTableRef){
		int arrayOffset = cTableInfo.getArrayTypesOffset();
		for(int i = arrayOffset; i < entries.size(); i++){
			initializeArrayType(i, cloneableRef, objectMethodTableRef);
		}
	}

	//Sets all object-types based on the information from the interfaces
	private void initializeClassTypes(
							HashMap<String, ClassInterfaceInfo> interfaceTableRefs,
							HashMap<String, Integer> methodTableRefs) {
		// Covers all loaded class files, interfaces included, since each one has an entry.
		Set<String> classesSet = classes.keySet();
		String superClassName = "SuperClassNotFound";
		for(String className : classesSet){
			ClassTableEntry entry = entries.get(cTableInfo.getClassIndex(className));
			ClassFile cfile = classes.get(className);
			int superRef;
			// Object has no superclass; superRef 0 is also Object's own index.
			if(className.equals("java/lang/Object")){
				superClassName = "";
				superRef = 0;
			}else{
				try {
					superClassName = cfile.getCp().getClassNameOfClassEntry(cfile.getSuperClassIndex());
				} catch (NoCorrectCPIndexException e) {
					e.printStackTrace();
				}
				superRef = cTableInfo.getClassIndex(superClassName);
			}
			//If class implement interfaces, this has to be set here.
			if(interfaceTableRefs.containsKey(className)){
				// Only classes found in the interface map get the overload that takes interface
				// info.
				entry.initialize((short)0, superClassName,
						superRef, interfaceTableRefs.get(className),
						methodTableRefs.get(className));
			}else{
				entry.initialize((short)0, superClassName,
						superRef, methodTableRefs.get(className));
			}
		}
	}
	
	private ArrayList<String> sortArrayTypes(ArrayList<String> typeList){
		ArrayBuckets newBuckets = new ArrayBuckets();
		newBuckets.putList(typeList);
		return newBuckets.getSortedList();
	}

	/**
	 * Names come out in class-index order, so array index i holds the name of class i.
	 */
	public String[] getClassNames() {
		String[] tmp = new String[entries.size()];
		int counter = 0;
		for(ClassTableEntry entry : entries){
			tmp[counter++] = entry.getClassName();
		}
		return tmp;
	}



	
}
