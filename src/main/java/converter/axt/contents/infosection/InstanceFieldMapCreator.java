package converter.axt.contents.infosection;

import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.contents.tablesection.AxtTableSectionCreator;
import converter.axt.contents.tablesection.ClassTable;
import converter.axt.contents.tablesection.ClassTableEntry;
import converter.axt.resolutioninfo.ClassTableInfo;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.test.Pair;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the instance field map in three steps: per-class bitmaps, then joining them with offsets,
 * then prefixing the static field map. The steps must run in this order because each reads the
 * fields the previous one sets.
 */
public class InstanceFieldMapCreator {

  private HashMap<String, ClassFile> classes;
  private PoolJoiner pJoiner;

  private InstanceFieldMap instanceFieldMap;

  private ArrayList<byte[]> bitMaps;
  // store the bitMaps as list to access them later for the pinter class
  private ArrayList<ArrayList<Boolean>> booleanBitMaps;

  // compressed bitMapCTIOffsets and Joined BitChain
  // this maps references in the heap, where an arrarylist takes all refs, that
  // are defined in the
  // class. This list is encoded in a bitchain, where each bit represents one
  // references and is set to 1 if refs at this offset
  // point to an object of an java-object class
  private ArrayList<Integer> bitMapCTIOffsets;
  private ByteBuffer bbJoinedBitChain;

  private ClassTable classTable;
  private ClassTableInfo classTableInfo;

  public InstanceFieldMapCreator(HashMap<String, ClassFile> allClasses, PoolJoiner pJoiner ) {
    this.classes = allClasses;
    this.pJoiner = pJoiner;
  }

  public InstanceFieldMap create(AxtTableSectionCreator initData, StaticFieldMap map) {
    classTable = initData.getAxtTableSection().getClassTable();
    classTableInfo = classTable.getClassTableInfo();
        
    ArrayList<String> entryNameList = classTableInfo.getMappedIndicesAsList();
    
    // Class table entries before the interfaces offset are the object classes that get a bitmap.
    int objectCount = classTableInfo.getInterfacesOffset();
     
    //create bitmaps for reference transmission
    /*
     * TODO: 
     * look if it situations, where not all classes, that can occour at the heap,
     * are defined in the Classtabel. The same with the primitiv arrays
     */ 
    generateAllBitMaps(entryNameList, objectCount);
    joinBitMapsAndGenerateOffsets(objectCount);
    // Must follow the join step: it prepends the static map to the chain and shifts every offset
    // by its size.
    integrateStaticFieldMap(map);
    
    instanceFieldMap = new InstanceFieldMap(classes, pJoiner, bitMapCTIOffsets, bbJoinedBitChain, classTable,
        booleanBitMaps, bitMaps);   
    return instanceFieldMap;
  }
  
  
  public int getInterfaceOffset() {
    return classTableInfo.getInterfacesOffset();
  }
  
  public InstanceFieldMap getInstanceFieldMap() {
    return instanceFieldMap;
  }  
    
  public int numberOfObjectClasses() {
    return classTableInfo.getInterfacesOffset();
  }
  
  private void integrateStaticFieldMap(StaticFieldMap staticFieldMap) {
    // Sized from array().length rather than capacity(), since both buffers are fully filled.
    ByteBuffer bb = ByteBuffer.allocate(staticFieldMap.size() + bbJoinedBitChain.array().length);
    bb.put(staticFieldMap.getBytes());
    bb.put(bbJoinedBitChain.array());
    bbJoinedBitChain = bb;
    
    int staticFieldMapSize = staticFieldMap.size();
    // Offsets were relative to the start of the instance bitmaps. After prepending, each moves
    // forward by the static map size, e.g. 0 becomes 5 for a 5-byte static map.
    for (int i = 0; i < bitMapCTIOffsets.size(); i++) {
      int value = bitMapCTIOffsets.get(i);
      bitMapCTIOffsets.set(i, value + staticFieldMapSize);
    }
  }
    
    
 
  
  
  /**
   * Offsets are byte positions of each class bitmap within the chain. Class i starts at the sum of
   * the lengths of bitmaps 0..i-1.
   */
  private void joinBitMapsAndGenerateOffsets(int objectCount) {
    bbJoinedBitChain = ByteBuffer.allocate(getSizeOfBitChainInByte());
    bitMapCTIOffsets = new ArrayList<>();
    
    int offset = 0;
    for (int i = 0; i < objectCount; i++) 
    {
      bitMapCTIOffsets.add(i, offset);
      bbJoinedBitChain.put(bitMaps.get(i));
      offset += bitMaps.get(i).length;
    }
    
    
  }
  
  private int getSizeOfBitChainInByte() {
    int result = 0;
    for (byte[] byteArray : bitMaps) {
      result += byteArray.length;
    }
    return result;
  }
  

  
  private void generateAllBitMaps(ArrayList<String> entryNameList, int objectCount) {
    bitMaps = new ArrayList<>();
    booleanBitMaps = new ArrayList<>();
    
    for (int i = 0; i < objectCount; i++) {
      String className  = entryNameList.get(i);
      ClassTableEntry currentEntry = classTable.getEntry(className);
      // The object size is only a capacity hint. The list length comes from the field list.
      ArrayList<Boolean> booleanBitMap = new ArrayList<>(currentEntry.getObjectSize());
      generateBitMap(booleanBitMap, classes.get(className));
      byte[] bitMap = convertBooleanBitMapToBitStream(booleanBitMap);
      bitMaps.add(bitMap);
      
      booleanBitMaps.add(booleanBitMap);
    }
  }
  
  private void generateBitMap(ArrayList<Boolean> booleanBitMap, ClassFile entry) {
    ArrayList<Pair<Integer, Integer>> objectFields = classTable.getObjectFieldList(entry);
    
    for (Pair<Integer, Integer> field : objectFields) {
      // Descriptors starting with L (class) or [ (array) are references and become true.
      // Everything else is primitive.
      booleanBitMap.add(pJoiner.getUtf8(field.getRight()).matches("(L(.*)|\\[(.*))"));
    }
  }
  
  private byte[] convertBooleanBitMapToBitStream(ArrayList<Boolean> booleanBitMap) {
    // Rounds up to whole bytes, so 9 flags need 2 bytes and 0 flags give an empty array.
    int byteArrayLength = (booleanBitMap.size() + Byte.SIZE - 1) / Byte.SIZE;
    byte[] byteArray = new byte[byteArrayLength];
    int actRefMapEntry = 0x00;
    for (int i = 0; i < booleanBitMap.size(); i++) {
      
      if (i % Byte.SIZE == 0) {
        actRefMapEntry = 0x00;
      }
      
      if (booleanBitMap.get(i)) {
        // Packs MSB first: flag 0 is bit 7 of byte 0, and flag 9 is bit 6 of byte 1.
        actRefMapEntry |= (1 << (( Byte.SIZE - 1) - i % Byte.SIZE));
      }
      // Written on every step, so a partially filled last byte is still stored.
      byteArray[i/Byte.SIZE] = (byte) actRefMapEntry;
    }
    return byteArray;
  }
}
