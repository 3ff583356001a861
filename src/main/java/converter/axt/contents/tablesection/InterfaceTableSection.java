/*
 * Builds the interface section of the table area: first one implemented-interface bit stream per
 * distinct interface set, then a packed table of 16-bit method-implementation offsets. create
 * places each class's row at the lowest base offset where all of its interface cells are still
 * zero, so rows of different classes interleave in one table. It returns a ClassInterfaceInfo per
 * class and adds a stream holding only Cloneable when none exists. Sizes and bytes are valid only
 * after create, because creating both fills the table and can append a stream.
 */
package converter.axt.contents.tablesection;

import converter.axt.resolutioninfo.ClassInterfaceInfo;
import converter.axt.resolutioninfo.InterfaceTableInfo;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.test.LoaderStatistics;
import converter.classloader.test.MyWriter;
import converter.classloader.test.Printable;
import converter.classloader.test.UniqueList;
import converter.classloader.util.UnsignedConverter;

import dnl.utils.text.table.TextTable;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Set;

public class InterfaceTableSection implements Printable{
    /*
    *
    * INTERFACETABLESECTIO JAETAAN KAHTEEN OSAAN
    *
    * 1. ImplIntFaces (bittijonot)
    * 2. IntFaceTable
    * 
    * muuttuja lastValue kertoo IntFaceTablen käytetyn pituuden,
    * joka pyöristetään parilliseksi
    *
    * Alkukoko: luokkien lukumäärä (stats.getClassesImplInterfaces()) x rajapintojen lkm (stats.getNumberOfInterfaces())
    *
    */
    private ArrayList<Integer> iFaceTableSection;
    /**
     * Used length of the interface table, the highest index written plus one. create later rounds
     * it up to an even number.
     */
    private int lastValue;

    /**
     * Offsets into this list are handed out as index times words per stream. indexOf finds the
     * first equal stream, so identical interface sets resolve to the same offset.
     */
    private ArrayList<ImplInterfacesBitStream> bitStreamsOfClasses;
    private int numOfInterfaces;
    /**
     * Both are global indices; their difference is the Cloneable bit position inside a stream.
     */
    private int cloneableIndex;
    private int interfacesOffset;
    private HashMap<String, ClassInterfaceInfo> interfaceTableInfos;
    /**
     * Guards create so that a second call only rebuilds the info and leaves the table unchanged.
     */
    private boolean created;
    private LoaderStatistics stats;

    public InterfaceTableSection(HashMap<String, ClassFile> classes, int numOfInterfaces, int cloneableIndex, int interfacesOffset) {
        lastValue = 0;
        bitStreamsOfClasses = new UniqueList<ImplInterfacesBitStream>();
        iFaceTableSection = new ArrayList<Integer>();
        // Must come before any stream is built, since every ImplInterfacesBitStream takes its
        // length from this shared value.
        ImplInterfacesBitStream.calculateSize(numOfInterfaces);
        this.cloneableIndex = cloneableIndex;
        this.interfacesOffset = interfacesOffset;
        this.numOfInterfaces = numOfInterfaces;
        created = false;
        stats = new LoaderStatistics();
        stats.update(classes);
        // Zero-filled start size of classes-with-interfaces times interface count; a zero cell
        // means free, and isFree grows the table when a row reaches past the end.
        for (int i = 0; i < stats.getClassesImplInterfaces() * stats.getNumberOfInterfaces(); i++) {
            iFaceTableSection.add(0);
        }
    }

    public byte[] getBytes() {
    	int bitStreamLen = ImplInterfacesBitStream.getLengthInBytes();
    	// Bit stream bytes come first, then two bytes per used cell. For example, 40 interfaces
    	// give 8-byte streams, so 3 streams and lastValue 6 take 24 + 12 = 36 bytes.
    	int len = (lastValue << 1) + bitStreamLen * bitStreamsOfClasses.size();
		ByteBuffer stream = ByteBuffer.allocate(len);
    	for (ImplInterfacesBitStream bitStream : bitStreamsOfClasses) {
    		stream.put(bitStream.getBytes());
    	}
    	for (int i = 0; i < lastValue; i++) {
    		stream.putShort(UnsignedConverter.intToShort(iFaceTableSection.get(i)));
    	}
        return stream.array();
    }

