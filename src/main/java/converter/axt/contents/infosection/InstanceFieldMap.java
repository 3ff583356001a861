package converter.axt.contents.infosection;

import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.contents.tablesection.ClassTable;
import converter.axt.resolutioninfo.ClassTableInfo;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.test.Pair;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the per-class reference bitmaps for object classes and the 4-byte offset of each bitmap
 * into the joined bit chain. The chain handed in already starts with the static field map.
 */
public class InstanceFieldMap {  
  //compressed bitMapCTIOffsets and Joined BitChain  
  //this maps references in the heap, where an arrarylist takes all refs, that are defined in the
  //class. This list is encoded in a bitchain, where each bit represents one references and is set to 1 if refs at this offset
  //point to an object of an java-object class
  private HashMap<String, ClassFile> classes;
  private ArrayList<Integer> bitMapCTIOffsets;
  private ByteBuffer bbJoinedBitChain;
  private int size;  
  private ClassTable classTable;
  private ClassTableInfo classTableInfo;
  private PoolJoiner pJoiner;
  
  private ArrayList<ArrayList<Boolean>> booleanBitMaps;
  private ArrayList<byte[]> bitMaps;
  
  public InstanceFieldMap (HashMap<String, ClassFile> allClasses, PoolJoiner pJoiner, ArrayList<Integer> bitMapCTIOffsets, ByteBuffer bbJoinedBitChain, ClassTable classTable,
      ArrayList<ArrayList<Boolean>> booleanBitMaps, ArrayList<byte[]> bitMaps) {
    this.bitMapCTIOffsets = bitMapCTIOffsets;
    this.bbJoinedBitChain = bbJoinedBitChain;
    this.classes = allClasses;
    this.pJoiner = pJoiner;
    this.classTable = classTable;
    this.classTableInfo = classTable.getClassTableInfo();
    this.booleanBitMaps = booleanBitMaps;
    this.bitMaps = bitMaps;
    // Serialized size is the joined chain plus one int per offset. With a chain of 10 bytes and 3
    // classes, the size is 10 + 3*4 = 22.
    size = bbJoinedBitChain.capacity() + bitMapCTIOffsets.size()*4;
  }
  
  public byte[] getBytes() {
    // Layout is all offsets first, as big-endian ints (the ByteBuffer default), followed by the
    // raw chain bytes.
    ByteBuffer bb = ByteBuffer.allocate(size);
    for (Integer i : bitMapCTIOffsets) {
      bb.putInt(i);
    }
    // array() returns the whole backing array, so this relies on the chain buffer having exactly
    // capacity() bytes of content.
    bb.put(bbJoinedBitChain.array());
    return bb.array();
  }
  
  public int size() {
    return size;
  }
  
  public int getInterfaceOffset() {
    return classTableInfo.getInterfacesOffset();
  }
  
  /**
   * Entries below the interfaces offset are the object classes, so this offset doubles as their
   * count.
   */
  public int numberOfObjectClasses() {
    return classTableInfo.getInterfacesOffset();
  }
  
  /**
   * The index is a class table index below the interfaces offset. It selects the same position in
   * the offset and bitmap lists because both were built in class table order.
   */
  public Object[] getClassInstanceInformation (int index) {
    Object[] result = new Object[4];
    String className = classTableInfo.getMappedIndicesAsList().get(index);
    result[0] = "ClassName: " + className+"\n\n";
    result[1] = "Number static fields: " +  classes.get(className).getStaticFieldList(pJoiner).size() + "\n";
    result[2] = "Offset to bitmap: " + bitMapCTIOffsets.get(index)+"\n";
    result[3] = "BitMap in hex: " + GCInfo.getHexString(bitMaps.get(index)) + "\n";
    return result;
  }
  
//create the table containing used field types (primitive/references) for the printer class
  public Object[][] getPrintableContents(int index) {
    String className = classTableInfo.getMappedIndicesAsList().get(index);
    int objectSize = classTable.getEntry(className).getObjectSize();
    // One row per object slot. objectSize must not exceed the field list or the boolean bitmap
    // length, or get(j) throws.
    Object[][] result = new Object[objectSize][3];

    ArrayList<Pair<Integer, Integer>> objectFields = classTable.getObjectFieldList(classes.get(className));
    for (int j = 0; j < objectSize; j++) {
      result[j][0] = "#" + j;
      result[j][1] = pJoiner.getUtf8(objectFields.get(j).getLeft());
      result[j][2] = booleanBitMaps.get(index).get(j) ? "Reference" : "Primitive";
    }
    return result;
  }
  
}
