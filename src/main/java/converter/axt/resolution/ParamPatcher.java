package converter.axt.resolution;

import converter.axt.contents.AxtFile;
import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.contents.tablesection.ClassTable;
import converter.axt.contents.tablesection.ClassTableEntry;
import converter.axt.contents.tablesection.MethodTableEntry;
import converter.axt.contents.tablesection.StaticMethodTable;
import converter.axt.resolutioninfo.AxtFileInfo;
import converter.axt.resolutioninfo.StaticFieldTableInfo;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.classfileinformations.constantpoolentries.ClassEntry;
import converter.classloader.classfileinformations.constantpoolentries.ConstantPoolEntryCreator;
import converter.classloader.classfileinformations.constantpoolentries.Entry;
import converter.classloader.classfileinformations.constantpoolentries.FieldRefEntry;
import converter.classloader.classfileinformations.constantpoolentries.InterfaceMethodRefEntry;
import converter.classloader.classfileinformations.constantpoolentries.MethodRefEntry;
import converter.classloader.classfileinformations.constantpoolentries.NameAndTypeEntry;
import converter.classloader.classfileinformations.constantpoolentries.NumberEntry;
import converter.classloader.classfileinformations.constantpoolentries.StringEntry;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.classloader.test.Pair;
import converter.classloader.util.JcfConstants;
import converter.classloader.util.UnsignedConverter;
import converter.util.AxtByteCode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rewrites the constant-pool operands of one instruction into resolved values such as table
 * indexes, handles or offsets, which are written over the operand bytes.
 */
public class ParamPatcher
{
    private AxtFile axtFile;
    private AxtFileInfo info;
    private PoolJoiner pJoiner;
    private String currentClass;
    //class files by class name
    private HashMap<String, ClassFile> classes;

    /**
     *
     * Initializes object for patching params, if needed
     *
     * @param axtFile - AxtFile, which needs patching
     * @param info - AxtFileInfo with necessary information, which ensure correct patching
     */
    public ParamPatcher(AxtFile axtFile, AxtFileInfo info, HashMap<String, ClassFile> classes)
    {
        // The joiner comes from the info object, so pool indexes and resolutions refer to the same
        // joined constant pool.
        this.axtFile = axtFile;
        this.info = info;
        this.pJoiner = info.getPoolJoiner();
        this.classes = classes;
    }

    /**
     *
     * This method makes sure, that all params, which needs patching are patched, thus prepared
     * for resolving.
     *
     * @param bytes - bytecode to patch params in
     * @param className - name of the class, where currently stands
     * @return bytes with possibly patched params
     * @throws NoCorrectCPIndexException
     */
    public byte[] patchParams(byte[] bytes, String className)
            throws NoCorrectCPIndexException
    {
        // Stored in a field because every resolve method maps indexes through the pool of this
        // class.
        currentClass = className;
        // Only the operand bytes are patched, and the opcode byte is never changed. The returned
        // array is just the operands, one byte shorter than the input.
        byte[] params = getParams(bytes);
        // Any opcode not listed here returns its operands unchanged.
        switch (bytes[0])
        {
            case (byte)0xb2:                //getStatic
            case (byte)0xb3:                //putStatic
                params = resolveStaticField(params);
                break;
            case (byte)0xb4:                //getField
            case (byte)0xb5:                //putField
                params = resolveDynamicField(params);
                break;
            case (byte)0xb6:                //invokeVirtual
                params = resolveInvokeVirtual(params);
                break;
            case (byte)0xb7:                //invokeSpecial
                params = resolveInvokeSpecial(params);
                break;
            case (byte)0xb8:                //invokeStatic
                params = resolveInvokeStatic(params);
                break;
            case (byte)0xb9:                //invokeInterface
                params = resolveInvokeInterface(params);
                break;
            case (byte)0xbb:                //NEW
            case (byte)0xc0:                //CHECKCAST
            case (byte)0xc1:                //INSTANCEOF
                params = resolveClassRef(params);
                break;
            case (byte)0xbc:                //NEWARRAY
                params = resolveNewArray(params);
                break;
            case (byte)0xbd:                //ANEWARRAY
                params = resolveANewArray(params);
                break;
            case (byte)0xc5:                //MULTIANEWARRAY
                params = resolveMultiANewArray(params);
                break;
            // LDC with a one-byte index is not handled here. Only the wide forms carry two index
            // bytes that can be rewritten.
            case (byte)0x13:                //LDCW
            case (byte)0x14:                //LDC2
                params = resolveLDC(params);
                break;
        }
        return params;
    }

