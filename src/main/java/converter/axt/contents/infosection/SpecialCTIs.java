/*
 * Packages the class-table indices that mark special heap classes: three reference-object classes
 * and the primitive array classes. SpecialCTIsCreator fills both arrays and the flag; getBytes
 * serialises them as 16-bit values and size() gives the matching byte count, while
 * getPrintableContents builds a name, index and present table for display. An index equal to the
 * class table's interface offset stands for an absent class, which drives the fallback names and
 * the "n" column.
 */
package converter.axt.contents.infosection;

import converter.axt.resolutioninfo.ClassTableInfo;

import java.nio.ByteBuffer;

public class SpecialCTIs {
  /**
   * Slot 0 is SoftReference, slot 1 WeakReference and slot 2 PhantomReference;
   * getPrintableContents reads exactly these three positions.
   */
  private int[] referenceObjectCTIs;
  private int[] primitivArrayCTIs;
  private boolean referenceOccurs;
  
  private ClassTableInfo classTableInfo;
  
  public SpecialCTIs(int[] referenceObjectCTIs, int[] primitivArrayCTIs, ClassTableInfo classTableInfo, boolean referenceOccurs) {
    this.referenceObjectCTIs = referenceObjectCTIs;
    this.primitivArrayCTIs = primitivArrayCTIs;
    this.classTableInfo = classTableInfo;
    this.referenceOccurs = referenceOccurs;
  }
  
  
  public byte[] getBytes() {
    // Layout is the reference CTIs, one zero short, then the primitive array CTIs; with 3
    // references and 8 arrays size() gives (8+1)*2 + 3*2 = 24 bytes, which these writes fill
    // exactly.
    ByteBuffer bb = ByteBuffer.allocate(size());
    for (int i : referenceObjectCTIs) {
      bb.putShort((short) i);
    }
    
    bb.putShort((short) 0) ;
    
    for (int i : primitivArrayCTIs) {
      bb.putShort((short) i);
    }
    
    return bb.array();
  }
  
  public int size () {
    return (primitivArrayCTIs.length + 1) * 2 + referenceObjectCTIs.length * 2;
  }
  
  public boolean referenceOccurs() {
    return referenceOccurs;
  }
  
  public Object[][] getPrintableContents() {
    // Eleven rows fit the eight primitive array entries from SpecialCTIsCreator followed by the
    // three reference rows at i, i+1 and i+2.
    Object[][] result = new Object[11][3];
 
    int i = 0;
    for (int currentPrimitivArrayCTI : primitivArrayCTIs) {
      String arrayName = classTableInfo.getClassName(currentPrimitivArrayCTI);
      if (arrayName != null) {
        result[i][0] = arrayName;
      } else {
        result[i][0] = "missing array";
      }
      result[i][1] = currentPrimitivArrayCTI;
      // "y" only when the index is a real class rather than the interface-offset filler.
      result[i][2] = (currentPrimitivArrayCTI != classTableInfo.getInterfacesOffset()) ? "y" : "n";
      i++;
    }
    
    // Falls back to the standard reference class name both when the index has no name and when it
    // is the filler value.
    result[i][0] = (classTableInfo.getClassName(referenceObjectCTIs[0]) != null) 
                  ?(referenceObjectCTIs[0] != classTableInfo.getInterfacesOffset())
                      ? classTableInfo.getClassName(referenceObjectCTIs[0])
                      : "java/lang/ref/SoftReference"
                  : "java/lang/ref/SoftReference";
    
    result[i][1] = referenceObjectCTIs[0];
    result[i][2] = referenceObjectCTIs[0] != classTableInfo.getInterfacesOffset() ? "y" : "n";
    
    

    result[i+1][0] = (classTableInfo.getClassName(referenceObjectCTIs[1]) != null)
                        ? (referenceObjectCTIs[1] != classTableInfo.getInterfacesOffset()) 
                            ? classTableInfo.getClassName(referenceObjectCTIs[1])
                            :"java/lang/ref/WeakReference"
                        : "java/lang/ref/WeakReference";
    
    result[i + 1][1] = referenceObjectCTIs[1];
    result[i + 1][2] = referenceObjectCTIs[1] != classTableInfo.getInterfacesOffset() ?  "y" : "n";

    result[i + 2][0] = classTableInfo.getClassName(referenceObjectCTIs[2]) != null  
                          ? (referenceObjectCTIs[2] != classTableInfo.getInterfacesOffset()) 
                              ? classTableInfo.getClassName(referenceObjectCTIs[2])
                              :"java/lang/ref/PhantomReference"
                          : "java/lang/ref/PhantomReference";
    
    result[i + 2][1] = referenceObjectCTIs[2];
    result[i + 2][2] =  referenceObjectCTIs[2] != classTableInfo.getInterfacesOffset() ?  "y" : "n";
    
    return result;
  }

}
