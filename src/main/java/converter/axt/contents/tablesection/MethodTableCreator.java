package converter.axt.contents.tablesection;

import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.resolutioninfo.MethodTableCreatorInfo;
import converter.axt.resolutioninfo.MethodTableInfo;
import converter.classloader.Classloader;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.classfileinformations.ClassFlagsEnum;
import converter.classloader.classfileinformations.MethodEntry;
import converter.classloader.classfileinformations.MethodFlagsEnum;
import converter.classloader.classfileinformations.constantpoolentries.ClassEntry;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.classloader.test.Pair;
import converter.util.AxtConstants;
import converter.util.bytemanipulation.ZeroPadding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * This creator is used to extract and convert the different table entries.
 */
public class MethodTableCreator {

    // for debugging (never used)
    int leftMethods = 0;

    // entry from classloader
    private HashMap<String, ClassFile> classes;
    // creating this
    private MethodTableSection mTableSection;
    // will be put together and hold just static methods
    private StaticMethodTable staticTable;

    // exception table entrys collected from each method table entry
    private ArrayList<AxtExceptionTable> exceptionTables;
    private int exceptionSectionSize;

    // code section, holds the code itself
    private ArrayList<Byte> codeSection;

    private HashMap<String, Integer> classIndices;
    private ArrayList<String> interfaceList;
    PoolJoiner poolJoiner;

    // order to create the sections
    private ArrayList<MethodFlagsEnum> flagOrder;

    // static information about creation
    private MethodTableCreatorInfo mTableCreatorInfo;

    /**
     * @param loader
     *            the loaded class files
     */
    public MethodTableCreator(Classloader loader, HashMap<String, Integer> classIndices, ArrayList<String> interfaces,
            PoolJoiner pJoiner) {

        this(loader.getLoadedFiles(), classIndices, interfaces, pJoiner);
    }

    /**
     * @param classes
     *            the classfile hashmap
     */
    public MethodTableCreator(HashMap<String, ClassFile> classes, HashMap<String, Integer> classIndices,
            ArrayList<String> interfaces, PoolJoiner pJoiner) {

        // Tables are built in dependency order: createMethodTable recurses into superclasses and
        // interfaces, so every class has to be in this map.
        this.classes = classes;
        // creating this
        this.mTableSection = new MethodTableSection(this.classes);
        this.staticTable = new StaticMethodTable();

        // exception table entrys collected from each method table entry
        this.exceptionTables = new ArrayList<AxtExceptionTable>();
        this.exceptionSectionSize = 0;

        // the code section is initialized in addStartUpCode

        this.classIndices = classIndices;
        this.interfaceList = interfaces;

        this.poolJoiner = pJoiner;

        // order to create the sections
        this.flagOrder = new ArrayList<MethodFlagsEnum>();

        // This order fixes the layout inside each class table: public methods first, then package,
        // protected, private.
        flagOrder.add(MethodFlagsEnum.PUBLIC);
        flagOrder.add(MethodFlagsEnum.PACKAGE);
        flagOrder.add(MethodFlagsEnum.PROTECTED);
        flagOrder.add(MethodFlagsEnum.PRIVATE);

        mTableCreatorInfo = new MethodTableCreatorInfo();
    }

    /**
     * @return Object containing static information about the method tables
     * @throws NoCorrectCPIndexException
     *             if a classfile was corrupted and the method table could not be
     *             written
     */
    public MethodTableCreatorInfo createAll() throws NoCorrectCPIndexException {
        boolean isOK = true;

        // inserting startup code
        addStartUpCode();

        // adding all methods to the table
        for (ClassFile cf : classes.values()) {
            // Failures are collected rather than stopping the loop, so every class still gets its
            // table.
            isOK &= this.createMethodTable(cf);
        }

        // Padding must come after all code is appended, because its length depends on the final
        // code size.
        addCodeSectionPadding();

        // set not vital but valuable infos
        mTableCreatorInfo.setStaticTableInfo(staticTable.getStaticMethodTableInfo());
        mTableCreatorInfo.setSectionSize(mTableSection.getMethodTableSectionSize());
        // calculating offset for the statictable
        this.staticTable.setSectionOffset(mTableSection.getMethodTableSectionSize());

        return this.mTableCreatorInfo;
    }