    /**
     * Resolves the element class and then looks up the array type, so that the operand names the
     * created array type rather than its element.
     */
    private byte[] resolveANewArray(byte[] params)
            throws NoCorrectCPIndexException
    {
        // params contains: ClassRef
        int index = pJoiner.getNewIndex(currentClass, UnsignedConverter.byteToInt(params));

        //the created array has one dimension more than its element type
        String name = pJoiner.getClassNameFromClassRef(index);
        // For example, an element class A gives the array class [A, and an element [A gives [[A.
        name = JcfConstants.addArrayDimension(name);

        // The resolution is written big-endian into two bytes, so only the low 16 bits survive.
        int resolved = info.getClassResolution(name);

        //we are writing here resoultion depending on the lenght of byte code param
        return fillResolved(params, UnsignedConverter.intToByte(resolved >> 8),
                UnsignedConverter.intToByte(resolved));
    }

    /**
     * Shared by NEW, CHECKCAST and INSTANCEOF, which all carry one two-byte class reference.
     */
    private byte[] resolveClassRef(byte[] params)
            throws NoCorrectCPIndexException
    {
        // params contains: ClassRef
        int index = pJoiner.getNewIndex(currentClass, UnsignedConverter.byteToInt(params));
        String s = pJoiner.getClassNameFromClassRef(index);

        int resolved = info.getClassResolution(s);

        //we are writing here resoultion depending on the lenght of byte code param
        return fillResolved(params, UnsignedConverter.intToByte(resolved >> 8),
                UnsignedConverter.intToByte(resolved));
    }

    /**
     * The four operand bytes are replaced by one packed 32-bit word. The instruction's count and
     * zero bytes are overwritten too.
     */
    private byte[] resolveInvokeInterface(byte[] params)
            throws NoCorrectCPIndexException
    {
        // params contains: interfaceMethodRef
        int nameAndTypeIndex = UnsignedConverter.byteToInt(params[0], params[1]);

        int index = pJoiner.getNewIndex(currentClass, nameAndTypeIndex);
        InterfaceMethodRefEntry iMRef = ConstantPoolEntryCreator.getInterfaceMethodRefEntry(
                pJoiner.getJoinedPool(), index);

        NameAndTypeEntry nameAndType = ConstantPoolEntryCreator.getNameAndTypeEntry(pJoiner.getJoinedPool(),
                UnsignedConverter.shortToInt(iMRef.getNameAndTypeIndex()));

        String className = pJoiner.getClassNameFromClassRef(iMRef.getClassIndex());

        Pair<Integer, Integer> p = new Pair<Integer, Integer>(UnsignedConverter.shortToInt(nameAndType.getNameIndex()),
                UnsignedConverter.shortToInt(nameAndType.getDescriptorIndex()));
        int methodResolution = info.getMethodResolution(className, p);

        //interface offset - beginning of interfaces in classTable is offset
        int interfaceOffset = info.getClassResolution(className) - info.getInterfacesOffset();

        // The true flag is passed to getNumOfArgs for interface calls. Its effect on the count is
        // not shown here.
        int args = JcfConstants.getNumOfArgs(pJoiner.getUtf8(nameAndType.getDescriptorIndex()), true);

        //-1 means error, class info not found
        if (methodResolution == -1)
        {
            System.out.println("ClassOfError: " + currentClass + " ||| Class: " + className + " , Name: " +
                    pJoiner.getUtf8(p.getLeft()) + " , Descr: " + pJoiner.getUtf8(p.getRight()));
        }

        // packs 6 bits of argument count, 10 bits of interface offset and 16 bits of method resolution
        int methodCombination = 0;
        // Each field is masked before shifting. With args 3, interfaceOffset 5 and
        // methodResolution 0x0012 the word is 0x0C050012.
        methodCombination |= (0x3f & (args)) << 26;
        methodCombination |= (0x3ff & interfaceOffset) << 16;
        methodCombination |= 0xffff & methodResolution;


        //we are writing here resolution
        return fillResolved(
                params,
                UnsignedConverter.intToByte(methodCombination >>> 24),
                UnsignedConverter.intToByte(methodCombination >>> 16),
                UnsignedConverter.intToByte(methodCombination >>> 8),
                UnsignedConverter.intToByte(methodCombination));
    }

