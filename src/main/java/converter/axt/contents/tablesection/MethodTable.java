package converter.axt.contents.tablesection;

import converter.axt.contents.datasection.JoinedPool;
import converter.axt.contents.datasection.PoolJoiner;
import converter.classloader.test.MyWriter;
import converter.classloader.test.Pair;
import converter.classloader.test.Printable;

import dnl.utils.text.table.TextTable;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class represents a method table of Axt
 *
 */
public class MethodTable implements Printable{

    /**
     * Entries and mappedIndicesAsList are parallel lists: position i in one belongs to position i
     * in the other, so every add, set or remove must touch both.
     */
    private ArrayList<MethodTableEntry> entries;
    private ArrayList<Pair<Integer, Integer>> mappedIndicesAsList;
    // virtual table interfaceIndex -> entryNumber
    private HashMap<Integer, Integer> iFaceBases;
    private int sectionOffset;
    private boolean sectionOffsetSet;
    private String className="ClassNameNotSet";
    private PoolJoiner pJoiner;

    /**
     * Create an empty method table
     * 
     */
    public MethodTable() {

        entries = new ArrayList<MethodTableEntry>();
        mappedIndicesAsList = new ArrayList<Pair<Integer, Integer>>();
        iFaceBases = new HashMap<Integer,Integer>();
        sectionOffsetSet = false;
    }

    /**
     * Add a new entry
     * @param type How should this entry be handled?
     * @param indices the index of this method in the constant pool
     * @param mte The table Entry
     * @return the mapped indices including the new ones if a change in the indices happened.
     */
    public ArrayList<Pair<Integer, Integer>> addEntry(MethodEntryType type, Pair<Integer, Integer> indices, MethodTableEntry mte){

        // A type not tested here adds nothing; OVERWRITE and GENERATED share the replace-or-append
        // path.
        if(type == MethodEntryType.OVERWRITE || type == MethodEntryType.GENERATED)
            this.addEntryDynamic(indices, mte);

        if(type == MethodEntryType.ATTACH)
            this.addEntryStatic(indices, mte);

        // Interface methods are always appended, even when the pair is already present, so one
        // method can occupy several slots.
        if(type == MethodEntryType.ATTACH_DUPLICATE_EXISTING)
            this.addEntryInterface(indices,mte);

        return this.mappedIndicesAsList;

    }


    /**
     * attach a table to this table. the type is either static or dynamic.
     * @param t How has that table to be inserted?
     * @param tableToAttach The table will be attached in its full, unchanged size.
     * @return the mappedIndicesAsList even it was not changed until now.
     */
    public ArrayList<Pair<Integer, Integer>> attachTable(MethodEntryType t, MethodTable tableToAttach){

        // iterating through obj
        for(int i = 0; i<tableToAttach.size(); i++){

            // Entries are copied in index order, so the attached table keeps its relative layout
            // inside this one.
            this.addEntry(t, tableToAttach.getIdentification(i), tableToAttach.getEntry(i));

        }

        return this.mappedIndicesAsList;
    }


    /**
     * Checks that every entry's method name matches the name found in the pool at its mapped index
     * 
     * @param pool the constant Pool
     * @return true if the entries and the mapped indices match
     * 
     */
    public boolean checkRecords(JoinedPool pool){

        // A length mismatch means the parallel lists drifted apart, which fails the check before
        // any name lookup.
        if(entries.size()!=this.mappedIndicesAsList.size())
            return false;

        for(int i =0; i<this.entries.size(); i++){

            MethodTableEntry mte = this.entries.get(i);
            Pair<Integer, Integer> pair = this.mappedIndicesAsList.get(i);

            // The left half of the pair is the joined-pool index of the method name; the mask
            // keeps the low 16 bits before the narrowing cast.
            if(!mte.getMethodName().equals(pool.getUtf8Entry((short) (0xFFFF & pair.getLeft())).getUtf8()))
                return false;

        }

        return true;
    }

    /**
     * 
     * @return the table as byte []
     */
    public byte[] getBytes() {

        // Each entry is assumed to serialize to exactly WIDTH bytes; a longer entry overflows the
        // buffer, so this must match getSize.
        ByteBuffer buf = ByteBuffer.allocate(entries.size() * MethodTableEntry.WIDTH);

        for (MethodTableEntry entry : entries) {
            buf.put(entry.getBytes());
        }

        return buf.array();
    }

    public String getClassName() {
        return className;
    }

    /**
     *
     * @return the number of entries
     */
    public int getCount(){

        return this.entries.size();
    }

    /**
     * 
     * @param index the index number of the method
     * @return the method table entry 
     */
    public MethodTableEntry getEntry(int index) {

        // Past the end returns null instead of throwing; a negative index still throws from the
        // list.
        if (index >= entries.size())
            return null;

        return entries.get(index);
    }

