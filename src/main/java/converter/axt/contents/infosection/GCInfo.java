/*
 * Assembles the GC info block from three parts built elsewhere: special CTIs, per-class info and
 * the static field map. The layout is an 8-byte header (total size, then a flags word), then
 * special CTIs, the class reference table, the static field map, the bitmaps, and zero padding to
 * a multiple of 4. The size is fixed at construction, so the parts must not grow afterwards or
 * getBytes overflows its buffer. The print methods dump each part as a text table, followed by a
 * hex view of the whole block in 4-byte rows.
 */
package converter.axt.contents.infosection;

import converter.classloader.test.MyWriter;
import converter.classloader.test.Printable;

import dnl.utils.text.table.TextTable;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class GCInfo implements Printable{

    private StaticFieldMap staticFieldMap;
    private ClassInfo classInfo;
    private SpecialCTIs specialCTIs;
    private int size;

    public GCInfo(StaticFieldMap staticFieldMap, ClassInfo classInfo, SpecialCTIs specialCTIs) {
        this.staticFieldMap = staticFieldMap;
        this.classInfo = classInfo;
        this.specialCTIs = specialCTIs;
        size = calculateSize();
    }

    /**
     * For example, references 8 + static map 6 + bitmaps 3 + special CTIs 12 + header 8 give 37,
     * which is padded to 40.
     */
    private int calculateSize(){
        int s = 0;
        s += classInfo.sizeReferences();
        s += staticFieldMap.size();
        s += classInfo.sizeBitMaps();
        s += specialCTIs.size();
        s += 2 * 4; // include GCInfoHeader
        while (s % 4 != 0){
            s++; // pad to a multiple of 4
        }
        return s;
    }

    public byte[] getBytes(){
        ByteBuffer bb = ByteBuffer.allocate(size);
        // The header's first int is the padded total, so it counts the header itself.
        bb.putInt(size);
        bb.putInt(encodeGCThreadNeed());
        bb.put(specialCTIs.getBytes());
        bb.put(classInfo.getBytesReferences());
        bb.put(staticFieldMap.getBytes());
        bb.put(classInfo.getBytesBitMaps());
        // Writes zeros up to the end for the padding bytes that calculateSize added.
        for(int r = bb.remaining(); r > 0; r--){
            bb.put((byte) 0);
        }
        return bb.array();
    }

    public int size(){
        return size;
    }

    /**
     * Bit 0 is set when special CTIs report a reference and bit 1 when some finalizer is
     * non-empty; both together give 3.
     */
    private int encodeGCThreadNeed(){
        int need = 0;
        if(specialCTIs.referenceOccurs()){
            need = need | (1<<0);
        }
        if(classInfo.finalizeOccurs()){
            need = need | (1<<1);
        }
        return need;
    }

    /**
     * CTIs at or past the end of the class list, such as interfaces, report an empty finalizer.
     */
    public boolean finalizerEmpty(int CTI){
        if(CTI < classInfo.getClassList().size()){
            GCInfoClassEntry g = classInfo.getClassList().get(CTI);
            return g.isFinalizerEmpty();
        }
        return true;
    }

    @Override
    public void print() {
        print(System.out);
    }

    /**
     * If the writer's stream cannot be opened, a stack trace is printed and nothing else.
     */
    @Override
    public void print(MyWriter myWriter) {
        try {
            print(myWriter.getPrintStream());
        } catch (FileNotFoundException e){
            e.printStackTrace();
        }
    }

    @Override
    public void print(PrintStream printStream){
        String[] columnNames = {"Numeration", "SourceClass", "FieldName", "Type"};
        printStream.append("STATICFIELDS\n\n");
        Object[] field_infos = staticFieldMap.getStaticInformation();
        for (Object field_info : field_infos){
            printStream.append((CharSequence) field_info);
        }
        TextTable tt_staticfields = new TextTable(columnNames, staticFieldMap.getPrintableContents());
        tt_staticfields.printTable(printStream, 0);
        printStream.append("\n\n");

        String[] classFieldColumnNames = {"Numeration", "FieldName", "Type"};
        ArrayList<GCInfoClassEntry> classList = classInfo.getClassList();
        printStream.append("GCClassInfo\n\n");
        printStream.append("RMTI finalize: " + classInfo.getRMTIfinalize() + "\n\n");
        for(GCInfoClassEntry entry : classList){
            Object[] class_infos = classInfo.getClassInstanceInformation(entry.getCTI());
            for (Object class_info : class_infos){
                printStream.append((CharSequence) class_info);
            }
            TextTable tt_classfields = new TextTable(classFieldColumnNames, classInfo.getPrintableContents(entry.getCTI()));
            tt_classfields.printTable(printStream, 0);
            printStream.append("\n\n");
        }

        printStream.append("SPECIAL CTIS\n\n");
        String[] specialCTIColumnNames = {"Name", "CTI", "Existent"};
        TextTable tt_specialCTIs = new TextTable(specialCTIColumnNames, specialCTIs.getPrintableContents());
        tt_specialCTIs.printTable(printStream, 0);
        printStream.append("\n\n");

        printStream.append("GCInfo Format\n");
        printStream.append("Size of GCInfo format: " + this.size() + " Byte\n\n");
        byte[] gcInfo = getBytes();
        int offset = 0;
        printStream.append("GCInfoHeader\n\n");
        // These section starts mirror getBytes: an 8-byte header, then the special CTIs, then the
        // references with their odd-count pad. 8 bytes of special CTIs and 3 classes give starts
        // 8, 16 and 24. The last range prints everything from the static field map to the end
        // under the BitMaps heading.
        int startOffsetSpecialCTIs = offset + 4 * 2; // size + flags;
        int startOffsetClassRef = startOffsetSpecialCTIs + specialCTIs.size();
        int startOffsetBitMapOffsets = startOffsetClassRef + classList.size() * 2 + (classList.size() % 2) * 2; // eventually add the 2 alignment bytes

        for(int i = offset; i < startOffsetSpecialCTIs; i +=4 ){
            printStream.append(GCInfo.getHexString(Arrays.copyOfRange(gcInfo, i, i + 4)));
            printStream.append("\n");
        }

        printStream.append("\nSpecialCTIs \n");

        for(int i = startOffsetSpecialCTIs; i < startOffsetClassRef; i +=4 ){
            printStream.append(GCInfo.getHexString(Arrays.copyOfRange(gcInfo, i, i + 4)));
            printStream.append("\n");
        }

        printStream.append("\nCTI to Bitmaps Offset\n");

        for(int i = startOffsetClassRef; i < startOffsetBitMapOffsets; i +=4 ){
            printStream.append(GCInfo.getHexString(Arrays.copyOfRange(gcInfo, i, i + 4)));
            printStream.append("\n");
        }

        printStream.append("\nBitMaps\n");

        for(int i = startOffsetBitMapOffsets; i < size(); i +=4 ){
            printStream.append(GCInfo.getHexString(Arrays.copyOfRange(gcInfo, i, i + 4)));
            printStream.append("\n");
        }
        printStream.flush();
    }

    ///////////////////
    // helper method //
    ///////////////////

    public static String getHexString(byte[] inArray) {
        // Writes two uppercase hex digits per byte. Formatter treats a negative byte as unsigned,
        // so (byte) 0xB1 prints as B1.
        StringBuffer out = new StringBuffer();
        for (byte b : inArray) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }


}