    /**
     * Writes an absolute method-table slot: the method's resolution plus the start of that class's
     * method table.
     */
    private byte[] resolveInvokeSpecial(byte[] params)
            throws NoCorrectCPIndexException
    {
        // params contains: methodRef
        int methodRefIndex = UnsignedConverter.byteToInt(params);

        int index = pJoiner.getNewIndex(currentClass, methodRefIndex);
        MethodRefEntry mRef = ConstantPoolEntryCreator.getMethodRefEntry(pJoiner.getJoinedPool(), index);
        //descriptor and name of the method, we called
        NameAndTypeEntry nameAndType = ConstantPoolEntryCreator.getNameAndTypeEntry(pJoiner.getJoinedPool(),
                            UnsignedConverter.shortToInt(mRef.getNameAndTypeIndex()));
        String className = pJoiner.getClassNameFromClassRef(mRef.getClassIndex());

        Pair<Integer, Integer> p = new Pair<Integer, Integer>(UnsignedConverter.shortToInt(nameAndType.getNameIndex()),
                UnsignedConverter.shortToInt(nameAndType.getDescriptorIndex()));
        int resolution = info.getMethodResolution(className, p);

        //we are adding offset of the methodTable and resolution of the method
        //resolution is beginning of the methodTable + resolution of method
        int methodInTrackerAddress = resolution + info.getMethodTableOffset(className);
        //we are writing here resolution
        return fillResolved(params, UnsignedConverter.intToByte(methodInTrackerAddress >>> 8),
                UnsignedConverter.intToByte(methodInTrackerAddress));
    }

    /**
     * The static lookup is tried first. When it fails, the superclasses are searched in order,
     * because an invokestatic may name a subclass of the class that declares the method.
     */
    private byte[] resolveInvokeStatic(byte[] params)
            throws NoCorrectCPIndexException
    {
        // params contains: methodRef
        int methodRefIndex = UnsignedConverter.byteToInt(params);

        //byteToInt is because of conversion byte to int, because of byte is signed
        int index = pJoiner.getNewIndex(currentClass, methodRefIndex);
        MethodRefEntry mRef = ConstantPoolEntryCreator.getMethodRefEntry(pJoiner.getJoinedPool(), index);
        //descriptor and name of the method, we called
        NameAndTypeEntry nameAndType = ConstantPoolEntryCreator.getNameAndTypeEntry(pJoiner.getJoinedPool(),
                                    UnsignedConverter.shortToInt(mRef.getNameAndTypeIndex()));
        //we are looking for right class for this method

        String className = pJoiner.getClassNameFromClassRef(mRef.getClassIndex());
        Pair<Integer, Integer> p = new Pair<Integer, Integer>(UnsignedConverter.shortToInt(nameAndType.getNameIndex()),
                UnsignedConverter.shortToInt(nameAndType.getDescriptorIndex()));
        int resolution = info.getStaticMethodResolution(className, p);
        String methodName = pJoiner.getUtf8(nameAndType.getNameIndex());
        String methodDescr = pJoiner.getUtf8(nameAndType.getDescriptorIndex());

        if (resolution < 0)
        {
            StaticMethodTable smt = axtFile.getTableSection().getStaticMethodTable();
            //search into super static class
            ClassTable ct = axtFile.getTableSection().getClassTable();
            ClassTableEntry ctEntry = ct.getEntry(className);
            // An empty or null super name ends the walk. The loop also stops as soon as a match is
            // found.
            while(ctEntry.getSuperName() != null && ctEntry.getSuperName().length() > 0 && resolution < 0)
            {
                ctEntry = ct.getEntry(ctEntry.getSuperName());

                for (int i = 0; i < smt.getCount(); i++)
                {
                    MethodTableEntry mEntry = smt.getEntry(i);
                    if (mEntry.getClassName().equals(ctEntry.getClassName()) && mEntry.getMethodName().equals(methodName)
                            && mEntry.getMethodDescriptor().equals(methodDescr))
                    {
                        // The static method table's section offset turns the table position into
                        // an absolute resolution.
                        resolution = i + smt.getSectionOffset();
                        break;
                    }

                }

            }
            // If nothing is found, the error is only logged, and -1 is written as 0xffff below.
            if (resolution < 0)
            {
                System.err.println("Error: InvokeStatic target not found (in " + currentClass + "): " + className + "." +
                        methodName + methodDescr);
            }
        }

        //native methods get zero resolution
        if ( AxtByteCode.isNative(className, methodName, methodDescr))
        {
            return fillResolved(params, (byte) 0, (byte) 0);
        }

        //we are writing here resolution
        return fillResolved(params, UnsignedConverter.intToByte(resolution >>> 8),
                UnsignedConverter.intToByte(resolution));
    }

