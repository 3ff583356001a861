package converter.axt.contents.tablesection;

import converter.axt.resolutioninfo.ClassInterfaceInfo;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.util.UnsignedConverter;

import java.nio.ByteBuffer;

/**
 * Java-objekti axt-tiedoston luokkataulun merkinnälle. Sisaltaa
 * luokan tietoja osoittimiensa kanssa. Osoittimet osoittavat
 * muihin tietoelementteihin TABLESECTION-osiosta. Muuttuja WIDTH
 * kertoo merkinnän koon tavuina; merkinnän kentät ovat 16-bittisiä.
 */
public class ClassTableEntry {
    //untion pituus on 12 tavua, eli 96 bittiä
    public static final int WIDTH = 12;
    /**
     * Only the numeric fields below are written by getBytes; className and superName are kept for
     * lookups and toString.
     */
    private String className;
    private String superName;
    private short flags;
    private int objectSize;
    private int superIndex;
    /**
     * Kept in memory only; getBytes never writes this count.
     */
    private int numOfImplInterfaces;
    private int implementedInterfacesTable;
    private int interfaceTableRef;
    private int methodTableRef;
    private boolean initialized;

    /**
     *  Konstruktori
     * @param file Luokka, jonka nimi otetaan merkintään
     * @param size Luokan koko
     */
    public ClassTableEntry(ClassFile file, int size) {
        className = file.getClassName();
        superName = null;
        objectSize = size;
        flags = 0;
        superIndex = 0;
        numOfImplInterfaces = 0;
        implementedInterfacesTable = 0;
        interfaceTableRef = 0;
        methodTableRef = 0;
        initialized = false;
    }

    /**
     * Konstruktori taulukkotyypille
     * @param name Taulukkotyypin nimi Java Virtual Machinen sisäisessä muodossa
     */
    public ClassTableEntry(String name) {
        // Array type constructor. The number of leading '[' characters is the dimension count, so
        // "[[I" gives 2. A name with no '[' gives 0, and a name made only of '[' runs past the end
        // and throws.
        className = name;
        int dim = 0;
        while(name.charAt(dim) == '['){
            dim = dim + 1;
        }
        // Array types start with flag bit 0 set. Object classes start with all flags cleared.
        flags = AxtClassFlag.ARRAY.getMask();
        superName = "java/lang/Object";
        superIndex = 0;
        numOfImplInterfaces = 1;
        implementedInterfacesTable = 0;
        // taulukkotyypillä tähän kenttään talletetaan ulottuvuuksien määrä
        interfaceTableRef = dim;
        methodTableRef = 0;
        initialized = false;
    }

    /**
     * Tuottaa taman merkinnan binaarimuotoon. Luokan ja yliluokan
     * nimia ei talleteta.
     * 
     * @return Tietotyyppi binaariformaatissa
     */
    public byte[] getBytes(){
    	// Six 16-bit fields fill exactly WIDTH = 12 bytes. The write order here is the binary
    	// layout. Values that do not fit in 16 bits are narrowed by UnsignedConverter.
    	ByteBuffer stream = ByteBuffer.allocate(WIDTH);
    	stream.putShort(flags);
    	stream.putShort(UnsignedConverter.intToShort(objectSize));
    	stream.putShort(UnsignedConverter.intToShort(superIndex));
    	stream.putShort(UnsignedConverter.intToShort(implementedInterfacesTable));
    	stream.putShort(UnsignedConverter.intToShort(interfaceTableRef));
    	stream.putShort(UnsignedConverter.intToShort(methodTableRef));
        return stream.array();
    }

    /**
     * asettaa luokalle sen rajapintatiedot ja muut taulukko-osoittimet
     * @param methodTableOffset Osoitin metoditauluun
     */
    public void initialize(short accesFlag, String superName, int superIndex, ClassInterfaceInfo interfaceInfo, int methodTableOffset) {
        // The interface fields must be set before delegating, because the delegate only sets
        // flags, the superclass and the method table.
        numOfImplInterfaces = interfaceInfo.getNumOfInterfaces();
        implementedInterfacesTable = interfaceInfo.getImplInterfacesOffset();
        interfaceTableRef = interfaceInfo.getInterfaceTableOffset();
        initialize(accesFlag, superName, superIndex, methodTableOffset);
	}