    /**
     * Create a method table and add it to this section
     *
     * @param cf
     * @throws NoCorrectCPIndexException
     */
    public boolean createMethodTable(ClassFile cf) throws NoCorrectCPIndexException {

        if (cf == null) {
            return false;
        }

        String className = cf.getClassName();

        // Already built, for example as another class's superclass or interface; building again
        // would add its code and entries twice.
        if (mTableSection.contains(className))
            return true;

        // empty table, which will be filled gradually
        MethodTable mtable = new MethodTable();

        int numMethods = cf.getMethods().getEntries().size();

        HashMap<String, MethodTable> staticParts = new HashMap<String, MethodTable>();
        int offset = 0;
        ArrayList<MethodEntry> methods = new ArrayList<MethodEntry>();

        // Collections.copy needs a destination at least as long as the source, hence the null
        // placeholders.
        for (int i = 0; i < numMethods; i++)
            methods.add(null);

        // A working copy: the extract calls remove converted methods from it, and the class file's
        // own list stays untouched.
        Collections.copy(methods, cf.getMethods().getEntries());

        // add super class if there is one
        this.insertSuperTable(cf, mtable);

        // add interfaces to the table
        HashMap<Integer, Integer> iFaceBases = this.insertInterfaces(cf, mtable);

        // The code size before this class's methods are added; a bigger size afterwards means this
        // class contributed code.
        int codePosition = this.codeSection.size();
        // overwrite
        for (MethodFlagsEnum flag : flagOrder) {
            // Each pass removes the methods it takes, so a method with several listed flags is
            // placed only by the first matching flag.
            MethodTable dynamicPart = this.convertAndExtractDynamic(className, methods, flag);
            mtable.attachTable(MethodEntryType.OVERWRITE, dynamicPart);

        }

        // overwrite the rest, just in case one of the methods has none of the
        // listed flags
        mtable.attachTable(MethodEntryType.OVERWRITE, this.convertAndExtractDynamic(className, methods));
        // static part
        mtable.setClassName(className);
        // Only static methods remain relevant here; instance methods were already removed by the
        // dynamic passes.
        MethodTable staticPart = this.convertAndExtractStatic(className, methods);

        staticPart.setClassName(className);
        this.staticTable.attachTable(staticPart);

        int methodTableOffset = this.mTableSection.addTable(className, mtable, iFaceBases);

        MethodTableInfo mTableInfo = new MethodTableInfo(className, iFaceBases, methodTableOffset,
                mtable.getMethodIdentifierList());

        this.mTableCreatorInfo.addMethodTableInfo(className, mTableInfo);
        if (codePosition < this.codeSection.size())
            mTableCreatorInfo.addCodeInfo(className, codePosition);
        return true;
    }

    /**
     * Extracted code
     *
     * @return ArrayList containing all methods as byte codes
     */
    public ArrayList<Byte> getExtractedCode() {
        return this.codeSection;
    }

    /**
     * @return the collected exception tables
     */
    public ArrayList<AxtExceptionTable> getExceptionTableSection() {

        return exceptionTables;
    }

    /**
     * Get the MethodTable of the given class name
     *
     * @return MethodTable
     */
    public MethodTable getMethodTable(String classname){

        return this.mTableSection.getTable(classname);
    }

    /**
     * Get the MethodTableSection. Created from Class to Axt
     *
     * @return MethodTableSection
     */
    public MethodTableSection getMethodTableSection(){

        return this.mTableSection;
    }

    /**
     *
     * @return StaticMethodTable from methodTableSection
     */
    public StaticMethodTable getStaticMethodTable() {

        return this.staticTable;
    }

    @Override
    public String toString(){

        return this.mTableSection.toString(this.poolJoiner);
    }

    /**
     * Appends the code of the method to the code section
     *
     * @param method
     * @return the position of the code in the code section, 0 if there is no code
     */
    private int addCode(MethodEntry method) {

        // A method without code, such as an abstract one, gets code reference 0.
        if (!method.hasCode())
            return 0;

        int codeRef = this.codeSection.size();
        for (byte b : method.getCodeAttribute().getCode()) {

            this.codeSection.add(b);
        }

        return codeRef;
    }

    /**
     * fill up the code section with 0's as calculated by ZeroPadding. will be called just at
     * end
     */
    private void addCodeSectionPadding() {

        ZeroPadding p = new ZeroPadding(false);
        // The padding entry records where the padding starts and how long it is, so the code
        // section and table stay consistent.
        int paddingLength = p.calcPaddingLength(codeSection.size());

        int codeRef = this.codeSection.size();

        for (int i = 0; i < paddingLength; i++)
            codeSection.add((byte) 0);

        MethodTable paddingTable = new MethodTable();
        MethodTableEntry mte = new ManualMethodTableEntry("pad", paddingLength, codeRef);
        paddingTable.addEntry(MethodEntryType.GENERATED, new Pair<Integer, Integer>(-1, -1), mte);
        this.mTableSection.addTable("Padding", paddingTable, new HashMap<>());

    }

