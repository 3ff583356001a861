/*
 * Merges the constant pools of several class files into one pool without duplicates, keeping only
 * entries of chosen types plus whatever those entries reference. includePool walks a foreign pool,
 * filters each entry through includable, and passes it to includeEntry. includeEntry either finds
 * a structurally equal entry already stored, using checkForEquality, or calls addEntry, which
 * first includes every referenced entry depth-first and then stores a copy rewritten to the new
 * indices. Equality is decided by resolving references on each side in its own pool, down to Utf8
 * text and number values. The returned map from old to new indices lets callers rewrite code that
 * pointed into the original pool.
 */
package converter.axt.contents.datasection;

import converter.classloader.classfileinformations.ConstantPool;
import converter.classloader.classfileinformations.constantpoolentries.ClassEntry;
import converter.classloader.classfileinformations.constantpoolentries.ConstantPoolEntryCreator;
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
import converter.classloader.test.UniqueList;

import java.util.HashMap;
import java.util.Set;

/**
 * Kann eine {@link ConstantPool} enthalten und diese dann um weitere Pools erweitern.
 * 
 */
public class JoinedPool extends ConstantPool
{
    /**
     * Types the caller asked for; includable tests entries against this list, and
     * setExtendedLoading replaces it with the needed list.
     */
    private UniqueList<Class<? extends Entry>> allowedEntryTypesFromUser;
    /**
     * The user types extended by ConstantPoolEntryCreator with the types they point at, derived
     * from the user list.
     */
    private UniqueList<Class<? extends Entry>> allowedEntryTypesNeeded;
    /**
     * Every pool passed to includePool, keyed by its qualified class name; a later pool with the
     * same name replaces the earlier one.
     */
    private HashMap<String, ConstantPool> includedPools;

    /**
     * Erzeugt ein JoinedPool welches alle {@link Entry Entries} entgegennimmt
     */
    public JoinedPool()
    {
        super();
        includedPools = new HashMap<String, ConstantPool>();
        // Both lists hold every entry type, so this constructor runs no extension step.
        allowedEntryTypesFromUser = ConstantPoolEntryCreator.getListOfEntryTypes();
        allowedEntryTypesNeeded = ConstantPoolEntryCreator.getListOfEntryTypes();
    }

    /**
     * Erzeugt ein JoinedPool welches nur {@link Entry Entries} der angegebenen Typen
     * entgegennimmt
     * 
     * @param types
     */
    @SafeVarargs
    public JoinedPool(Class<? extends Entry>... types)
    {
        super();
        includedPools = new HashMap<String, ConstantPool>();
        allowedEntryTypesFromUser = new UniqueList<Class<? extends Entry>>();
        for (Class<? extends Entry> type : types)
        {
            allowedEntryTypesFromUser.add(type);
        }
        // Must come after the user list is filled, since the needed list is derived from it.
        addPointedEntryTypes();
    }

    /**
     * Erstellt ein neues JoinedPool welches nur die {@link Entry Entries} entgegennimmt,
     * die in der übergebenen Liste vorkommen.
     * 
     * @param allowedEntries
     */
    public JoinedPool(UniqueList<Class<? extends Entry>> allowedEntries)
    {
        super();
        includedPools = new HashMap<String, ConstantPool>();
        // The caller's list is stored as the same object, so later changes to it change what this
        // pool accepts.
        allowedEntryTypesFromUser = allowedEntries;
        addPointedEntryTypes();
    }

    /**
     * @return gibt die Liste der {@link Entry Entries} zurück, die das Joined Pool
     * benötigt, um die erlaubten Entries zu laden.
     * 
     *         Wenn das Pool auf extendedLoading gesetzt wird, wird es anstatt der normalen
     *         Liste, die erweiterte Liste an Übernehmen.
     */
    public UniqueList<Class<? extends Entry>> getAllowedEntryTypesNeeded()
    {
        return allowedEntryTypesNeeded;
    }

    /**
     * @return die tatsächliche Größe des Pools.
     */
    public int size()
    {
        // In addEntry, count is the next free index, so count - 1 is the number of occupied slots,
        // shifted left by two to multiply by four; the second slot of a long or double is counted
        // too. For count 6 the result is 20.
        return (count - 1) << 2;
    }

    /**
     * Inkludiert alle Entries des {@link ConstantPool}, welche mit den Entry-Typen
     * übereinstimmen, mit dem das {@link JoinedPool} erstellt wurde - in das {@link Pool}
     * .
     * 
     * Überspringt bereits vorhandene Entries.
     * 
     * Löst die Referenzen auf.
     * 
     * @param pool
     * @return
     */
    public HashMap<Integer, Integer> includePool(ConstantPool pool)
    {
        // Holds only includable entries of the foreign pool; referenced entries pulled in by
        // addEntry get new indices but appear here only if they are themselves includable.
        HashMap<Integer, Integer> exchangeMap = new HashMap<Integer, Integer>();
        HashMap<Integer, Entry> poolEntries = pool.getEntriesAsMap();
        // The order of the keys does not matter, because each entry's references are included
        // before the entry itself whatever the order.
        for (Integer index : poolEntries.keySet())
        {
            Entry entry = poolEntries.get(index);
            if (includable(entry))
            {
                exchangeMap.put(index, includeEntry(entry, pool));
            }
        }
        includedPools.put(pool.getQualifiedClassName(), pool);
        return exchangeMap;
    }

