package converter.axt.contents.datasection;

import converter.classloader.Classloader;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.classfileinformations.constantpoolentries.ConstantPoolEntryCreator;
import converter.classloader.classfileinformations.constantpoolentries.Entry;
import converter.classloader.classfileinformations.constantpoolentries.Utf8Entry;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.classloader.test.UniqueList;
import converter.classloader.util.UnsignedConverter;

import java.util.HashMap;

/**
 * Verwaltet {@link ClassFile ClassFiles} und erlaubt es diese in ein gemeinsames Pool
 * einzufügen.
 * 
 */
public class PoolJoiner
{
    /**
     * Per joined class name, the map from its own pool indices to indices in the joined pool; a
     * name present here counts as already joined.
     */
    private HashMap<String, HashMap<Integer, Integer>> exchangedIndicesMaps;
    private HashMap<String, ClassFile> classFiles;
    /**
     * All classes are joined into this object
     */
    private JoinedPool joinedPool;
    /**
     * List of allowed {@link Entry Entries}
     */
    private UniqueList<Class<? extends Entry>> allowedEntryTypes;
    /**
     * Indicator, whether a new Classfile was added without joining it.
     */
    private boolean allClassesJoined;

    /**
     * Erzeugt einen {@link PoolJoiner} dessen internes {@link JoinedPool} {@link Entry
     * Entries} der angegeben Typen entgegennimmt. Keine Typen angegeben, nimmt er alle
     * Typen entgegen.
     * 
     * @param entryTypes
     *            - Typen der {@link Entry Entries}, welche das {@link JoinedPool}
     *            entgegennehemen soll.
     */
    @SafeVarargs
    public PoolJoiner(Class<? extends Entry>... entryTypes)
    {
        // initialize needs the no-argument behaviour of addAllowedEntryTypes: no types given means
        // all types.
        initialize(entryTypes);
        this.classFiles = new HashMap<String, ClassFile>();
    }

    /**
     * Erzeugt einen neuen PoolJoiner mit den angegebenen classFiles. Dessen internes
     * Joined-Pool nimmt Entries der angegebenen Typen entgegen (keine Typen angegeben:
     * alle Typen).
     * 
     * @param classFiles
     *            a {@link HashMap} of {@link ClassFile} Objects by class name.
     * @param entryTypes
     *            - Typen der Entries, welche das interne {@link JoinedPool}
     *            entgegennehemen soll.
     */
    @SafeVarargs
    public PoolJoiner(HashMap<String, ClassFile> classFiles,
            Class<? extends Entry>... entryTypes)
    {
        initialize(entryTypes);
        // The map is kept as passed, so later addClass calls also write into the caller's map.
        this.classFiles = classFiles;
    }

    /**
     * Übernimmt die schon geladenen Classfiles des Classloaders, damit diese in ein
     * gemeinsames Pool geladen werden können.
     * 
     * @param classloader
     *            {@link Classloader}, dessen geladene {@link ClassFile ClassFiles}
     *            übernommen werden.
     * @param entryTypes
     *            - Typen der Entries, welche das interne {@link JoinedPool}
     *            entgegennehemen soll.
     */
    @SafeVarargs
    public PoolJoiner(Classloader classloader, Class<? extends Entry>... entryTypes)
    {
        initialize(entryTypes);
        this.classFiles = classloader.getLoadedFiles();
    }

    /**
     * Fügt weitere Typen des gemeinsamen {@link JoinedPool Pools} hinzu.
     * 
     * Wenn keine Typen angegeben werden und noch keine erlaubt sind, werden alle Typen
     * erlaubt.
     * 
     * @param entryTypes
     */
    public void addAllowedEntryTypes(Class<? extends Entry>... entryTypes)
    {
        if (allowedEntryTypes == null)
            allowedEntryTypes = new UniqueList<Class<? extends Entry>>();
        // Only with no types given and none allowed yet is everything allowed; otherwise the types
        // are added to the existing list.
        if (entryTypes.length == 0 && allowedEntryTypes.size() == 0)
        {
            allowedEntryTypes = ConstantPoolEntryCreator.getListOfEntryTypes();
        } else
        {
            for (Class<? extends Entry> entryType : entryTypes)
            {
                allowedEntryTypes.add(entryType);
            }
        }
        // Always replaces the joined pool with an empty one and forgets the joined classes, so
        // joinAll joins them again.
        setUpNewJoinedPool();
    }

