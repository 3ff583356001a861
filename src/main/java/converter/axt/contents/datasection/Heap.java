package converter.axt.contents.datasection;

import converter.axt.resolutioninfo.AxtTableSectionInfo;
import converter.axt.resolutioninfo.HeapInfo;
import converter.classloader.test.Pair;
import converter.util.Alignment;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Generates Array and Object heap, and AXT Data Section Info Table bytes (handle table)
 * HeapInfo contains handle numbers of main args, string start and class objects
 * 
 *
 */
public class Heap{
	
	private static final short FLAG_BLANK = 0;
	private static final short FLAG_ARRAY = 1;
	private static final short HANDLE_ATTR_INSTANCE = (short) 0x8000;
	private static final int UNKNOWN_CTI = 0xFFFF;
	private static final String CLASS = "java/lang/Class";
	private static final String CLASS_ARRAY = "[Ljava/lang/Class";
		
	private ArrayList<String> allStrings;
	
	// main arguments (will be a String[])
	private String[] mainArgs;
	private AxtTableSectionInfo info;
	
	private JoinedPool joinedPool;
	
	private ByteBuffer heap;
	private int heapPosition;
	
	private HandleTable handleTable;
	
	private HeapInfo heapInfo;
	
	private ObjectBuilder objectBuilder;
	
	private int staticFieldsOffset;
		
	public Heap (ArrayList<String> allStrings, AxtTableSectionInfo info, 
			JoinedPool joinedPool, String[] mainArgs) {		
		this.allStrings = allStrings;
		this.info = info;
		this.joinedPool = joinedPool;
		
		this.heapPosition = 0;
				
		objectBuilder = new ObjectBuilder();
		
		heapInfo = new HeapInfo();
		this.mainArgs = mainArgs;
		
		// 16 MiB working buffer, trimmed after creation
		// determines possible heap objects too
		heap = ByteBuffer.allocate(16<<20);
		handleTable = new HandleTable();
		
		includeFixedHandles();
	}

	private void includeFixedHandles()
	{
		// Handle 0 is an empty entry, so real objects start at handle 1.
		handleTable.addHandle(FLAG_BLANK, 0, UNKNOWN_CTI, 0);
		staticFieldsOffset = 0;
		
		// add static fields object
		handleTable.addHandle(HANDLE_ATTR_INSTANCE, info.staticFieldCount(), 0, 0);
		
		// remember handle of the main args array
		heapInfo.setMainArgsHandle(handleTable.count());
		
		// add String [] of main args in heap and update handle table
		int mainArgsHandleAddress = handleTable.calcHeapSize(Alignment.BYTE); 
		handleTable.addHandle(FLAG_ARRAY, mainArgs.length, 
				info.getClassResolution("[Ljava/lang/String"),
				mainArgsHandleAddress);
		
		// This must run before the main arguments are appended to allStrings, or the start handle
		// would count them twice.
		int[] mainArgsHandles = getMainArgsHandles();
		
		heap.position(mainArgsHandleAddress);
		
		byte[] mainArgsHandleArray = objectBuilder.getHandleArray(mainArgsHandles);
		
		heap.put(mainArgsHandleArray);
		
		// add main args to general string list to create objects for them
		for(int i=0; i<mainArgs.length; i++)
		{
			allStrings.add(mainArgs[i]);
		}
	}
	
	private int[] getMainArgsHandles()
	{
		int[] mainArgsHandles = new int[mainArgs.length];
		
		// start after all yet added handles and handles that may be added later (strings)
		int startHandle = handleTable.count() + allStrings.size();
		
		for(int i=0; i<mainArgs.length; i++)
		{
			mainArgsHandles[i] = startHandle + i;
		}
		
		return mainArgsHandles;
	}
	