    private void addStartUpCode() {

        // Runs only once; a second call would shift every code reference already recorded.
        if (this.codeSection != null)
            return;

        this.codeSection = new ArrayList<Byte>();

        // The startup area is a fixed length plus 3 bytes per class; for example with 10 classes
        // it is STARTUPCODE_LENGTH + 30 zero bytes.
        int codeLength = AxtConstants.STARTUPCODE_LENGTH + (this.classes.size() * 3);

        for (int i = 0; i < codeLength; i++)
            this.codeSection.add((byte) 0);

        MethodTable paddingTable = new MethodTable();
        MethodTableEntry mte = new ManualMethodTableEntry("boot", codeLength, 0);
        paddingTable.addEntry(MethodEntryType.GENERATED, new Pair<Integer, Integer>(-1, -1), mte);
        this.mTableSection.addTable("Bootloader", paddingTable, new HashMap<>());
    }

    /**
     * The method converts methods to MethodTableEntrys and extracts the code.
     *
     * @param className
     *            corresponding class name (dynamic or static)
     * @param methods
     *            all methods to convert. Might be shortened as side effect of
     *            this method
     * @param extractByFlags
     *            If true: only methods having the given flag are taken
     * @return selected methods as MethodTableEntrys
     */
    private MethodTable convertAndExtract(String className, ArrayList<MethodEntry> methods, boolean extractByFlags,
            MethodFlagsEnum flag, MethodEntryType mType) {

        MethodTable result = new MethodTable();
        ArrayList<Integer> entriesToDelete = new ArrayList<Integer>();

        // Removal is deferred, so the indices stay valid throughout the loop.
        for (int i = 0; i < methods.size(); i++) {

            MethodEntry m = methods.get(i);

            /*
			 * Conversion of constant pool indices and getting the entries in UTF8
			 */

            // setting the right index numbers
            Pair<Integer, Integer> mappedIndices = new Pair<Integer, Integer>(
                    0xFFFF & this.poolJoiner.getNewIndex(className, m.getNameIndex()),
                    0xFFFF & this.poolJoiner.getNewIndex(className, m.getDescriptorIndex()));

            // Names are read from the joined pool after remapping, so they match what checkRecords
            // later compares.
            String methodName = this.poolJoiner.getJoinedPool()
                    .getUtf8Entry( (short) (0XFFFF & mappedIndices.getLeft())).getUtf8();
            String methodDescriptor = this.poolJoiner.getJoinedPool()
                    .getUtf8Entry( (short) (0XFFFF & mappedIndices.getRight())).getUtf8();
            /* code and exception table handling */

            // static methods are attached, the others overwrite
            if (!(mType == MethodEntryType.ATTACH && m.getAf().is(MethodFlagsEnum.STATIC) || mType==MethodEntryType.OVERWRITE && !m.getAf().is(MethodFlagsEnum.STATIC)))
                continue;

            // skip methods without the requested flag
            if (extractByFlags && !(m.getAf().is(flag)))
                continue;

            // Exception table and code are added only for methods that pass both filters, so
            // skipped methods leave no bytes behind.
            int exceptionTableReference = createExceptionTable(className, m);

            int codeReference = addCode(m);

            MethodTableEntry mte = new MethodTableEntry(className, methodName, methodDescriptor,
                    m, exceptionTableReference, codeReference);

            result.addEntry(mType, mappedIndices, mte);

            entriesToDelete.add(i);


        }

        // remove from classfile methods
        for (int i = entriesToDelete.size() - 1; i >= 0; i--)
            methods.remove((int) entriesToDelete.get(i));

        return result;
    }

    /**
     * Creates a method table and removes the selected methods from the input
     * ArrayList of MethodEntries.
     *
     * @return the created method table
     */
    private MethodTable convertAndExtract(String className, ArrayList<MethodEntry> methods, MethodFlagsEnum mf,
                                          MethodEntryType mType) {

        return this.convertAndExtract(className, methods, true, mf, mType);
    }

    /**
     * Same
     */
    private MethodTable convertAndExtract(String className, ArrayList<MethodEntry> methods, MethodEntryType mType) {

        return this.convertAndExtract(className, methods, false, null, mType);
    }

    /**
     * same
     */
    private MethodTable convertAndExtractDynamic(String className, ArrayList<MethodEntry> methods,
                                                 MethodFlagsEnum meFlag) {

        return this.convertAndExtract(className, methods, meFlag, MethodEntryType.OVERWRITE);
    }

    /**
     * Same
     */
    private MethodTable convertAndExtractDynamic(String className, ArrayList<MethodEntry> methods) {

        return this.convertAndExtract(className, methods, MethodEntryType.OVERWRITE);
    }

