/*
 * Builds the static-field reference bitmap, where each slot of the static field table becomes one
 * bit that is set when that field holds an object or array reference. create stores the table
 * section and resolution info, computes the boolean map, packs it most-significant-bit first into
 * bytes and wraps both forms in a StaticFieldMap, which getStaticFieldMap returns afterwards.
 */
package converter.axt.contents.infosection;

import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.contents.tablesection.AxtTableSection;
import converter.axt.contents.tablesection.ClassTable;
import converter.axt.resolutioninfo.AxtTableSectionInfo;
import converter.axt.resolutioninfo.ClassTableInfo;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.test.Pair;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 1. Generate BitArray with valueinterpretation
 */
public class StaticFieldMapCreator {

  private HashMap<String, ClassFile> classes;
  private PoolJoiner pJoiner;
  
  private ClassTable classTable;
  private ClassTableInfo classTableInfo;
  
  private AxtTableSectionInfo tableSectionInfo;
  private boolean[] staticFieldMap;
  private byte[] staticFieldBitMap;
  
  private StaticFieldMap product;
  
  public StaticFieldMapCreator(HashMap<String, ClassFile> allClasses, PoolJoiner pJoiner) {
    this.classes = allClasses;
    this.pJoiner = pJoiner;
  }
    
  public StaticFieldMap create(AxtTableSection classTableSection, AxtTableSectionInfo tableSectionInfo) {
    this.tableSectionInfo = tableSectionInfo;
    classTable = classTableSection.getClassTable();
    classTableInfo = classTable.getClassTableInfo();
    
    generateStaticFieldReferenceMap(); 
    staticFieldBitMap = convertBooleanBitMapToBitStream(staticFieldMap);
    product = new StaticFieldMap(pJoiner, staticFieldBitMap, classTableSection, tableSectionInfo, staticFieldMap);
    return product;
  } 
  
  private void generateStaticFieldReferenceMap() {
    // Slots default to false, so primitive fields and unused slots stay 0 in the bitmap.
    staticFieldMap = new boolean[tableSectionInfo.getStaticFieldTableSize()];
    
    ArrayList<String> entryNameList = classTableInfo.getMappedIndicesAsList();
    // Visits entries below the array-types offset; each name is looked up in classes to get its
    // static fields.
    for (int i = 0; i < classTableInfo.getArrayTypesOffset(); i++) {
      String currentClassName = entryNameList.get(i);
      ArrayList<Pair<Integer, Integer>> classStaticFields = classes.get(currentClassName).getStaticFieldList(pJoiner);
      
      for (Pair<Integer, Integer> p : classStaticFields) {
        // The string must start with L or [: "Ljava/lang/String;" or "[I" set a bit, while "I"
        // does not.
        if (pJoiner.getUtf8(p.getRight()).matches("(L(.*)|\\[(.*))")) {
          // The resolved slot number, not the loop position, decides which bit is set.
          int staticFieldNumberResolution = tableSectionInfo.getStaticFieldResolution(currentClassName, p);
          staticFieldMap[staticFieldNumberResolution] = true;
        }
      }
    }
  }
  
  public StaticFieldMap getStaticFieldMap() {
    return product;
  }
  
      
  /*
   * TODO Refactor later: put this method in Utillclass with getBits Method and
   * convert it to integer -> write a Class
   */
  private byte[] convertBooleanBitMapToBitStream(boolean[] booleanBitMap) {
    // Rounds up: 10 flags need (10+7)/8 = 2 bytes, and no flags give an empty array.
    int byteArrayLength = (booleanBitMap.length + Byte.SIZE - 1) / Byte.SIZE;
    byte[] byteArray = new byte[byteArrayLength];
    int actRefMapEntry = 0x00;
    for (int i = 0; i < booleanBitMap.length; i++) {
      
      if (i % Byte.SIZE == 0) {
        actRefMapEntry = 0x00;
      }
      
      if (booleanBitMap[i]) {
        // Bit i goes to byte i/8 at position 7 - i%8, so the flags true, false, true pack into
        // 0xA0.
        actRefMapEntry |= (1 << (( Byte.SIZE - 1) - i % Byte.SIZE));
      }
      // Writing on every step keeps a partly filled last byte.
      byteArray[i/Byte.SIZE] = (byte) actRefMapEntry;
    }
    return byteArray;
  }
}