	public void create() throws UnsupportedEncodingException {
		// The heap position starts after the fixed objects, taken from their summed handle sizes.
		heapPosition = handleTable.calcHeapSize(Alignment.BYTE);
		
		int stringCount = allStrings.size();
		
		// number of handles already added
		int firstHandle = handleTable.count(); 
		
		// first all strings then all char array handles
		ArrayList<HeapObject> stringHandleObjects = new ArrayList<HeapObject>();
		ArrayList<HeapObject> charArrayHandleObjects = new ArrayList<HeapObject>();

		for(int i=0; i<stringCount; i++)
		{
			String string = allStrings.get(i);

			// string object before char array
			byte[] stringObjectContent = objectBuilder.getStringObject(
					firstHandle + i + stringCount, string);
			stringHandleObjects.add(
					new HeapObject(stringObjectContent, FLAG_BLANK, 
							info.getClassResolution("java/lang/String"),
							heapPosition));
			heapPosition += stringObjectContent.length;
			
			// UTF-32BE gives 4 bytes per character, one word each, so count() equals the character
			// count for BMP text.
			byte[] charArrayContent = string.getBytes("UTF-32BE");
			charArrayHandleObjects.add(
					new HeapObject(charArrayContent, FLAG_ARRAY, 
							info.getClassResolution("[C"),
							heapPosition));
			heapPosition += charArrayContent.length;
		}
		
		fillHeapAndTable(stringHandleObjects, charArrayHandleObjects);
		
		// Class objects are appended after the strings and take handles from handleTable.count().
		int[] classObjectHandles = objectBuilder.addClassObjectHierarchy();
		
		heapInfo.setHandleTableCount(handleTable.count());
		heapInfo.setStringStart(firstHandle);
		heapInfo.setClassObjects(classObjectHandles);

		// remove unneeded space 
		ByteBuffer heapNew = heap;
		
		// Copies only the used part, so later heap.capacity() equals the used heap size.
		heapNew.position(0);
		heapNew.limit(heapPosition);
		heap = ByteBuffer.allocate(heapPosition);
		heap.put(heapNew);
		heap.position(0);
	}
		
	public byte[] getBytes()
	{
		ByteBuffer bytes = ByteBuffer.allocate(heap.capacity() + handleTable.getSize());
		
		bytes.put(heap);		
		bytes.put(handleTable.getBytes());
		
		// heap not changed
		heap.position(0);
		
		return bytes.array();
	}
	
	// in that case the heap objects are added in a special order, that's why the
	// objects are added to "heap" and "handleTable" in a special step!
	private void fillHeapAndTable(ArrayList<HeapObject> stringHandleObjects, 
			ArrayList<HeapObject> charArrayHandleObjects)
	{
		int stringCount = allStrings.size();
		
		// add string objects and add char array objects after string objects
		for(int i=0; i<stringCount; i++)
		{	
			HeapObject sHandle = stringHandleObjects.get(i);
			handleTable.addHandle(sHandle.getFlags(),sHandle.count(),sHandle.getcTableIndex(),sHandle.getAddress());
			HeapObject csHandle = charArrayHandleObjects.get(i);
			
			
			// order is important for Interpreter!
			heap.position(sHandle.getAddress());
			heap.put(sHandle.getContent());
			heap.put(csHandle.getContent());
		}
		
		// then add handles of char-array objects to handle table
		for(HeapObject csHandle : charArrayHandleObjects)
		{
			handleTable.addHandle(csHandle.getFlags(),csHandle.count(),csHandle.getcTableIndex(),csHandle.getAddress());
		}
		
		heap.position(0);
	}
	
	public int getSize() {
		return heap.capacity() + handleTable.getSize();
	}
	
	public HandleTable getHandleTable()
	{
		return handleTable;
	}
	
	public int getHandleTableSize()
	{
		return handleTable.getSize();
	}
	
	public int getHeapSize()
	{
		return heap.capacity();
	}
	
	public HeapInfo getHeapInfo() {
		return heapInfo;
	}
	
	private class ObjectBuilder {
		
		public int[] addClassObjectHierarchy() throws UnsupportedEncodingException
		{
			if(info.getClassResolution(CLASS) < 0)
			{
				System.err.println("CTI for " + CLASS + " not found, not generating Class object hierarchy!");
				// Returns null, which is then stored as the class object list in HeapInfo.
				return null;
			}
			
			int[] classHandles = new int[info.getOrderOfClasses().size()];
			for( int cti = 0; cti < info.getOrderOfClasses().size(); cti++ ) {
				String classLongName = info.getOrderOfClasses().get( cti );
				int classHandle = addClassObject(classLongName.replace('/', '.'), cti);          
				classHandles[ cti ] = classHandle;
			}
			// Setting the "static" java.lang.Class classes field to the array handle
			int array = addObject(getHandleArray(classHandles), FLAG_ARRAY, CLASS_ARRAY);
			// The array handle of all class objects is written into the static field 'classes' of
			// java.lang.Class.
			writeStaticFieldValue(CLASS, "classes", CLASS_ARRAY, array);
			return classHandles;
		}
		
