/*
 * Holds the packed static-field reference bitmap together with its unpacked boolean form, and
 * renders both for display. getBytes and size feed InstanceFieldMapCreator, which places these
 * bytes in front of the instance bitmaps and shifts each instance offset by size().
 * getPrintableContents lists each static field with its class, name and reference flag.
 */
package converter.axt.contents.infosection;

import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.contents.tablesection.AxtTableSection;
import converter.axt.contents.tablesection.ClassTable;
import converter.axt.resolutioninfo.AxtTableSectionInfo;
import converter.axt.resolutioninfo.ClassTableInfo;
import converter.classloader.test.Pair;

import java.util.ArrayList;

public class StaticFieldMap {
  private PoolJoiner pJoiner;
  private ClassTable classTable;
  private ClassTableInfo classTableInfo;
  private AxtTableSectionInfo tableSectionInfo;
  
  private byte[] staticFieldBitMap;
  
  private boolean[] booleanStaticFieldBitMap;
  
  public StaticFieldMap(PoolJoiner pJoiner, byte[] staticFieldBitMap,  AxtTableSection classTable, AxtTableSectionInfo tableSectionInfo, boolean[] booleanStaticFieldBitMap) {
    this.pJoiner = pJoiner;
    this.staticFieldBitMap = staticFieldBitMap;
    this.tableSectionInfo = tableSectionInfo;
    this.classTable = classTable.getClassTable();
    this.classTableInfo = this.classTable.getClassTableInfo();
    this.booleanStaticFieldBitMap = booleanStaticFieldBitMap;
  }  
  
  public byte[] getBytes() {
    // Returns the stored array itself, so changes made by a caller show up in later calls.
    return staticFieldBitMap;
  }
  
  public int size() {
    return staticFieldBitMap.length;
  }
  
  public Object[] getStaticInformation() {
    Object[] staticInformation = new Object[2];
    staticInformation[0] = "Number of Bytes needed by static fields: " + staticFieldBitMap.length + "\n";
    staticInformation[1] = "BitMap: " + GCInfo.getHexString(staticFieldBitMap) +"\n";
    return staticInformation;
  }
  
  public Object[][] getPrintableContents() {
    ArrayList<String> entryNameList = classTableInfo.getMappedIndicesAsList();
    
    // One row per static-field slot; classes without a static field list contribute no rows.
    Object[][] result = new Object[booleanStaticFieldBitMap.length][4];

    // Rows are numbered by this running counter, so the flag column lines up with the bitmap only
    // when classes and fields are walked in the same order their slots were assigned.
    int absolutIndex = 0;
    String actualStaticFieldClassName;
    for (int i = 0; i < classTableInfo.getArrayTypesOffset(); i++) {
      actualStaticFieldClassName = entryNameList.get(i);
      
      if (tableSectionInfo.getStaticFieldsOfClass(actualStaticFieldClassName) != null) {
      
        for (Pair<Integer, Integer> staticField : tableSectionInfo.getStaticFieldsOfClass(actualStaticFieldClassName)) {
          result[absolutIndex][0] = "#" + absolutIndex;
          result[absolutIndex][1] = actualStaticFieldClassName;
          result[absolutIndex][2] = pJoiner.getUtf8(staticField.getLeft());
          result[absolutIndex][3] = (booleanStaticFieldBitMap[absolutIndex]) ? "Reference" : "Primitive";
          absolutIndex++;
        }
      }
      
    }  
      
    return result;
  }
}