    /**
     * Gibt die nachgeschlagenen Strings an den übergebenen Indizes aus.
     * 
     * @param indices
     * @return
     */
    public String getStringOfIndices(int... indices)
    {
        // Each index yields its Utf8 text, or "NoUtf8" when there is no Utf8 entry there, joined
        // by " , "; indices resolving to "a" and to no Utf8 entry give "a , NoUtf8".
        StringBuffer sb = new StringBuffer();
        for (int i : indices)
        {
            // The int is cast to short, so values above 32767 wrap to negative indices.
            if (getUtf8Entry((short) i) != null)
            {
                sb.append(getUtf8Entry((short) i).getUtf8());
            } else
            {
                sb.append("NoUtf8");
            }
            sb.append(" , ");
        }
        // Cuts the final " , "; with no indices the string stays empty.
        return sb.length() == 0 ? "" : sb.toString().substring(0, sb.toString().length() - 3);
    }

    public void print()
    {
        for (Integer i : entriesMap.keySet())
        {
            // Prints each occupied index with its entry; the second slot of a long or double has
            // no map entry and is not printed.
            System.out.println(i + " " + entriesMap.get(i));
        }
    }

    void setExtendedLoading()
    {
        // From now on includable also admits the types the user types point at; both fields then
        // refer to the same list.
        allowedEntryTypesFromUser = allowedEntryTypesNeeded;
    }

    /**
     * Erzeugt einen Eintrag der Wurzel Entry im Pool. (Tiefensuche)
     * 
     * @param entry
     * @return
     */
    private int includeEntry(Entry entry, ConstantPool comingFromPool)
    {
        // Each inclusion compares against every stored entry; returning the first match keeps a
        // single copy of each distinct constant.
        for (Integer i : entriesMap.keySet())
        {
            if (checkForEquality(entry, comingFromPool, entriesMap.get(i)))
            {
                return i;
            }
        }
        // No equal entry exists, so a new one is appended together with anything it references.
        return addEntry(entry, comingFromPool);

    }

    /**
     * Fügt eine Kopie des Entry mit den neuen Indizes seiner (zuvor inkludierten)
     * Referenzen hinzu.
     * 
     * @param entry
     * @param comingFromPool
     * @return der neue Index des Entry
     */
    private int addEntry(Entry entry, ConstantPool comingFromPool)
    {
        HashMap<Short, Integer> exchangeMap = new HashMap<Short, Integer>();
        // References are included before the entry itself, so the copy can be given their final
        // indices in this pool.
        for (short reference : entry.getReferences())
        {
            Entry reffedEntry = comingFromPool.getEntry(reference);
            int newIndex = includeEntry(reffedEntry, comingFromPool);
            exchangeMap.put(reference, newIndex);
        }
        Entry copiedEntry = ConstantPoolEntryCreator.copyEntryWithExchangedIndices(entry,
                exchangeMap);
        // The copy takes the next free index; entriesMap and entriesList are kept in step.
        entriesMap.put(count, copiedEntry);
        entriesList.add(copiedEntry);
        int tmpCount = count;
        count++;
        // A long or double takes two slots. For example, a long added at count 7 is stored at 7,
        // slot 8 goes into jumpList, and count becomes 9.
        if (copiedEntry instanceof NumberEntry
                && ((NumberEntry) copiedEntry).isDoubleLong())
        {
            jumpList.add(count); // index of empty value
            count++; // do jump
        }
        return tmpCount;
    }

    /**
     * Prüft, ob der Entry zu einem der erlaubten Typen gehört.
     * 
     * @param entry
     * @return
     */
    private boolean includable(Entry entry)
    {
        for (Class<? extends Entry> entryClass : allowedEntryTypesFromUser)
        {
            // isAssignableFrom also lets subclasses of an allowed type through.
            if (entryClass.isAssignableFrom(entry.getClass()))
            {
                return true;
            }
        }
        return false;
    }

