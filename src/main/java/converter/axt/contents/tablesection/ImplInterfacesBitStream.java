/*
 * Marks which interfaces a class implements, one boolean per interface index, in a bit set of
 * fixed length. It serialises that set to bytes with the most significant bit first. The length is
 * static: calculateSize must run before streams are built, and InterfaceTableSection's constructor
 * does this. Streams compare by content, and print writes them as a string of 0s and 1s.
 */
package converter.axt.contents.tablesection;

import converter.classloader.test.MyWriter;
import converter.classloader.test.Printable;

import java.io.FileNotFoundException;
import java.io.PrintStream;

public class ImplInterfacesBitStream implements Printable{

    /**
     * The length is shared by every instance and is set by each conversion, so all its streams
     * have the same size and can be compared bit for bit. A stream created before calculateSize
     * has length 0.
     */
    static int bitStreamLength;
    /**
     * Always exactly bitStreamLength entries long, as fixed when the stream was created.
     */
    private boolean[] bitStream;

    public ImplInterfacesBitStream(){
        bitStream = new boolean[bitStreamLength];
        for (int i = 0; i<bitStreamLength; i++){
            bitStream[i] = false;
        }
    }
    public static void calculateSize(int numberOfInterfaces){
        // Each call sets the length anew for its interface count, so a later conversion in the
        // same program gets streams of its own size.
        int numOfIntFaces = numberOfInterfaces;
        // Rounds the count up to a multiple of 32 so that each stream fills whole 32-bit words: 5
        // interfaces give 32 bits, 33 give 64, and 0 stays 0.
        while(numOfIntFaces % 32 !=0){
            numOfIntFaces = numOfIntFaces + 1;
        }
        bitStreamLength = numOfIntFaces;
    }

    public boolean getBit(int index){
        if (index >= bitStreamLength || index < 0){
            return false;
        }
        return bitStream[index];
    }

    public byte[] getBytes(){
        // Bit i goes to byte i/8 under mask 128>>>(i%8). For example, bit 9 sets 0x40 in byte 1. A
        // byte is stored only after its eighth bit, which works because the length is a multiple
        // of 32.
        byte[] bytes = new byte[bitStreamLength>>>3];
        byte b = 0;
        int index = 0;
        int shift;
        for (int i = 0; i<bitStream.length; i++){
            if (bitStream[i]){
                shift = 128 >>> (i%8);
                b = (byte) (b | shift);
            }
            if ((i%8)==7){
                bytes[index] = b;
                index++;
                b = 0;
            }
        }
        return bytes;
    }

    /**
     * True only when exactly one bit, the given index, is set and every other bit is clear; an
     * index out of range gives false.
     */
    public boolean implementsOnly(int index){
        if (index >= bitStreamLength || index < 0){
            return false;
        }
        for (int i = 0; i<bitStream.length; i++){
            if (bitStream[i] != (i==index)){
                return false;
            }
        }
        return true;
    }

    @Override
    public void print() {
        print(System.out);
    }

    @Override
    public void print(PrintStream pStream) {
        pStream.append(this.toString());
    }

    @Override
    public void print(MyWriter writer) {
        try {
            print(writer.getPrintStream());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Index must lie in 0..bitStreamLength-1, or the array access throws.
     */
    public void setInterface(int index){
        bitStream[index] = true;
    }

    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();
        for (boolean b : bitStream){
            if (b){
                sb.append("1");
            } else {
                sb.append("0");
            }
        }
        return sb.toString();
    }

    /**
     * Compares all bitStreamLength positions, reading the other stream through getBit, so its
     * out-of-range positions count as false.
     */
    public boolean equals(Object obj){
        if (obj instanceof ImplInterfacesBitStream){
            ImplInterfacesBitStream that = (ImplInterfacesBitStream) obj;
            for (int i = 0; i<bitStreamLength; i++){
                if (this.bitStream[i] != that.getBit(i)){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * With 64 bits this gives 8 bytes or 2 words; word offsets elsewhere are built from
     * getLengthInWords.
     */
    public static int getLengthInBytes() {
        return bitStreamLength>>>3;
    }

    public static int getLengthInWords() {
        return bitStreamLength>>>5;
    }
}
