/*
 * Holds a constant-pool entry built with tag 0x10 that stores one two-byte descriptor index.
 * getBytes writes only that index, big-endian and without the tag byte, and getReferences reports
 * it as the entry's single pool reference. copy returns a new entry with the same index, so a
 * later package-private setDescriptorIndex on one does not change the other.
 */
package converter.classloader.classfileinformations.constantpoolentries;

import java.nio.ByteBuffer;

/**
 * Entry for MethodTypeInfo
 * 
 * 
 */
public class MethodTypeEntry extends Entry {

    private short descriptorIndex;

    /**
     * Constructor for MethodTypeEntry
     * 
     * @param descriptorIndex
     */
    protected MethodTypeEntry(short descriptorIndex) {
        super((byte) 0x10);
        this.descriptorIndex = descriptorIndex;
    }

    @Override
    public byte[] getBytes() {
        // Example: index 300 (0x012C) gives {0x01, 0x2C}.
        ByteBuffer b = ByteBuffer.allocate(2);
        b.putShort(descriptorIndex);
        return b.array();
    }

    public short getDescriptorIndex() {
        return descriptorIndex;
    }

    @Override
    public short[] getReferences() {
        return new short[] { descriptorIndex };
    }

    @Override
    Entry copy() {
        return new MethodTypeEntry(descriptorIndex);
    }

    @Override
    public String toString() {
        return "Type: MethodTypeEntry\t\tDescriptorIndex: " + descriptorIndex
                + "\n";
    }

    void setDescriptorIndex(short descriptorIndex) {
        this.descriptorIndex = descriptorIndex;
    }

}