    private boolean checkForEquality(Entry a,
            ConstantPool apool, Entry b)
    {
        // Checking tags first ensures that the casts of b below match those of a.
        if (b.getTag() != a.getTag())
        {
            return false;
        }
        // Utf8 text is the base case where every chain of references ends.
        if (a instanceof Utf8Entry)
        {
            String butf = ((Utf8Entry) b).getUtf8();
            String autf = ((Utf8Entry) a).getUtf8();
            if (autf.equals(butf))
            {
                return true;
            } else
            {
                return false;
            }
        }
        if (a instanceof StringEntry)
        {
            short bStringIndex = ((StringEntry) b).getStringIndex();
            short aStringIndex = ((StringEntry) a).getStringIndex();
            // The reference of a is resolved in its own pool apool, and that of b in this pool, so
            // differing indices in the two pools still compare equal when the constants match.
            return checkForEquality(apool.getEntry(aStringIndex), apool, getEntry(bStringIndex));
        }
        if (a instanceof ClassEntry)
        {
            short bNameIndex = ((ClassEntry) b).getClassIndex();
            short aNameIndex = ((ClassEntry) a).getClassIndex();
            return checkForEquality(apool.getEntry(aNameIndex), apool, getEntry(bNameIndex));
        }
        if (a instanceof NameAndTypeEntry)
        {
            short bNameIndex = ((NameAndTypeEntry) b).getNameIndex();
            short aNameIndex = ((NameAndTypeEntry) a).getNameIndex();
            short bDescriptorIndex = ((NameAndTypeEntry) b).getDescriptorIndex();
            short aDescriptorIndex = ((NameAndTypeEntry) a).getDescriptorIndex();
            return checkForEquality(apool.getEntry(aNameIndex), apool, getEntry(bNameIndex))
                    && checkForEquality(apool.getEntry(aDescriptorIndex), apool,
                            getEntry(bDescriptorIndex));
        }
        if (a instanceof FieldRefEntry)
        {
            short bClassIndex = ((FieldRefEntry) b).getClassIndex();
            short aClassIndex = ((FieldRefEntry) a).getClassIndex();
            short bNameTypeIndex = ((FieldRefEntry) b).getNameAndTypeIndex();
            short aNameTypeIndex = ((FieldRefEntry) a).getNameAndTypeIndex();
            return checkForEquality(apool.getEntry(aClassIndex), apool, getEntry(bClassIndex))
                    && checkForEquality(apool.getEntry(aNameTypeIndex), apool,
                            getEntry(bNameTypeIndex));
        }
        if (a instanceof MethodRefEntry)
        {
            short bClassIndex = ((MethodRefEntry) b).getClassIndex();
            short aClassIndex = ((MethodRefEntry) a).getClassIndex();
            short bNameTypeIndex = ((MethodRefEntry) b).getNameAndTypeIndex();
            short aNameTypeIndex = ((MethodRefEntry) a).getNameAndTypeIndex();
            return checkForEquality(apool.getEntry(aClassIndex), apool, getEntry(bClassIndex))
                    && checkForEquality(apool.getEntry(aNameTypeIndex), apool,
                            getEntry(bNameTypeIndex));
        }
        if (a instanceof InterfaceMethodRefEntry)
        {
            short bClassIndex = ((InterfaceMethodRefEntry) b).getClassIndex();
            short aClassIndex = ((InterfaceMethodRefEntry) a).getClassIndex();
            short bNameTypeIndex = ((InterfaceMethodRefEntry) b).getNameAndTypeIndex();
            short aNameTypeIndex = ((InterfaceMethodRefEntry) a).getNameAndTypeIndex();
            return checkForEquality(apool.getEntry(aClassIndex), apool, getEntry(bClassIndex))
                    && checkForEquality(apool.getEntry(aNameTypeIndex), apool,
                            getEntry(bNameTypeIndex));
        }
        if (a instanceof InvokeDynamicEntry)
        {
            short bNameTypeIndex = ((InvokeDynamicEntry) b).getNameAndTypeIndex();
            short aNameTypeIndex = ((InvokeDynamicEntry) a).getNameAndTypeIndex();
            // The bootstrap method index is compared as a plain number, not resolved through
            // either pool.
            return checkForEquality(apool.getEntry(aNameTypeIndex), apool, getEntry(bNameTypeIndex))
                    && ((InvokeDynamicEntry) b).getBootstrapMethodAttributeIndex() == ((InvokeDynamicEntry) a)
                            .getBootstrapMethodAttributeIndex();
        }
        if (a instanceof MethodTypeEntry)
        {
            short bDescriptor = ((MethodTypeEntry) b).getDescriptorIndex();
            short aDescriptor = ((MethodTypeEntry) a).getDescriptorIndex();
            return checkForEquality(apool.getEntry(aDescriptor), apool, getEntry(bDescriptor));
        }
        if (a instanceof MethodHandleEntry)
        {
            byte bKind = ((MethodHandleEntry) b).getKind();
            byte aKind = ((MethodHandleEntry) a).getKind();
            short bIndex = ((MethodHandleEntry) b).getIndex();
            short aIndex = ((MethodHandleEntry) a).getIndex();
            // Kind is compared directly; only the referenced member is resolved on both sides.
            return (bKind == aKind)
                    && checkForEquality(apool.getEntry(aIndex), apool, getEntry(bIndex));
        }
        if (a instanceof NumberEntry)
        {
            // Number constants compare by value via sameValue.
            return a.sameValue(b);
        }
        // Any other type is never equal, so such an entry is added again each time it is included.
        return false;
    }

    private void addPointedEntryTypes()
    {
        // Not called by the no-arg constructor, which fills both lists with every type directly.
        allowedEntryTypesNeeded = ConstantPoolEntryCreator
                .extendListWithTypesPointedAt(allowedEntryTypesFromUser);
    }

}