    /**
     * Packs the argument count and a 10-bit method resolution into two bytes.
     */
    private byte[] resolveInvokeVirtual(byte[] params)
            throws NoCorrectCPIndexException
    {
        int methodRefIndex = UnsignedConverter.byteToInt(params);

        //byteToInt is because of conversion byte to int, because of byte is signed
        int index = pJoiner.getNewIndex(currentClass, methodRefIndex);
        MethodRefEntry mRef = ConstantPoolEntryCreator.getMethodRefEntry(pJoiner.getJoinedPool(), index);
        //descriptor and name of the method, we called
        NameAndTypeEntry nameAndType = ConstantPoolEntryCreator.getNameAndTypeEntry(pJoiner.getJoinedPool(),
                            UnsignedConverter.shortToInt(mRef.getNameAndTypeIndex()));

        //getting name of the class - important for method searching

        String className = pJoiner.getClassNameFromClassRef(mRef.getClassIndex());
        Pair<Integer, Integer> p = new Pair<Integer, Integer>(UnsignedConverter.shortToInt(nameAndType.getNameIndex()),
                UnsignedConverter.shortToInt(nameAndType.getDescriptorIndex()));
        int methodResolution = info.getMethodResolution(className, p);
        int args = JcfConstants.getNumOfArgs(pJoiner.getUtf8(nameAndType.getDescriptorIndex()), true);

        //-1 means error, class info not found
        if (methodResolution == -1)
        {
            System.out.println("ClassOfError: " + currentClass + " ||| Class: " + className + " , Name: " +
                    pJoiner.getUtf8(p.getLeft()) + " , Descr: " + pJoiner.getUtf8(p.getRight()));
        }
        // The first byte is the argument count shifted left by 2, plus bits 8 and 9 of the
        // resolution. For args 2 and resolution 0x1A3, the bytes are 0x09 and 0xA3. Only 6 bits of
        // the count fit.
        return fillResolved(params, UnsignedConverter.intToByte((args << 2) | (methodResolution >>> 8 & 3)),
                UnsignedConverter.intToByte(methodResolution));
    }

    /**
     * Writes the instance field's offset within its object. A failed lookup is logged and written
     * as 0xffff.
     */
    private byte[] resolveDynamicField(byte[] params)
            throws NoCorrectCPIndexException
    {
        int fieldRefIndex = UnsignedConverter.byteToInt(params);

        //byteToInt is because of conversion byte to int, because of byte is signed
        int index = pJoiner.getNewIndex(currentClass, fieldRefIndex);
        FieldRefEntry fRef = ConstantPoolEntryCreator.getFieldRefEntry(pJoiner.getJoinedPool(), index);
        //descriptor and name of field
        NameAndTypeEntry nameAndType = ConstantPoolEntryCreator.getNameAndTypeEntry(pJoiner.getJoinedPool(),
                            UnsignedConverter.shortToInt(fRef.getNameAndTypeIndex()));
        String className = pJoiner.getClassNameFromClassRef(fRef.getClassIndex());
        Pair<Integer, Integer> p = new Pair<Integer, Integer>(UnsignedConverter.shortToInt(nameAndType.getNameIndex()),
                UnsignedConverter.shortToInt(nameAndType.getDescriptorIndex()));
        int resolution = info.getFieldOffset(className, p);
        //-1 means error, class info not found
        if (resolution == -1)
        {
            System.out.println("ClassOfError: " + currentClass + " ||| Class: " + className + " , Name: " +
                    pJoiner.getUtf8(p.getLeft()) + " , Descr: " + pJoiner.getUtf8(p.getRight()));
        }
        //we are writing here resolution
        return fillResolved(params, UnsignedConverter.intToByte(resolution >>> 8), UnsignedConverter.intToByte(resolution));
    }

