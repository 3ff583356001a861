/*
 * Summarises one parsed class file. The constructor counts its fields and methods, split by the
 * STATIC access flag, into a four-slot array. It also builds a ConstantPoolStats for the class's
 * pool and records the class name. getNumberOf reads a slot by one of the four index constants,
 * getNumberOfCPEntries forwards to the pool stats' SUM, and toString prints the counts followed by
 * the pool stats. Equality and hashing use only the class name, so two stats for the same class
 * compare equal even when their counts differ.
 */
package converter.classloader.test;

import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.classfileinformations.FieldEntry;
import converter.classloader.classfileinformations.FieldFlagsEnum;
import converter.classloader.classfileinformations.MethodEntry;
import converter.classloader.classfileinformations.MethodFlagsEnum;

import java.util.ArrayList;

public class ClassFileStats {

    private String className;

    /**
     * These are slot positions in numbers, and getNumberOf expects one of them; any value outside
     * 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public static final int DYN_METH = 0;
    public static final int STAT_METH = 1;
    public static final int DYN_FIELDS = 2;
    public static final int STAT_FIELDS = 3;

    private int[] numbers;

    ConstantPoolStats cpStats;

    public ClassFileStats(ClassFile cf) {
        numbers = new int[4];
        ArrayList<FieldEntry> fields = cf.getFields().getEntries();
        ArrayList<MethodEntry> methods = cf.getMethods().getEntries();
        for (FieldEntry item : fields) {
            int index;
            // A member without the STATIC flag is counted as dynamic, so every field and method
            // lands in exactly one of the two slots.
            if (item.getAf().is(FieldFlagsEnum.STATIC)) {
                index = STAT_FIELDS;
            } else {
                index = DYN_FIELDS;
            }
            numbers[index]++;
        }
        for (MethodEntry item : methods) {
            int index;
            if (item.getAf().is(MethodFlagsEnum.STATIC)) {
                index = STAT_METH;
            } else {
                index = DYN_METH;
            }
            numbers[index]++;
        }
        cpStats = new ConstantPoolStats(cf.getCp());
        className = cf.getClassName();
    }

    public int getNumberOf(int index) {
        return numbers[index];
    }

    public int getNumberOfCPEntries() {
        return cpStats.getNumberOf(ConstantPoolStats.SUM);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Class: ");
        sb.append(className);
        sb.append("\n\n");
        sb.append("\nDynamic Fields:\t\t");
        sb.append(numbers[DYN_FIELDS]);
        sb.append("\nStatic Fields:\t\t");
        sb.append(numbers[STAT_FIELDS]);
        sb.append("\nDynamic Methods:\t");
        sb.append(numbers[DYN_METH]);
        sb.append("\nStatic Methods:\t\t");
        sb.append(numbers[STAT_METH]);
        sb.append("\n\n");
        sb.append(cpStats);
        return sb.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash depends on className alone, matching equals; a null name hashes to 31 (31 * 1 +
        // 0).
        result = prime * result + ((className == null) ? 0 : className.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ClassFileStats other = (ClassFileStats) obj;
        if (className == null) {
            if (other.className != null)
                return false;
        } else if (!className.equals(other.className))
            return false;
        return true;
    }

}