    /**
     * Fügt ein weiteres {@link ClassFile} Objekt hinzu.
     * 
     * @param classFile
     *            - {@link ClassFile} Object.
     */
    public void addClass(ClassFile classFile)
    {
        classFiles.put(classFile.getClassName(), classFile);
        // A class replacing one that was already joined is joined again by joinAll.
        exchangedIndicesMaps.remove(classFile.getClassName());
        allClassesJoined = false;
    }

    /**
     * Adds a New classfile and joins it into existing joined-pool.
     * 
     * @param classFile
     */
    public void addClassAndJoin(ClassFile classFile)
    {
        classFiles.put(classFile.getClassName(), classFile);
        // A class of that name joined before is joined again with the new file.
        exchangedIndicesMaps.remove(classFile.getClassName());
        joinToPool(classFile.getClassName());
    }

    /**
     * @return if all added classes are integrated into joined-pool
     */
    public boolean allClassesJoined()
    {
        return allClassesJoined;
    }

    /**
     * Extrahiert ein neues {@link JoinedPool} mit den angegebenen Typen aus dem
     * {@link JoinedPool}.
     * 
     * @param entryTypes
     * @return
     */
    public JoinedPool extract(Class<? extends Entry>... entryTypes)
    {
        JoinedPool extracted = new JoinedPool(entryTypes);
        // The whole joined pool is copied through the normal include, so duplicates are reused and
        // references resolved again.
        extracted.includePool(joinedPool);
        return extracted;
    }

    /**
     * Gibt den ClassNamen des ClassEntry zurück, welches das ConstantPool des
     * Joined-Pools an einer bestimmten Stelle besitzt.
     * 
     * @param index
     * @return
     * @throws NoCorrectCPIndexException
     */
    public String getClassNameFromClassRef(int index) throws NoCorrectCPIndexException
    {
        // intToShort is used so indices up to 65535 can be passed as int.
        return joinedPool.getClassNameOfClassEntry(UnsignedConverter.intToShort(index));
    }

    public JoinedPool getJoinedPool()
    {
        checkPoolInit();
        return joinedPool;
    }

    /**
     * Gibt den {@link Entry} einer bestimmten Stelle im {@link ConstantPool 's} zurück.
     * 
     * @param index
     *            - Index des {@link Entry Entries} im {@link ConstantPool}.
     * @return - {@link Entry} an dieser Stelle.
     */
    public Entry getEntry(int index)
    {
        // Uses joinedPool directly without checkPoolInit.
        return joinedPool.getEntry(UnsignedConverter.intToShort(index));
    }

    /**
     * Gibt den Eintrag an einer bestimmten Stelle des originalen ConstantPools einer
     * bestimmten Klasse wieder. Interessant, wenn man neuere Klassen hat, welche
     * Indexierungen von anderen Klassen zurückverfolgen muss.
     * 
     * @param comingFrom
     *            - From which classfile's constantPool the old index is.
     * @param oldIndex
     *            - the index in that classfile's constantPool
     * @return
     */
    public Entry getEntryFromOldIndex(String comingFrom, int oldIndex)
    {
        return joinedPool.getEntry(
                UnsignedConverter.intToShort(getNewIndex(comingFrom, oldIndex)));
    }

    /**
     * Repräsentiert den {@link Utf8Entry} an einer bestimmten Stelle.
     * 
     * @param index
     *            - Index des {@link Utf8Entry} im {@link ConstantPool}.
     * @return - {@link Utf8Entry}-Inhalt als String oder null, wenn der Index im
     *         {@link ConstantPool} nicht auf einen {@link Utf8Entry} zeigt.
     */
    public String getUtf8(int index)
    {
        // A plain short cast, unlike the other getters which use intToShort.
        Utf8Entry utf8 = joinedPool.getUtf8Entry((short) index);
        if (utf8 != null)
        {
            return utf8.getUtf8();
        } else
            return null;
    }

