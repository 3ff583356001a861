/*
 * Counts the entries of one constant pool by kind. The constructor walks the pool's entry list
 * once. It tests each entry against every entry class with separate instanceof checks and splits
 * number entries by their tag. The tallies go into a fifteen-slot array addressed by the public
 * index constants. getNumberOf reads one slot, and toString prints every kind and the total.
 */
package converter.classloader.test;

import converter.classloader.classfileinformations.ConstantPool;
import converter.classloader.classfileinformations.constantpoolentries.ClassEntry;
import converter.classloader.classfileinformations.constantpoolentries.Entry;
import converter.classloader.classfileinformations.constantpoolentries.FieldRefEntry;
import converter.classloader.classfileinformations.constantpoolentries.InterfaceMethodRefEntry;
import converter.classloader.classfileinformations.constantpoolentries.InvokeDynamicEntry;
import converter.classloader.classfileinformations.constantpoolentries.MethodHandleEntry;
import converter.classloader.classfileinformations.constantpoolentries.MethodRefEntry;
import converter.classloader.classfileinformations.constantpoolentries.MethodTypeEntry;
import converter.classloader.classfileinformations.constantpoolentries.NameAndTypeEntry;
import converter.classloader.classfileinformations.constantpoolentries.NumberEntry;
import converter.classloader.classfileinformations.constantpoolentries.StringEntry;
import converter.classloader.classfileinformations.constantpoolentries.Utf8Entry;

public class ConstantPoolStats {

    /**
     * These are array positions for getNumberOf. SUM is slot 0 and the kinds fill slots 1 to 14,
     * so the array needs 15 slots. An index outside 0 to 14 throws ArrayIndexOutOfBoundsException.
     */
    public static final int SUM = 0;
    public static final int UTF8 = 1;
    public static final int FIELD_REF = 2;
    public static final int CLASS = 3;
    public static final int INTERFACE_METHOD = 4;
    public static final int INVOKE_DYNAMIC = 5;
    public static final int METHOD_TYPE = 6;
    public static final int NAME_AND_TYPE = 7;
    public static final int INTEGER = 8;
    public static final int FLOATING = 9;
    public static final int DOUBLE = 10;
    public static final int LONG = 11;
    public static final int STRING = 12;
    public static final int METHOD_HANDLE = 13;
    public static final int METHOD_REF = 14;

    private int[] numbers;

    public ConstantPoolStats(ConstantPool cp) {
        // Slots start at zero, so a kind absent from the pool reads 0, and an empty pool gives 0
        // everywhere, SUM included.
        numbers = new int[15];
        // SUM holds the list size, so it counts each long or double once.
        numbers[SUM] = cp.getEntriesAsList().size();
        // The checks are not exclusive. An entry matching several tested classes raises each
        // matching slot, and an entry matching none raises only SUM, so the kind counts need not
        // add up to SUM.
        for (Entry entry : cp.getEntriesAsList()) {
            if (entry instanceof Utf8Entry) {
                numbers[UTF8]++;
            }
            if (entry instanceof FieldRefEntry) {
                numbers[FIELD_REF]++;
            }
            if (entry instanceof ClassEntry) {
                numbers[CLASS]++;
            }
            if (entry instanceof InterfaceMethodRefEntry) {
                numbers[INTERFACE_METHOD]++;
            }
            if (entry instanceof InvokeDynamicEntry) {
                numbers[INVOKE_DYNAMIC]++;
            }
            if (entry instanceof MethodHandleEntry) {
                numbers[METHOD_HANDLE]++;
            }
            if (entry instanceof MethodRefEntry) {
                numbers[METHOD_REF]++;
            }
            if (entry instanceof MethodTypeEntry) {
                numbers[METHOD_TYPE]++;
            }
            if (entry instanceof NameAndTypeEntry) {
                numbers[NAME_AND_TYPE]++;
            }
            if (entry instanceof StringEntry) {
                numbers[STRING]++;
            }
            // A NumberEntry is counted by its tag rather than by the class of its value. One with
            // a tag outside 3 to 6 adds to no kind slot.
            if (entry instanceof NumberEntry) {
                // Tags 3 to 6 are Integer, Float, Long and Double.
                if (entry.getTag() == 3) {
                    numbers[INTEGER]++;
                }
                if (entry.getTag() == 4) {
                    numbers[FLOATING]++;
                }
                // Example: a pool holding one long and one double raises LONG and DOUBLE by one
                // each.
                if (entry.getTag() == 5) {
                    numbers[LONG]++;
                }
                if (entry.getTag() == 6) {
                    numbers[DOUBLE]++;
                }
            }
        }
    }

    public int getNumberOf(int index) {
        return numbers[index];
    }

    /**
     * Prints the kinds in a fixed order that differs from the index order, with SUM last; the tabs
     * only align the columns.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Constant Pool Stats: \n\n");
        sb.append("Class Entries:\t\t\t").append(numbers[CLASS]);
        sb.append("\nField Ref Entries:\t\t").append(numbers[FIELD_REF]);
        sb.append("\nMethod Ref Entries:\t\t").append(numbers[METHOD_REF]);
        sb.append("\nInterface Method Ref Entries:\t").append(
                numbers[INTERFACE_METHOD]);
        sb.append("\nMethod Handle Entries:\t\t").append(
                numbers[METHOD_HANDLE]);
        sb.append("\nMethod Type Entries:\t\t").append(numbers[METHOD_TYPE]);
        sb.append("\nInvoke Dynamic Entries:\t\t").append(
                numbers[INVOKE_DYNAMIC]);
        sb.append("\nName And Type Entries:\t\t").append(numbers[NAME_AND_TYPE]);

        sb.append("\nInteger Entries:\t\t").append(numbers[INTEGER]);
        sb.append("\nFloat Entries:\t\t\t").append(numbers[FLOATING]);
        sb.append("\nLong Entries:\t\t\t").append(numbers[LONG]);
        sb.append("\nDouble Entries:\t\t\t").append(numbers[DOUBLE]);

        sb.append("\nString Entries:\t\t\t").append(numbers[STRING]);
        sb.append("\nUtf8 Entries:\t\t\t").append(numbers[UTF8]);
        sb.append("\nSUM:\t\t\t\t").append(numbers[SUM]);
        return sb.toString();
    }

}
