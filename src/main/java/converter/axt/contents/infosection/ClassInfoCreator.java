/*
 * Builds a ClassInfo by running a fixed pipeline over the class table. It makes one entry per CTI
 * below the interfaces offset and a reference bitmap per class from the field strings. It then
 * sets an empty flag per bitmap, places bitmap offsets after the static field map, and checks each
 * finalize body in the unswapped code. The steps in create must run in this order because each one
 * reads what the previous step set on the entries. RMTIfinalize and finalizeOccurs are set during
 * the finalizer scan and handed to the product.
 */
package converter.axt.contents.infosection;

import converter.axt.contents.datasection.AxtDataSection;
import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.contents.tablesection.AxtTableSection;
import converter.axt.contents.tablesection.ClassTable;
import converter.axt.contents.tablesection.ClassTableEntry;
import converter.axt.contents.tablesection.MethodTable;
import converter.axt.contents.tablesection.MethodTableEntry;
import converter.axt.contents.tablesection.MethodTableSection;
import converter.axt.resolutioninfo.ClassTableInfo;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.test.Pair;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassInfoCreator {

    private HashMap<String, ClassFile> classes;
    private PoolJoiner pJoiner;

    private ClassTable classTable;
    private ClassTableInfo classTableInfo;
    private ArrayList<GCInfoClassEntry> classList;

    private int RMTIfinalize;
    private boolean finalizeOccurs;

    private ClassInfo product;

    public ClassInfoCreator(HashMap<String, ClassFile> classes, PoolJoiner pJoiner) {
        this.classes = classes;
        this.pJoiner = pJoiner;

        finalizeOccurs = false;
    }

    public ClassInfo create(AxtTableSection axtTableSection, StaticFieldMap staticFieldMap, AxtDataSection axtDataSection){
        classTable = axtTableSection.getClassTable();
        classTableInfo = classTable.getClassTableInfo();
        initializeClassList();
        generateAllBitMaps();
        // Must run before generateOffsets, which gives entries flagged empty offset 0 and no
        // space.
        checkIfMapIsUseless();
        generateOffsets(staticFieldMap);
        checkIfFinalizerIsEmpty(axtTableSection, axtDataSection);
        product = new ClassInfo(classes, pJoiner, classList, staticFieldMap, classTable, finalizeOccurs, RMTIfinalize);
        return product;
    }

    private void initializeClassList(){
        // Only CTIs below the interfaces offset are classes, so only those get entries, and the
        // loop index doubles as the CTI.
        int CTIs = classTableInfo.getInterfacesOffset();
        ArrayList<String> mappedClassNames = classTableInfo.getMappedIndicesAsList(); // list already sorted to CTIs
        classList = new ArrayList<>(CTIs);
        for(int i = 0; i<CTIs; i++){
            classList.add(new GCInfoClassEntry(mappedClassNames.get(i), i));
        }
    }

    private void generateAllBitMaps(){
        for(GCInfoClassEntry entry : classList){
            ClassTableEntry classTableEntry = classTable.getEntry(entry.getName());
            ArrayList<Boolean> objectFieldList = new ArrayList<>(classTableEntry.getObjectSize());
            generateBitMap(objectFieldList, classes.get(entry.getName()));
            entry.setBitMap(convertBooleanBitMapToBitStream(objectFieldList), objectFieldList);
        }
    }

    private void generateBitMap(ArrayList<Boolean> bitMapInfo, ClassFile classFile){

        ArrayList<Pair<Integer, Integer>> objectFields = classTable.getObjectFieldList(classFile);
        for(Pair<Integer, Integer> pair : objectFields){
            bitMapInfo.add( pJoiner.getUtf8(pair.getRight()).matches("(L(.*)|\\[(.*))") );
        }
    }

    /**
     * Packs the booleans most significant bit first, 8 per byte, rounding the length up: [true,
     * false, true] gives the single byte 0xA0. cur restarts at each byte boundary and the current
     * byte is rewritten after every bit, so a partial last byte keeps its low bits zero.
     */
    private byte[] convertBooleanBitMapToBitStream(ArrayList<Boolean> bitMapInfo){
        byte[] bitStream = new byte[(bitMapInfo.size() + Byte.SIZE - 1) / Byte.SIZE];
        int cur = 0;
        for(int i = 0; i < bitMapInfo.size(); i++){
            if ( i % Byte.SIZE == 0 ){
                cur = 0;
            }
            if(bitMapInfo.get(i)){
                cur = cur | 1 << (Byte.SIZE - 1 - i % Byte.SIZE);
            }
            bitStream[ i / Byte.SIZE] = (byte) cur;
        }
        return bitStream;
    }

    /**
     * Offsets are counted from the start of the static field map, since the bitmaps follow it
     * directly. Static map 8 bytes with bitmaps of 1 byte, empty, and 2 bytes gives offsets 8, 0
     * and 9.
     */
    private void generateOffsets(StaticFieldMap staticFieldMap){
        int offset = staticFieldMap.size();
        for(GCInfoClassEntry entry : classList){
            if(entry.isBitMapEmpty()){
                entry.setBitMapOffset(0);
            } else {
                entry.setBitMapOffset(offset);
                offset += entry.getBitMapBytes().length;
            }
        }
    }

    /**
     * A bitmap with no reference bit is flagged empty, including the bitmap of a class with no
     * object fields.
     */
    private void checkIfMapIsUseless(){
        for(GCInfoClassEntry entry : classList){
            boolean uselessBitMap = true;
            for (Boolean b : entry.getBitMapBoolean()){
                if(b){
                    uselessBitMap = false;
                    break;
                }
            }
            entry.setBitMapEmpty(uselessBitMap);
        }
    }

    /**
     * For each class that has a method table, finds the first method named exactly finalize,
     * records whether its body is empty, and takes its index as RMTIfinalize. The last match wins,
     * RMTIfinalize stays 0 if none is found, and a message is printed when classes disagree on the
     * index. Classes without a method table keep finalizerEmpty false.
     */
    private void checkIfFinalizerIsEmpty(AxtTableSection axtTableSection, AxtDataSection axtDataSection){
        MethodTableSection methodTableSection = axtTableSection.getMethodTableSection();
        RMTIfinalize = 0;
        boolean referenceCorrect = false;
        byte[] codeUnswapped = axtDataSection.getCodeUnswapped();
        for(GCInfoClassEntry entry : classList){
            if(methodTableSection.contains(entry.getName())){
                MethodTable methodTable = methodTableSection.getTable(entry.getName());
                for(int i = 0; i < methodTable.getCount(); i++){
                    MethodTableEntry methodTableEntry = methodTable.getEntry(i);
                    if(methodTableEntry.getMethodName().matches("finalize")){
                        entry.setFinalizerEmpty(byteCodeCheckFinalize(methodTableEntry, codeUnswapped));
                        if(referenceCorrect && RMTIfinalize != i){
                            System.out.println("ClassInfoCreator: Different RMTIs for the finalize method detected!");
                        }
                        RMTIfinalize = i;
                        referenceCorrect = true;
                        break;
                    }
                }
            } else {
                System.out.println("ClassInfoCreator: No methodtable for the class " + entry.getName() + " available!");
            }
        }
    }

    /**
     * A body longer than one byte counts as non-empty and sets finalizeOccurs. A one-byte body is
     * empty only when the byte at getCodeRef is 0xb1, the JVM return opcode. Any other byte is
     * reported and treated as non-empty.
     */
    private boolean byteCodeCheckFinalize(MethodTableEntry methodTableEntry, byte[] codeUnswapped) {
        if (methodTableEntry.getCodeLength() > 1){
            finalizeOccurs = true;
            return false;
        }
        int location = methodTableEntry.getCodeRef();
        byte bytecodeval = codeUnswapped[location];
        if (bytecodeval != (byte) 0xb1) { // wenn nicht RETURN
            System.out.println("ClassInfo Creator: ByteCode von finalize enthaelt irgendwas anderes (Tobias bescheid geben)");
            return false;
        }
        return true;
    }
}