    /**
     * Same
     */
    private MethodTable convertAndExtractStatic(String className, ArrayList<MethodEntry> methods,
                                                MethodFlagsEnum meFlag) {

        return this.convertAndExtract(className, methods, meFlag, MethodEntryType.ATTACH);
    }

    /**
     * Same
     */
    private MethodTable convertAndExtractStatic(String className, ArrayList<MethodEntry> methods) {

        return this.convertAndExtract(className, methods, MethodEntryType.ATTACH);
    }

    private int createExceptionTable(String classname, MethodEntry m) {

        // no method code?
        if (!m.hasCode())
            return 0;

        // no exceptions?
        if (m.getCodeAttribute().getExceptionTableLength() == 0)
            return 0;

        // The reference counts exception entries, not bytes: the running total of entries before
        // this table.
        int exceptionsTableRef = this.exceptionSectionSize;

        AxtExceptionTable exceptionTable = new AxtExceptionTable(classname, this.classIndices, this.poolJoiner);
        exceptionTable.create(m.getCodeAttribute().getExTab());
        this.exceptionTables.add(exceptionTable);

        this.exceptionSectionSize += exceptionTable.getEntriesCount();

        return exceptionsTableRef;
    }

    /**
     * Inserting all methods of the interfaces into the methodTable. Creates method
     * tables if needed.
     *
     * @return HashMap which maps the interfaceindices to tableIndices
     * @throws NoCorrectCPIndexException
     */
    private HashMap<Integer, Integer> insertInterfaces(ClassFile cf, MethodTable table)
            throws NoCorrectCPIndexException {

        ArrayList<String> ifaces = cf.getImplementedInterfacesNames();

        HashMap<Integer, Integer> iFaceBasesSuper = new HashMap<Integer, Integer>();

        ArrayList<MethodEntry> methods = new ArrayList<MethodEntry>();
        ClassFile icf;

        // Object has no superclass whose interface bases could be inherited.
        if(!cf.getClassName().equals("java/lang/Object")){

        String superClassName = cf.getCp().getClassNameOfClassEntry(cf.getSuperClassIndex());

        // Interface bases already recorded for the superclass are inherited, so an interface
        // implemented higher up keeps its slot.
        if(this.mTableCreatorInfo.getInterfaceTableInfos().containsKey(superClassName))
            iFaceBasesSuper.putAll(this.mTableCreatorInfo.getInterfaceTableInfos().get(superClassName));

        }
        for (String s : ifaces) {
            icf = classes.get(s);
            // insert recursive superinterfaces


            // first the superinterfaces until we´ve reached end
            iFaceBasesSuper.putAll(this.insertInterfaces(icf, table));

            // The interface's base is the table size before its methods are attached.
            int base = table.size();

            for (MethodEntry m : icf.getMethods().getEntries()) {
                methods.add(m);

            }

            // The interface gets its own table, or the existing one is reused, before it is copied
            // in.
            createMethodTable(icf);
            MethodTable iTable = this.mTableSection.getTable(s);

            // when creating the table, the icf must be included

            table.attachTable(MethodEntryType.ATTACH_DUPLICATE_EXISTING, iTable);
            // The key is the position of the interface in the global interface list; indexOf gives
            // -1 if it is not listed.
            iFaceBasesSuper.put(interfaceList.indexOf(s), base);
        }
        return iFaceBasesSuper;
    }

    /**
     * Inserting all methods of the super class into the methodTable
     *
     * @return true, there is no super class or the method table of the super class
     *         is already included
     * @throws NoCorrectCPIndexException
     */
    private boolean insertSuperTable(ClassFile cf, MethodTable table) throws NoCorrectCPIndexException {

        // object class has no Super, so abort
        if ("java/lang/Object".equals(cf.getClassName()) || (cf.getSuperClassIndex() == 0)
                || cf.getAf().is(ClassFlagsEnum.INTERFACE))
            return true;

        String className = "";
        // If the entry is not a class entry, className stays empty, and the lookup below then
        // finds no class file.
        if (cf.getCp().getEntry(cf.getSuperClassIndex()) instanceof ClassEntry) {
            ClassEntry cE = (ClassEntry) cf.getCp().getEntry(cf.getSuperClassIndex());
            className = cf.getCp().getUtf8Entry(cE.getClassIndex()).getUtf8();
        }

        // The superclass table is built on demand, so its slots come first and overriding methods
        // replace them in place.
        if (mTableSection.contains(className)
                || this.createMethodTable(classes.get(className))){
            table.attachTable(MethodEntryType.ATTACH,
                    mTableSection.getTable(className));
            return true;
        }

        else

            return false;

    }
}