    /**
     * Pairs compare by value, and the first matching position wins when a pair appears more than
     * once.
     */
    public MethodTableEntry getEntry(Pair<Integer, Integer> pair){
        //compares the objects. one list is mapped to another, so we should have 0==0 etc.

        if(mappedIndicesAsList.contains(pair))
            return this.entries.get(mappedIndicesAsList.indexOf(pair));
        else
            return null;

    }

    /**
     * GetMethod & getEntry
     * @param name is a simple string without dependencies
     * @param descriptor
     * @return the first entry with this name and descriptor
     */
    public MethodTableEntry getEntry(String name, String descriptor){

        for(MethodTableEntry tEntry: entries){

            if(tEntry.is(name, descriptor))
                return tEntry;
        }

        return null;
    }

    public List<MethodTableEntry> getEntries(){
        return this.entries;
    }

    public Pair<Integer, Integer> getIdentification(int i ) {

        // Guarded against the entry count, which relies on both lists having the same length.
        if(i>= entries.size())
            return null;

        return mappedIndicesAsList.get(i);
    }

	public HashMap<Integer, Integer> getiFaceBases() {
		return iFaceBases;
	}

    /**
     * This method is needed for new updated amti (names and numbers are rarely affected due to updates)
     */
    public ArrayList<Pair<Integer, Integer>> getMethodIdentifierList(){

        return this.mappedIndicesAsList;
    }

    /**
     * the offset in the section. Needed for printing
     * @return offset
     */
    public int getSectionOffset() {
        return sectionOffset;
    }

	public int getSize() {
        // WIDTH bytes per entry, for example 5 entries give 80 bytes; must agree with getBytes.
        return entries.size() * MethodTableEntry.WIDTH;
    }


    /**
     * is the entry part of the table? does not ensure, that the entry is correct
     * and not an overwriting
     * @param methodName has to match to one of the entries when combined with the index
     * @param methodDescriptor has to match to one of the entries when combined with the index
     * @return true if there is an entry that's name and descriptor index are quite the same
     */
    public boolean hasEntry(String methodName, String methodDescriptor) {

        for (MethodTableEntry entry : entries) {

            if(entry.is( methodName, methodDescriptor))
                return true;
        }
        return false;
    }

    /**
     * is the entry part of the table? does not ensure, that the entry is correct
     * and not an overwriting
     * @param indices has to match to one of the entries when combined with the index
     * @return true if there is an entry that's name and descriptor index are quite the same
     */
    public boolean hasEntry(Pair<Integer, Integer> indices) {

        return mappedIndicesAsList.contains(indices);

    }

    /**
     * Default printing method
     */
    @Override
    public void print() {
        print(System.out);
    }

