/*
 * Mutable record of one class's GC data, keyed by name and CTI. ClassInfoCreator fills it in step
 * by step, and ClassInfo reads it when writing the reference table and the bitmaps.
 */
package converter.axt.contents.infosection;

import java.util.ArrayList;

public class GCInfoClassEntry {

    private String name;
    private int cti;
    private int bitMapOffset;
    /**
     * Reference bits packed most significant bit first; null until setBitMap is called.
     */
    private byte[] bitMapBytes;
    private ArrayList<Boolean> bitMapBoolean;
    private boolean finalizerEmpty;
    private boolean bitMapEmpty;

    public GCInfoClassEntry(String name, int CTI) {
        this.name = name;
        this.cti = CTI;
    }

    /**
     * Packs the entry into 16 bits. Bits 0 to 13 hold the bitmap offset, and values above 16383
     * are cut off. Bit 15 flags an empty finalizer and bit 14 an empty bitmap. XOR works as a set
     * here because the mask leaves both bits clear. Offset 9 with an empty finalizer gives 0x8009.
     */
    public short getFormattedReference(){
        int formatted = bitMapOffset & 0b0011111111111111;
        if(finalizerEmpty){
            formatted = formatted ^ 0b1000000000000000;
        }
        if(bitMapEmpty){
            formatted = formatted ^ 0b0100000000000000;
        }
        return (short) formatted;
    }

    ////////////////////////////////////////////////
    // Setters                                    //
    ////////////////////////////////////////////////

    public void setBitMapEmpty(boolean bitMapEmpty) {
        this.bitMapEmpty = bitMapEmpty;
    }

    public void setFinalizerEmpty(boolean finalizerEmpty) {
        this.finalizerEmpty = finalizerEmpty;
    }

    public void setBitMapOffset(int bitMapOffset) {
        this.bitMapOffset = bitMapOffset;
    }

    public void setBitMap(byte[] bitMapBytes, ArrayList<Boolean> bitMapBoolean){
        this.bitMapBytes = bitMapBytes;
        this.bitMapBoolean = bitMapBoolean;
    }

    ////////////////////////////////////////////////
    // Getters                                    //
    ////////////////////////////////////////////////

    public String getName() {
        return name;
    }

    public int getCTI() {
        return cti;
    }

    public boolean isFinalizerEmpty() {
        return finalizerEmpty;
    }

    public boolean isBitMapEmpty() {
        return bitMapEmpty;
    }

    public int getBitMapOffset() {
        return bitMapOffset;
    }

    public byte[] getBitMapBytes() {
        return bitMapBytes;
    }


    public ArrayList<Boolean> getBitMapBoolean() {
        return bitMapBoolean;
    }
}