    /**
     * Gibt den Index im {@link JoinedPool} zurück, den ein {@link Entry Eintrag} aus dem
     * ConstantPool einer bereits verbundenen Klasse erhalten hat. Es wird kein neuer
     * Eintrag im gemeinsamen Pool erstellt.
     * 
     * Wenn der Index nicht gefunden wird, wird 0 zurückgegeben.
     * 
     * @param comingFrom
     *            - From which classfile's constantPool the old index is.
     * @param oldIndex
     *            - Der Index, welchen der Entry, als Teil des gemeinsamen
     *            {@link ConstantPool} im Classfile hatte.
     * 
     * @return Wenn dieser Index nicht gefunden wird, wird 0 zurückgegeben. Ob hier ein
     *         oldIndex übergeben wurde, der tatsächlich 0 ist, oder ob ein Index
     *         übergeben wurde, der nicht existiert, ist also mit diesem Ergebnis nicht
     *         unterscheidbar. Man sollte daher checken, ob entsprechende ClassFile
     *         überhaupt das Pool joined wurde.
     */
    public int getNewIndex(String comingFrom, int oldIndex)
    {
        if (!exchangedIndicesMaps.containsKey(comingFrom)
                || (!exchangedIndicesMaps.get(comingFrom).containsKey(oldIndex)))
        {
            // 0 is never a valid pool index, so it doubles as the not-found result.
            return 0;
        }
        return exchangedIndicesMaps.get(comingFrom).get(oldIndex);
    }

    /**
     * Verbindet die {@link ConstantPools ConstantPools} aller enthaltenen
     * {@link ClassFile ClassFiles}. Es werden nur Einträge der {@link Entry Entries}
     * hinzugefügt, welche erlaubt wurden.
     */
    public void joinAll()
    {
        for (String className : classFiles.keySet())
        {
            joinToPool(className);
        }
        allClassesJoined = true;
    }

    /**
     * Lädt ein Classfile in das JoinedPool.
     * 
     * @param className
     *            - Name der Klasse welche in das Pool geladen werden soll
     * @return <code>true</code> if class had been loaded to joined-pool
     */
    public boolean joinClass(String className)
    {
        return joinToPool(className);
    }

    /**
     * Setzt den {@link PoolJoiner} in den Extended-Loading-Mode. Wenn zukünftig Classes
     * noch in das JoinedPool geladen werden sollen, werden nicht nur die bisher
     * erlaubten {@link Entry Entries} übernommen, sondern auch die, welche durch
     * enthaltene Referenzen implizit erlaubt werden.
     * 
     * Das JoinedPool wird geleert; joinAll verbindet die Klassen danach neu.
     */
    public void setExtendedLoading()
    {
        checkPoolInit();
        // Must be read from the old pool before setUpNewJoinedPool replaces it.
        allowedEntryTypes = joinedPool.getAllowedEntryTypesNeeded();
        setUpNewJoinedPool();
    }

    public void setUpNewJoinedPool()
    {
        joinedPool = new JoinedPool(allowedEntryTypes);
        // the index maps belong to the old pool
        exchangedIndicesMaps.clear();
        allClassesJoined = false;
    }

    /**
     * When no pool is initialized, it will do so.
     */
    private void checkPoolInit()
    {
        if (joinedPool == null)
        {
            setUpNewJoinedPool();
        }
    }

    /**
     * Gemeinsame Initialisierung aller Konstruktoren.
     */
    private void initialize(Class<? extends Entry>... entryTypes)
    {
        this.exchangedIndicesMaps = new HashMap<String, HashMap<Integer, Integer>>();
        // exchangedIndicesMaps must exist first, since this also builds the initial joined pool.
        addAllowedEntryTypes(entryTypes);
        this.allClassesJoined = false;
    }

    /**
     * Wenn die Klasse enthalten ist und ihr ConstantPool noch nicht verbunden ist,
     * werden die Einträge des CP von der Klasse in das allgemein verwendete CP
     * übernommen.
     * 
     * Wenn im Pool noch kein Pool Inizialisiert wurde, wird ein Leeres erstellt.
     * 
     * @param className
     *            - Name der zu verbindenden Klasse.
     * 
     * @return <code>true</code> if class has been joined.
     */
    private boolean joinToPool(String className)
    {
        checkPoolInit();
        // The index map doubles as the record of joined classes, so each class is joined at most
        // once.
        if (classFiles.containsKey(className)
                && !exchangedIndicesMaps.containsKey(className))
        {
            // The returned map is stored under the class name, matching the key used by
            // getNewIndex.
            exchangedIndicesMaps.put(className,
                    joinedPool.includePool(classFiles.get(className).getCp()));
            return true;
        }
        return false;
    }
}