    private byte[] resolveLDC(byte[] params)
    {
        int index = UnsignedConverter.byteToInt(params);
        int newIndex = pJoiner.getNewIndex(currentClass, index);
        //getting yet unresloved constant from poolJoiner
        Entry entry = pJoiner.getEntry(newIndex);
        // Stays -1 for a constant of any other kind, and is then written as 0xffff.
        int intInfo = -1;

        //need to resolve correct resolution for patching

        //resolving string - strings now have reference type
        if (entry instanceof StringEntry)
        {
            // String handles are keyed by the joined-pool index, but numbers and classes use the
            // class's own index.
            intInfo = info.getStringHandle(newIndex);
        }

        //resolving number
        if (entry instanceof NumberEntry)
        {
            intInfo = info.getNumberIndex(currentClass, index);
        }

        //resolving classEntry - reference type, return propper resolution
        if (entry instanceof ClassEntry)
        {
            intInfo = info.getClassObjectIndex(currentClass, index);
        }


        //we are writing here resolution
        return fillResolved(params, UnsignedConverter.intToByte(intInfo >>> 8), UnsignedConverter.intToByte(intInfo));
    }
    /**
     * Only the two class bytes are rewritten. The dimension byte is kept as it was.
     */
    private byte[] resolveMultiANewArray(byte[] params)
            throws NoCorrectCPIndexException
    {
            // params contains: multianewarray split (2 CLASS, 1 DIMENSION)
            int dimensions = UnsignedConverter.byteToInt(params[2]);
            int classRefIndex = UnsignedConverter.byteToInt(params[0], params[1]);

        int index = pJoiner.getNewIndex(currentClass, classRefIndex);
        String name = pJoiner.getClassNameFromClassRef(index);
            //make sure the class name has the requested number of dimensions
            String arrName = checkDimensions(name, dimensions);


            int classInTrackerAddress = info.getClassResolution(arrName);

        return fillResolved(params, UnsignedConverter.intToByte(classInTrackerAddress >> 8),
                UnsignedConverter.intToByte(classInTrackerAddress), params[2]);

    }

    /**
     * The one-byte atype code is replaced by the array class's position relative to the start of
     * the array types in the class table.
     */
    private byte[] resolveNewArray(byte[] params)
    {
        //we replace atype value - type of array of primitive data type defined in JCF/JVM
        String className = null;
        int intInfo = -1;
        // Codes 4 to 11 are the JVM newarray atype values.
        switch (params[0])
        {
            case (byte)4:                      //boolean
                className = "[Z";
                break;
            case (byte)5:                      //char
                className = "[C";
                break;
            case (byte)6:                      //float
                className = "[F";
                break;
            case (byte)7:                      //double
                className = "[D";
                break;
            case (byte)8:                      //byte
                className = "[B";
                break;
            case (byte)9:                      //short
                className = "[S";
                break;
            case (byte)10:                      //int
                className = "[I";
                break;
            case (byte)11:                      //long
                className = "[J";
                break;
            default:
                //unknown type, resolution stays -1
                break;
        }
        if (className != null)
        {
            int classTable = info.getClassResolution(className);

            int arrayOffset = info.getArrayTypeOffset();
            intInfo = classTable - arrayOffset;
        }

        // This writes one byte, so the relative index must fit in 0 to 255. An unknown atype gives
        // 0xff.
        return fillResolved(params, UnsignedConverter.intToByte(intInfo));
    }

