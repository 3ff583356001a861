/*
 * Holds the per-class GC entries, indexed by CTI, and writes two blocks from them: a table of
 * 16-bit formatted references, one per class, and the concatenated non-empty bitmaps. Both block
 * sizes are computed once in the constructor and must match what the byte methods write, because
 * each buffer is allocated to exactly that size. The entries must already carry their bitmaps and
 * empty flags when this object is constructed. The text helpers turn one entry into summary lines
 * and a field table for GCInfo's dump.
 */
package converter.axt.contents.infosection;

import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.contents.tablesection.ClassTable;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.test.Pair;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class ClassInfo {

    private HashMap<String, ClassFile> classes;
    private PoolJoiner pJoiner;
    private ArrayList<GCInfoClassEntry> classList;
    private int RMTIfinalize;
    private boolean finalizeOccurs;
    private int sizeReferences;
    private int sizeBitMaps;
    private ClassTable classTable;

    public ClassInfo(HashMap<String, ClassFile> classes, PoolJoiner pJoiner, ArrayList<GCInfoClassEntry> classList, StaticFieldMap staticFieldMap, ClassTable classTable, boolean finalizeOccurs, int RMTIfinalize) {
        this.classes = classes;
        this.pJoiner = pJoiner;
        this.classList = classList;
        this.classTable = classTable;
        this.finalizeOccurs = finalizeOccurs;
        this.RMTIfinalize = RMTIfinalize;
        calculateSize();
    }

    /**
     * Each reference takes 2 bytes, and an odd count adds 2 padding bytes so the block stays a
     * multiple of 4: 3 classes give 6 + 2 = 8 bytes. Only bitmaps not flagged empty are counted,
     * matching getBytesBitMaps.
     */
    private void calculateSize(){
        sizeReferences = classList.size() * 2;
        if( classList.size() % 2 != 0){
            sizeReferences += 2;
        }
        sizeBitMaps = 0;
        for(GCInfoClassEntry entry : classList){
            if(! entry.isBitMapEmpty()){
                sizeBitMaps += entry.getBitMapBytes().length;
            }
        }
    }

    /**
     * Writes entries in list order, which is CTI order, then the zero pad short that calculateSize
     * reserved. ByteBuffer writes big-endian by default.
     */
    public byte[] getBytesReferences(){
        ByteBuffer bb = ByteBuffer.allocate(sizeReferences);
        for(GCInfoClassEntry entry : classList){
            bb.putShort(entry.getFormattedReference());
        }
        if(classList.size() % 2 != 0){
            bb.putShort((short) 0);
        }
        return bb.array();
    }


    public int sizeReferences(){
        return sizeReferences;
    }

    /**
     * Skips empty bitmaps, so the offsets given out by ClassInfoCreator.generateOffsets line up
     * with this concatenation.
     */
    public byte[] getBytesBitMaps(){
        ByteBuffer bb = ByteBuffer.allocate(sizeBitMaps);
        for(GCInfoClassEntry entry : classList){
            if(! entry.isBitMapEmpty()){
                bb.put(entry.getBitMapBytes());
            }
        }
        return bb.array();
    }

    public int sizeBitMaps(){
        return sizeBitMaps;
    }

    public ArrayList<GCInfoClassEntry> getClassList() {
        return classList;
    }

    public int getRMTIfinalize(){
        return RMTIfinalize;
    }

    public boolean finalizeOccurs(){
        return finalizeOccurs;
    }

    /**
     * Returns six text lines for the dump. CTI is used as a list index, so it must lie within the
     * class list. The static field count is looked up by class name in the class file map.
     */
    public Object[] getClassInstanceInformation(int CTI){
        Object[] obj = new Object[6];
        GCInfoClassEntry entry = classList.get(CTI);
        obj[0] = "ClassName: " + entry.getName() + " CTI: " + entry.getCTI() + "\n\n";
        obj[1] = "Number static fields: " + classes.get(entry.getName()).getStaticFieldList(pJoiner).size() + "\n";
        obj[2] = "Offset to bitmap: " + entry.getBitMapOffset() + "\n";
        obj[3] = "BitMap in hex: " + GCInfo.getHexString(entry.getBitMapBytes()) + "\n";
        obj[4] = "Finalizer empty: " + entry.isFinalizerEmpty() + "\n";
        obj[5] = "BitMap useless: " + entry.isBitMapEmpty() + "\n";
        return obj;
    }

    /**
     * Builds one row per object slot, sized by the class table's object size. The field list and
     * the boolean bitmap must have at least that many elements or get throws. Each row holds the
     * slot number, the field name from the pair's left pool index, and Reference or Primitive
     * taken from the bitmap.
     */
    public Object[][] getPrintableContents(int CTI){
        GCInfoClassEntry entry = classList.get(CTI);
        String className = entry.getName();
        int size = classTable.getEntry(className).getObjectSize();
        Object[][] obj = new Object[size][3];
        ArrayList<Pair<Integer, Integer>> objectFields = classTable.getObjectFieldList(classes.get(className));
        for (int i = 0; i < size; i++){
            obj[i][0] = "#" + i;
            obj[i][1] = pJoiner.getUtf8(objectFields.get(i).getLeft());
            obj[i][2] = entry.getBitMapBoolean().get(i) ? "Reference" : "Primitive";
        }
        return obj;
    }
}