    /**
     * Calls findCloneableRef, which may append a stream, so it can change getSize and
     * getInterfaceTableOffset.
     */
    public InterfaceTableInfo getInterfaceTableInfo() {
        return new InterfaceTableInfo(interfaceTableInfos, findCloneableRef());
    }

    @Override
    public void print() {
        print(System.out);
    }

    @Override
    public void print(MyWriter writer) {
        try {
            print(writer.getPrintStream());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void print(PrintStream pStream) {
        String[] columnNames = new String[] {"Index", "BitStreams"};
        ArrayList<Object> line = new ArrayList<Object>();
        Object[][] rowTable = new Object[bitStreamsOfClasses.size()][2];
        int i = 0;
        pStream.append("--------------------INTERFACE-TABLE-SECTION-------------------------\n\n");
        pStream.append("---------------------IMPLEMENTED-INTERFACES-------------------------\n");
        for (ImplInterfacesBitStream bitStream : bitStreamsOfClasses) {
            line.add("#"+i);
            line.add(bitStream.toString());
            rowTable[i] = line.toArray();
            line.clear();
            i++;
        }
        TextTable textTable = new TextTable(columnNames, rowTable);
        textTable.setAddRowNumbering(false);
        textTable.printTable(pStream, 0);
        rowTable = new Object[lastValue][2];
        columnNames = new String[] {"Index", "MethodImplementationOffset"};
        pStream.append("\n\n" +
                "-----------------------InterfaceTable-----------------------------\n");
        for (i = 0; i < lastValue; i++) {
            line.add("#" + i);
            line.add(iFaceTableSection.get(i));
            rowTable[i] = line.toArray();
            line.clear();
        }
        textTable = new TextTable(columnNames, rowTable);
        textTable.printTable(pStream, 2);
        pStream.flush();

    }

    /**
     * Keys are class names. Each inner map sends an interface index to that interface's
     * method-implementation offset for the class.
     */
    InterfaceTableInfo create(HashMap<String, HashMap<Integer, Integer>> implementedInterfaces){
        if (created){
            return getInterfaceTableInfo();
        } else {
            interfaceTableInfos = new HashMap<String, ClassInterfaceInfo>();
            for (String name : implementedInterfaces.keySet()) {
                interfaceTableInfos.put(name, addClassInfo(implementedInterfaces.get(name)));
            }
            // Rounds up to even, so 5 becomes 6 and 6 stays 6, which keeps the two-byte cells a
            // multiple of four bytes.
            lastValue =  ((lastValue + 1) >>> 1) << 1;
            // the cell added by rounding up may lie past the end of the table
            if (lastValue > iFaceTableSection.size()) {
                extendIFaceSection();
            }
            created = true;
            return getInterfaceTableInfo();
        }
    }

    /**
     * The table row is placed before the bit stream is added; the returned info holds the
     * interface count, the stream offset in words and the table base.
     */
    private ClassInterfaceInfo addClassInfo(HashMap<Integer, Integer> implementedInterfaces) {
        int implIFaceTableRef = addToIFaceTableSection(implementedInterfaces);
        int implIFaceInfoIndex = addToImplIFaces(implementedInterfaces.keySet());
        int numOfInterfaces = implementedInterfaces.size();
        return new ClassInterfaceInfo(numOfInterfaces, implIFaceInfoIndex, implIFaceTableRef);
    }

    /**
     * Returns the word offset of a stream whose only set bit is Cloneable. When no stream matches,
     * it appends one, and that stream also counts in getBytes and getSize.
     */
    private int findCloneableRef() {
        for (int i = 0; i < bitStreamsOfClasses.size(); i++) {
            if (bitStreamsOfClasses.get(i).implementsOnly(cloneableIndex-interfacesOffset)) {
                return i*ImplInterfacesBitStream.getLengthInWords();
            }
        }
        ImplInterfacesBitStream cloneable = new ImplInterfacesBitStream();
        cloneable.setInterface(cloneableIndex-interfacesOffset);
        bitStreamsOfClasses.add(cloneable);
        // In words, as addToImplIFaces gives the offsets of the classes' streams.
        return bitStreamsOfClasses.indexOf(cloneable)*ImplInterfacesBitStream.getLengthInWords();
    }

    /**
     * Hakee ensimmäisen interfaceTablen offsetin, jossa kaikkien annettujen
     * rajapintojen solut ovat vapaina.
     * @param interfaceIndexes Rajapintojen indeksit
     * @return Löydetty offset
     */
    private int findInterfaceTableOffset(Set<Integer> interfaceIndexes) {
        // Indices are sorted so the lowest interface cell is checked first; an empty set is free
        // at base 0.
        ArrayList<Integer> indexes = sortSet(interfaceIndexes);
        ListIterator<Integer> listIter = iFaceTableSection.listIterator();
        int iFaceTableOffset = 0;
        // First fit: tries bases 0, 1, 2 and so on, and stops at the first base where isFree
        // holds.
        while(listIter.hasNext()){
            iFaceTableOffset = listIter.nextIndex();
            if (isFree(iFaceTableOffset, indexes)){
                break;
            } else {
                listIter.next();
            }
        }
        return iFaceTableOffset;
    }

    /**
     * Writes value v of interface i into cell base+i. For example, class A with {0,2} takes base 0
     * and cells 0 and 2; class B with {1} then also fits at base 0 in cell 1.
     */
    private int addToIFaceTableSection(HashMap<Integer, Integer> implementedInterfaces) {
        int base = findInterfaceTableOffset(implementedInterfaces.keySet());
        for (Integer i : implementedInterfaces.keySet()){
            int index = base + i;
            int value = implementedInterfaces.get(i);
            iFaceTableSection.set(index, value);
            // Tracks the used length, the largest written index plus one, which getBytes and print
            // then use.
            lastValue = Math.max(lastValue, index + 1);
        }
    	return base;
    }

    /**
     * Tarkastaa, ovatko interfaceTablen solut annetusta offsetista
     * laskien kaikkien rajapintaindeksien kohdalla tyhjiä. Taulua
     * laajennetaan tarvittaessa.
     * @param interfaceTableOffset Tarkasteltava offset
     * @param interfaceIndexes Rajapintojen indeksit
     * @return true, jos kaikki solut ovat vapaina
     */
    private boolean isFree(int interfaceTableOffset, ArrayList<Integer> interfaceIndexes){
    	for (Integer i : interfaceIndexes) {
    		int index = interfaceTableOffset + i;
    		if (index >= iFaceTableSection.size()) {
    			extendIFaceSection();
    		}
    		if (iFaceTableSection.get(interfaceTableOffset + i) != 0){
    			return false;
    		}
    	}
    	return true;
    }
    /**
     * Adds as many zero cells as there are interfaces, enough for a row starting at the current
     * last cell.
     */
    private void extendIFaceSection() {
    	for (int i = 0; i < stats.getNumberOfInterfaces(); i++) {
    		iFaceTableSection.add(0);
    	}
	}
    
	/**
	 * Copies the set into a new list before sorting, so the caller's set is left unchanged.
	 */
	private ArrayList<Integer> sortSet(Set<Integer> indexSet) {
    	ArrayList<Integer> indexes = new ArrayList<Integer>(indexSet);
    	Collections.sort(indexes);
        return indexes;
    }

    /**
     * Sets one bit per implemented interface. The returned offset is in 32-bit words, the stream's
     * list index times words per stream.
     */
    private int addToImplIFaces(Set<Integer> implementedInterfaceIndexes) {
        ImplInterfacesBitStream bitStream = new ImplInterfacesBitStream();
        for (Integer i : implementedInterfaceIndexes){
            bitStream.setInterface(i);
        }
        bitStreamsOfClasses.add(bitStream);
        return bitStreamsOfClasses.indexOf(bitStream)*ImplInterfacesBitStream.getLengthInWords();
    }

    /**
     * Byte size, counted the same way as the buffer in getBytes.
     */
    public int getSize() {
        return bitStreamsOfClasses.size() * ImplInterfacesBitStream.getLengthInBytes() + (lastValue<<1);
    }

	/**
	 * The interface table starts right after all the bit streams, matching the write order in
	 * getBytes.
	 */
	public int getInterfaceTableOffset() {
		return bitStreamsOfClasses.size()*ImplInterfacesBitStream.getLengthInBytes();
	}
}
