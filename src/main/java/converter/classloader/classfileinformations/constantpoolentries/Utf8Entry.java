package converter.classloader.classfileinformations.constantpoolentries;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Entry for UTF8Info
 * 
 * 
 */
public class Utf8Entry extends Entry {

    private short length;
    private String utf8;

    /**
     * Private Constructor for Util8Entry used by copy()
     * 
     * @param length
     * @param utf8
     */
    private Utf8Entry(short length, String utf8) {
        // Used by copy() so the stored length is kept without rereading bytes.
        super((byte) 0x01);
        this.length = length;
        this.utf8 = utf8;
    }

    /**
     * Constructor for Utf8 Entries
     * 
     * @param buffer
     *            a ByteBuffer from which the values of an Utf8 Entrie are read
     */
    Utf8Entry(ByteBuffer buffer) {
        super((byte) 0x01);
        StringBuffer sb = new StringBuffer();
        // Reads the two-byte length prefix; lengths above 32767 come out negative and the loop
        // below reads nothing.
        this.length = buffer.getShort();
        for (int i = 0; i < length; i++) {
            // Each byte becomes one char, so multi-byte sequences are split into separate chars
            // rather than decoded.
            sb.append((char) buffer.get());
        }
        this.utf8 = sb.toString();
    }

    @Override
    public byte[] getBytes() {
        byte[] utf8bytes;
        try {
            // Re-encoding chars that came from bytes of 128 or more yields more bytes than were
            // read, so the result can be longer than length says.
            utf8bytes = utf8.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this fallback of zero bytes is not reached in
            // practice.
            utf8bytes = new byte[length];
        }
        // two bytes for the length prefix
        ByteBuffer b = ByteBuffer.allocate(utf8bytes.length + 2);
        // The prefix written is the stored length, not the length of the encoded bytes.
        b.putShort(length);
        b.put(utf8bytes);
        return b.array();
    }

    public short getLength() {
        return length;
    }

    public String getUtf8() {
        return utf8;
    }

    @Override
    public short[] getReferences() {
        // Utf8 entries point at no other pool entries.
        return new short[0];
    }

    @Override
    Entry copy() {
        return new Utf8Entry(length, utf8);
    }

    @Override
    public String toString() {
        return "Type: Utf8Entry\t\tLength: " + length + "\t\tString: " + utf8
                + "\n";
    }

}
