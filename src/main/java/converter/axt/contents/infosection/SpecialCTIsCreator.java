/*
 * Scans a finished class table for primitive array classes and the three java.lang.ref reference
 * classes and packages their indices into a SpecialCTIs. create must set classTable and
 * classTableInfo before either finder runs, since both read them. Missing classes are recorded as
 * the interface offset, and referenceOccurs becomes true only if at least one reference class is
 * mapped.
 */
package converter.axt.contents.infosection;

import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.contents.tablesection.AxtClassFlag;
import converter.axt.contents.tablesection.AxtTableSection;
import converter.axt.contents.tablesection.ClassTable;
import converter.axt.resolutioninfo.ClassTableInfo;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.util.JcfConstants;

import java.util.HashMap;

public class SpecialCTIsCreator {
  private int[] primitivArrayCTIs;
  private int[] referenceObjectCTIs;

  private ClassTable classTable;
  private ClassTableInfo classTableInfo;

  private SpecialCTIs specialCTIs;

  /**
   * Stays false unless findReferenceObjectCTI finds one of the three reference classes.
   */
  private boolean referenceOccurs = false;

  public SpecialCTIsCreator(HashMap<String, ClassFile> allClasses, PoolJoiner pJoiner) {
  }

  public SpecialCTIs create(AxtTableSection classTableSection) {
    classTable = classTableSection.getClassTable();
    classTableInfo = classTable.getClassTableInfo();
    findPrimitivArrayCTIs();
    findReferenceObjectCTI();

    specialCTIs = new SpecialCTIs(referenceObjectCTIs, primitivArrayCTIs, classTableInfo, referenceOccurs);
    return specialCTIs;
  }

  public SpecialCTIs getSpecialCTIs() {
    return specialCTIs;
  }

  private void findPrimitivArrayCTIs() {
    int currentPrimitivArrayNumber = 0;
    
    int numberOfOneDimensionalPrimitivArrays = 8; 
    // Eight slots; qualifying arrays take them in the order getArrayTypeList returns them, and any
    // left over are padded below.
    primitivArrayCTIs = new int[numberOfOneDimensionalPrimitivArrays];
   
    for (String arrayName : classTableInfo.getArrayTypeList()) {
      // Selects entries flagged PRIMITIV whose interface table reference is exactly 1.
      if (classTable.getEntry(arrayName).is(AxtClassFlag.PRIMITIV) && classTable.getEntry(arrayName).getInterfaceTableRef() == 1) {
        primitivArrayCTIs[currentPrimitivArrayNumber++] = classTableInfo.getClassIndex(arrayName);
      }
    }
    
    //fill the ArrayCTIs with interface Offset, if not enough one dinemsional primitiv Array classes are included 
    //in the given program
    while (currentPrimitivArrayNumber < numberOfOneDimensionalPrimitivArrays) {
      // Prints once per padded slot: with five matches found, three slots get the interface offset
      // and the message appears three times.
      System.out.println("GCInfo SpecialCTIsCreator: \n Not all possible one-dimensoinal primitive arrays are included"
          + " by the ClassTable. \n Fill the remaining special ArrayCTIs with the interface offset");
      primitivArrayCTIs[currentPrimitivArrayNumber++] = classTableInfo.getInterfacesOffset();
    }

  }

  private void findReferenceObjectCTI() {
    // Order is fixed as soft, weak, phantom to match the slots SpecialCTIs prints; each missing
    // class gets the interface offset, so all three slots always hold a value.
    referenceObjectCTIs = new int[3];
    if (classTableInfo.getMappedIndices().containsKey(JcfConstants.SOFT_REFERENCE)) {
      referenceObjectCTIs[0] = classTableInfo.getMappedIndices().get(JcfConstants.SOFT_REFERENCE);
      referenceOccurs = true;
      System.out.println("GC INFO: Found SoftReference");
    } else {
      referenceObjectCTIs[0] = classTableInfo.getInterfacesOffset();
    }

    if (classTableInfo.getMappedIndices().containsKey(JcfConstants.WEAK_REFERENCE)) {
      referenceObjectCTIs[1] = classTableInfo.getMappedIndices().get(JcfConstants.WEAK_REFERENCE);
      referenceOccurs = true;
      System.out.println("GC INFO: Found WeakReference");
    } else {
      referenceObjectCTIs[1] = classTableInfo.getInterfacesOffset();
    }

    if (classTableInfo.getMappedIndices().containsKey(JcfConstants.PHANTOM_REFERENCE)) {
      referenceObjectCTIs[2] = classTableInfo.getMappedIndices().get(JcfConstants.PHANTOM_REFERENCE);
      referenceOccurs = true;
      System.out.println("GC INFO: Found PhantomReference");
    } else {
      referenceObjectCTIs[2] = classTableInfo.getInterfacesOffset();
    }

  }

}