    /**
     * Leaves interfaceTableRef untouched, so an array entry keeps the dimension count stored there
     * by the array constructor.
     */
    public void initializeAsArray(short accesFlag, int objectSize, String superName, int superIndex, int implInterfacesOffset, int methodTableOffset) {
        implementedInterfacesTable = implInterfacesOffset;
        this.objectSize = objectSize;
        initialize(accesFlag, superName, superIndex, methodTableOffset);
    }

    /**
     * Common final step for every initialize variant. It is the only place that marks the entry
     * initialized.
     */
    public void initialize(short accesFlag, String superName, int superIndex, int methodTableOffset) {
        flags = accesFlag;
        this.superName = superName;
        this.superIndex = superIndex;
        this.methodTableRef = methodTableOffset;
        initialized = true;
    }

    /**
     * Tarkastaa, etta taman luokka-tyypin tietty metadata on olemassa
     * @param flag Tarkastellun bitin osoitin metadata-joukossa
     * @return Vastaus kysymykseen siita onko flag saatavissa olevissa
     * metadatoissa
     */
    public boolean is(AxtClassFlag flag) {
        // True if any bit of the mask is set, not only if all of them are.
        if ((flags & flag.getMask()) != 0){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Asettaa flags-kentan n:nnen bitin (vähiten merkitsevästä laskien)
     * arvoksi ykkosen.
     * @param n Metadatabitin indeksi
     */
	public void setFlag(int n) {
        //bitit 16 ja yli eivät mahdu short-kenttään
        if (n<16){
            // Bits 16 and up are ignored because flags is a short. Masking with 0xffff before the
            // cast keeps bit 15 as the sign bit, so n = 15 gives 0x8000.
            orFlags((short) (0xffff & (1<<n)));
        }
	}

    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("Name: "+className);
        s.append(" Flags: "+flags);
        s.append(" ObjectSize: "+ objectSize);
        s.append(" SuperIndex: "+ superIndex);
        s.append(" NumOfImplIntFaces: "+numOfImplInterfaces);
        s.append(" ImplIntFacesRef: "+implementedInterfacesTable);
        s.append(" IntFaceTblRef: "+interfaceTableRef);
        s.append(" MethodTblRef: "+methodTableRef);
        return s.toString();
    }

    /**
     * Asettaa flags-kentassa n-bittina olevan bitin arvon nollaksi.
     * @param n Metadatabitin indeksi
     */
	public void unsetFlag(int n) {
        if (n<16){
            // Same 16-bit limit as setFlag. The complement clears only bit n, so n = 3 ANDs with
            // 0xfff7.
            andFlags((short) (0xffff & ~(1<<n)));
        }
	}

    /**
     * Asettaa flags-kentan attribuuttien arvoiksi sen ja flagien ANDin.
     */
    private void andFlags(short val){
        flags &= val;
    }

    /**
     * Asettaa flags-kentan attribuuttien arvoiksi sen ja flagien ORin.
     */
    private void orFlags(short val){
        flags |= val;
    }

    public String getClassName() {
        return className;
    }

    public String getSuperName() {
        return superName;
    }

    public short getFlags() {
        return flags;
    }

    public int getObjectSize() {
        return objectSize;
    }

    public int getSuperIndex() {
        return superIndex;
    }

    public int getNumOfImplInterfaces() {
        return numOfImplInterfaces;
    }

    public int getImplementedInterfacesTable() {
        return implementedInterfacesTable;
    }

    public int getInterfaceTableRef() {
        return interfaceTableRef;
    }

    public int getMethodTableRef() {
        return methodTableRef;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