    @Override
    public void print(MyWriter w) {
        try {
            print(w.getPrintStream());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void print(PrintStream o) {
        print(true, o);

    }

    /**
     *
     * @param full true if all the details should be listed. false if only information needed
     *          to run a axt file should be set.
     */
    public void print(boolean full, PrintStream o){

        String[] colNames;

        if(full){

        colNames =  new String[]{"AMTI","RMTI", "Flags", "Args", "MaxStack", "MaxLocal",
            "CodeLength", "CodeRef", "ExcTblLength", "ExcTblRef", "#####", "ClassName", "MethodName", "Overrides"};
        }

        else{

            colNames  = new String[]{"AMTI","RMTI", "Flags", "Args", "MaxStack", "MaxLocal",
                    "CodeLength", "CodeRef", "ExcTblLength", "ExcTblRef"};

        }

        // Rows are sized to the full column set, while a short header with full=false still gets
        // the 14 values from getPrintableLine.
        Object[][] arr = new Object[this.entries.size()][colNames.length];

        o.append("--------------------METHOD-TABLE-"+this.className+"-------------------------\n\n");

        for (int i = 0; i < this.entries.size(); i++) {

            MethodTableEntry mte = entries.get(i);
            arr[i] = getPrintableLine(i, mte);

        }
        TextTable textTable = new TextTable(colNames, arr);
        textTable.printTable(o, 0);

        o.flush();

    }


    public void setClassName(String className) {
        this.className = className;
    }

    public void setiFaceBases(HashMap<Integer, Integer> iFaceBases) {
        this.iFaceBases = iFaceBases;
    }

    public int size() {
        return entries.size();
    }

    @Override
    public String toString(){
        StringBuffer table = new StringBuffer();

        for (int i = 0; i < entries.size(); i++) {
            MethodTableEntry entry = entries.get(i);

            table.append("Name/descr Index: "+  this.mappedIndicesAsList.get(i));
            table.append("OR: "+entry.getOverride()+"\t| ");
            table.append(entry+"\n");

        }

        return table.toString();
    }

    public String toString(PoolJoiner pJoiner){

        StringBuffer table = new StringBuffer();


        JoinedPool pool = pJoiner.getJoinedPool();
        boolean ok = this.checkRecords(pool);
        int number = 0;

        table.append(this.className+"\n\n");


        for (int i = 0; i < entries.size(); i++) {

            MethodTableEntry entry = entries.get(i);

            String methodName = pool.getUtf8Entry((short)(0xFFFF & this.mappedIndicesAsList.get(i).getLeft())).getUtf8();
            String methodDescriptor = pool.getUtf8Entry((short)(0xFFFF & this.mappedIndicesAsList.get(i).getRight())).getUtf8();

            table.append("#"+number+" ");
            table.append("Name/descr Index: "+ methodName+" / "+methodDescriptor);
            table.append("\t| ");
            table.append("\n"+entry+"\n");
            number++;
        }

        table.append("CheckedRecords: "+ok);

        return table.toString();
    }

    /**
     * Set the offset so the printmethod will be able to calculate this entries AMTI
     * @param offset the offset, including previous table entries or other size changing elements
     */
    void setSectionOffset(int offset){

        // Only the first offset sticks; later calls are ignored, so the AMTI column keeps the
        // position from the first placement.
        if(!sectionOffsetSet)
            this.sectionOffset = offset;

        this.sectionOffsetSet =true;
    }


    /**
     * add a method table entry if there is no overwrite
     * @return mappedIndicesAsList+change in indices
     */
    private ArrayList<Pair<Integer, Integer>> addEntryDynamic(Pair<Integer, Integer> indices, MethodTableEntry mte){


        // An existing pair is replaced in place, which keeps the slot number that subclasses
        // inherited, so an overriding method lands at its parent's index.
        if(hasEntry(indices))
            return this.replace(indices, mte);
        //is this overwriting the same method or adding a new dynamic one?
        else{

            mappedIndicesAsList.add( indices);
            entries.add(mte);
        }

        return this.mappedIndicesAsList;
    }

    /** add an entry as implemented method if it is not implemented
     *
     * @return the mappedIndicesAsList even it was not changed until now.
     */
    private ArrayList<Pair<Integer, Integer>> addEntryInterface(Pair<Integer, Integer> mappedIndices, MethodTableEntry mte){

        MethodTableEntry tEntry = null;
        // If the interface method is already in the table, for example inherited from the
        // superclass, that existing entry is duplicated into the new slot in place of the abstract
        // one.
        if(hasEntry(mappedIndices)){
            tEntry = this.getEntry(mappedIndices);
        }else tEntry = mte;

        mappedIndicesAsList.add( mappedIndices);
        entries.add(tEntry);

        return this.mappedIndicesAsList;
    }

    /**
     * add an entry to the table. does not care about an overwrite
     * @return the mappedIndicesAsList even it was not changed until now.
     */
    private ArrayList<Pair<Integer, Integer>> addEntryStatic(Pair<Integer, Integer> mappedIndices, MethodTableEntry mte){

        mappedIndicesAsList.add( mappedIndices);
        entries.add(mte);

        return this.mappedIndicesAsList;
    }

    /**
     * Get the line as an array so it can be printed in a standard way.
     * @param i : table number
     * @param mte : table entry to get the information from
     * @return the printable line
     */
    private Object[] getPrintableLine(int i, MethodTableEntry mte){

        ArrayList<Object> resultList = new ArrayList<Object>();
        // AMTI is the section-wide index, sectionOffset plus the row; for example offset 12 and
        // row 3 print "#15". RMTI is the row within this table.
        resultList.add("#" + (sectionOffset + i));
        resultList.add("#" + i);
        resultList.add(mte.getFlags());
        resultList.add(mte.getNumArgs());
        resultList.add(mte.getMaxStack());
        resultList.add(mte.getMaxLocal());
        resultList.add(mte.getCodeLength());
        resultList.add(mte.getCodeRef());
        resultList.add(mte.getExceptionTableLength());
        resultList.add(mte.getExceptionTableRef());
        resultList.add("#####");
        resultList.add(mte.getClassName());
        resultList.add(mte.getMethodName());
        resultList.add(mte.getOverride());

        return resultList.toArray();

    }

    /**
     * replace a table entry and return the total indices.
     * @return the mappedIndicesAsList
     */
    private ArrayList<Pair<Integer, Integer>> replace(Pair<Integer, Integer> indices, MethodTableEntry mte){

        for(int i=0; i<this.entries.size(); i++){
            if(mappedIndicesAsList.get(i).equals(indices)){

                // Setting the same pair is a no-op; every matching slot, duplicates included,
                // receives the new entry.
                mappedIndicesAsList.set(i, indices);
                entries.set(i,mte);
            }
        }

        return this.mappedIndicesAsList;

    }

}