		public byte[] getStringObject(int charArrayHandle, String string)
		{
			ByteBuffer buffer = ByteBuffer.allocate(16);
			
			buffer.putInt(charArrayHandle);
			// corresponds to java.lang.String.hashCode()
			buffer.putInt(hashCode(string.toCharArray()));
			
			// A string object takes four words: char array handle, hash, length, and a zero word.
			buffer.putInt(string.length());
			buffer.putInt(0);
			
			return buffer.array();
		}
		
		public int addClassObject(String className, int classID) throws UnsupportedEncodingException
		{
			int nameHandle = addStringObject(className);
			ByteBuffer buffer = ByteBuffer.allocate(8);
			buffer.putInt(nameHandle);
			buffer.putInt(classID);

			// add class object to heap
			return addObject(buffer.array(), FLAG_BLANK, CLASS);
		}
		
		public int addStringObject(String string) throws UnsupportedEncodingException 
		{
			int charArrayHandle = addCharArray(string); 

			return addObject(getStringObject(charArrayHandle, string), FLAG_BLANK, "java/lang/String");
		}
		
		public int addCharArray(String string) throws UnsupportedEncodingException
		{
			return addObject(string.getBytes("UTF-32BE"), FLAG_ARRAY, "[C");
		}
				
		// creates byte[] with correct endianness for int[] array 
		public byte[] getHandleArray(int[] handles)
		{
			ByteBuffer buffer = ByteBuffer.allocate(4 * handles.length);

			for(int i=0; i<handles.length; i++)
			{
				buffer.putInt(handles[i]);
			}
			
			return buffer.array();	
		}

		// build various heap objects 
		public int addObject(byte[] content, short flags, String ctClassName ) {
			int classID = info.getClassResolution(ctClassName);
			if( classID < 0 ) {
				System.err.println("CTI for classname " + ctClassName + " not found!");
				// When the class is unknown nothing is written and -1 is returned in place of a
				// handle.
				return -1;
			}
			HeapObject heapObject = new HeapObject(content, flags, classID, heapPosition);

			heap.position(heapObject.getAddress());
			heap.put(heapObject.getContent());
			// set heap position after last allocated object
			heapPosition += content.length;

			// handle of newly added object
			int midHandle = handleTable.count();
			handleTable.addHandle(
					heapObject.getFlags(),
					heapObject.count(), 
					heapObject.getcTableIndex(), 
					heapObject.getAddress());

			return midHandle;
		}

		// works with Java-Names of fields in constant pool
		public boolean writeStaticFieldValue( String ctClassName, String fieldName, String fieldDesc, int value ) {
			ArrayList<Pair<Integer, Integer>> fields = info.getStaticFieldsOfClass(ctClassName);
			if ( fields != null) {
				for ( Pair<Integer, Integer> field : fields ) {
					String nameInPool = joinedPool.getUtf8(field.getLeft().shortValue());
					String descInPool = joinedPool.getUtf8(field.getRight().shortValue());
					// The descriptor is matched with or without a trailing semicolon.
					if ( nameInPool.equals(fieldName) && 
							( descInPool.equals(fieldDesc) || descInPool.equals(fieldDesc + ";")) ) {

						int staticFieldResolution = info.getStaticFieldResolution(ctClassName, field);
						// Static fields are 4-byte slots starting at staticFieldsOffset in the
						// heap.
						heap.putInt(staticFieldsOffset + staticFieldResolution * 4, value);
						return true;
					}
				}
				System.err.println("Static field " + ctClassName + "." + fieldName + " : " + fieldDesc + " not found");
			} else {
				System.err.println("No static field entries for " + ctClassName);
			}
			return false;
		}
		
		public int hashCode( char chars[] ) {
			int hash = 0;
			for ( int i = 0; i < chars.length; i++ ) {
				// Matches the String.hashCode formula, with int overflow wrapping the same way.
				hash = 31 * hash + chars[i];
			}
			return hash;
		}
	}
}