    /**
     * The static lookup is tried first. When it fails, the superclasses' static fields are
     * searched, because a getstatic or putstatic may name a subclass of the declaring class.
     */
    private byte[] resolveStaticField(byte[] params)
            throws NoCorrectCPIndexException
    {
        int fieldRefIndex = UnsignedConverter.byteToInt(params);
        //byteToInt is because of conversion byte to int, because of byte is signed
        int index = pJoiner.getNewIndex(currentClass, fieldRefIndex);
        FieldRefEntry fRef = ConstantPoolEntryCreator.getFieldRefEntry(pJoiner.getJoinedPool(), index);
        //descriptor and name of field
        NameAndTypeEntry nameAndType = ConstantPoolEntryCreator.getNameAndTypeEntry(pJoiner.getJoinedPool(),
                            UnsignedConverter.shortToInt(fRef.getNameAndTypeIndex()));
        String className = pJoiner.getClassNameFromClassRef(fRef.getClassIndex());
        Pair<Integer, Integer> p = new Pair<Integer, Integer>(UnsignedConverter.shortToInt(nameAndType.getNameIndex()),
                UnsignedConverter.shortToInt(nameAndType.getDescriptorIndex()));
        int resolution = info.getStaticFieldResolution(className, p);
        String fieldName = pJoiner.getUtf8(nameAndType.getNameIndex());
        String fieldDescr = pJoiner.getUtf8(nameAndType.getDescriptorIndex());
        //if field is in super (not in the class itself) , it is -1 we need to find it in super
        if (resolution < 0)
        {
            ClassTable ct = axtFile.getTableSection().getClassTable();
            StaticFieldTableInfo sft = info.getTableSectionInfo().getFieldTableInfo();
            ClassTableEntry ctEntry = ct.getEntry(className);
            // The walk stops at the first superclass that declares a field with the same name and
            // descriptor.
            while(ctEntry.getSuperName() != null && ctEntry.getSuperName().length() > 0 && resolution < 0)
            {
                ctEntry = ct.getEntry(ctEntry.getSuperName());
                ArrayList<Pair<Integer, Integer>> fields = sft.getFieldsOfClass(ctEntry.getClassName());
                if (fields != null)
                {
                    for (int i = 0; i < fields.size(); i++)
                    {
                        Pair<Integer, Integer> sField = fields.get(i);
                        // Fields are compared by their UTF-8 text, because pool indexes differ
                        // between classes.
                        String name = pJoiner.getUtf8(sField.getLeft());
                        String descr = pJoiner.getUtf8(sField.getRight());
                        if (name.equals(fieldName) && descr.equals(fieldDescr))
                        {
                            resolution = sft.getIndex(ctEntry.getClassName(), sField);
                            break;
                        }
                    }
                }

            }
//TODO: ONLY PARTIAL EXCEPTION HANDLING, Needs complete exception handling by throwing exceptions
            if (resolution < 0)
            {
                System.err.println("Error: PutStatic or GetStatic target not found (in " + currentClass + "): " +
                        className + "." + fieldName + ":" + fieldDescr);
            }
        }

        //we are writing here resolution
        return fillResolved(params, UnsignedConverter.intToByte(resolution >>> 8), UnsignedConverter.intToByte(resolution));
    }

    /**
     *
     * Checks if the array type name starts with the given count of '[', if not, all leading '['
     * are removed and exactly that count of '[' is prepended
     * i.e. ([[A, 2) -> [[A, ([A, 2) -> [[A
     *
     * @param className - name of array type
     * @param dimension - number of dimensions in array
     * @return rectified value
     */
    private String checkDimensions(String className, int dimension)
    {

        // This assumes the name has at least dimension characters; a shorter name throws
        // StringIndexOutOfBoundsException.
        boolean isOK = true;
        //this checks leading '['
        for (int i = 0; i < dimension; i++)
        {
            if (className.charAt(i) != '[')
            {
                isOK = false;
                break;
            }
        }
        if (!isOK) {
            //remove brackets from type
            while (className.charAt(0) == '[')
            {
                className = className.substring(1);
            }
            StringBuffer classNameBuf = new StringBuffer();
            for (int i = 0; i < dimension; i++)
            {
                classNameBuf.append('[');
            }
            classNameBuf.append(className);

            return classNameBuf.toString();
        }
        else
        {
            return className;
        }
    }
    /**
     * Overwrites orig in place and returns the same array. At least orig.length resolution bytes
     * must be given, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private byte[] fillResolved(byte[] orig, byte... resolution)
    {
        //overwrites the params in place with the given bytes
        for (int i = 0; i < orig.length; i++)
        {
            orig[i] = resolution[i];
        }
        //in some cases, return type of byte array aren't important,
        //but when it is needed, it looks nicer
        return orig;
    }

    /**
     * Copies everything after the opcode. A one-byte instruction gives an empty array.
     */
    private byte[] getParams(byte[] bytes)
    {
        //count params count
        //-1 means minus first byte, which is not a param
        byte[] params = new byte[bytes.length - 1];
        //param begin i=1, to exclude instruction byte
        for (int i = 1; i < bytes.length; i++)
        {
            params[i - 1] = bytes[i];
        }
        return params;
    }
}
