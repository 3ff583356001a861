package converter.classloader.classfileinformations.constantpoolentries;

import converter.classloader.util.UnsignedConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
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
        // Reads the two-byte length prefix, unsigned, and that many bytes of modified UTF-8, the
        // encoding of class files, which are decoded together as DataInput does.
        this.length = buffer.getShort();
        byte[] bytes = new byte[2 + UnsignedConverter.shortToInt(length)];
        ByteBuffer.wrap(bytes).putShort(length);
        buffer.get(bytes, 2, bytes.length - 2);
        try {
            this.utf8 = new DataInputStream(new ByteArrayInputStream(bytes)).readUTF();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public byte[] getBytes() {
        // The length prefix and the modified UTF-8 bytes, written as DataOutput does, so they are
        // the bytes that were read.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            new DataOutputStream(b).writeUTF(utf8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return b.toByteArray();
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
