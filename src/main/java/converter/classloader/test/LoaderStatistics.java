package converter.classloader.test;

import converter.classloader.Classloader;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.classfileinformations.ClassFlagsEnum;
import converter.classloader.classfileinformations.constantpoolentries.ClassEntry;
import converter.classloader.classfileinformations.constantpoolentries.Utf8Entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Collects totals and top-five lists of method and field counts over class files; each class name
 * is counted once, for totals and interface counts alike.
 */
public class LoaderStatistics {

    /**
     * These four constants index both maxKeeper and maxNamesKeeper, so they must stay 0..3.
     */
    private static final int MAX_DM_C = 0; // maximum dynamic methods found in one class
    private static final int MAX_SM_C = 1; // maximum static methods found in one class
    private static final int MAX_DF_C = 2; // maximum dynamic fields found in one class
    private static final int MAX_SF_C = 3; // maximum static fields found in one class

    private int numClasses;

    private int totalDynMethods;
    private int totalStatMethods;

    private int totalDynFields;
    private int totalStatFields;

    /**
     * Per category a list of exactly five counts in descending order, starting as five zeros;
     * maxNamesKeeper holds the class names at the same positions.
     */
    private ArrayList<ArrayList<Integer>> maxKeeper = new ArrayList<ArrayList<Integer>>(4);
    private ArrayList<ArrayList<String>> maxNamesKeeper = new ArrayList<ArrayList<String>>(4);

    private int overAllCPEntryRedundand;

    private int interfacesCount;

    private int classesImplInterfaces;

    HashMap<String, Integer> interfacesImpl;

    public HashMap<String,ClassFileStats> classStats;

    /**
     * Create new statistics instance.
     */
    public LoaderStatistics(){
        // Fill every top-five slot with 0 and an empty name so integrateInMaxList can read indices
        // 0..4 without bounds checks.
        for(int i=0; i<4; i++){
            maxKeeper.add(new ArrayList<Integer>());
            maxNamesKeeper.add(new ArrayList<String>());
            for(int j=0; j<5; j++){
                maxKeeper.get(i).add(0);
                maxNamesKeeper.get(i).add("");
            }
        }
        classStats = new HashMap<String,ClassFileStats>();

        interfacesCount = 0;
        classesImplInterfaces = 0;

        interfacesImpl = new HashMap<String, Integer>();
    }

    /**
     * Update of all class files in a classloader. E.g. current state of all files.
     * @param loader the classloader to get files from
     */
    public void update(Classloader loader){
        Iterator<Map.Entry<String,ClassFile>> cfIt = loader.getLoadedFiles().entrySet().iterator();

        while(cfIt.hasNext()){
            ClassFile cf = cfIt.next().getValue();
            update(cf);
        }
    }

    /**
     * Update of all class files in a HashMap.
     * @param files the HashMap to get external files from
     */
    public void update(HashMap<String,ClassFile> files){
        Iterator<Map.Entry<String,ClassFile>> cfIt = files.entrySet().iterator();

        while(cfIt.hasNext()){
            ClassFile cf = cfIt.next().getValue();
            update(cf);
        }
    }

    /**
     * Update of an external class file. (If the class file is not already in the statistics it will be added)
     * Static and dynamic fields and methods will be summed even count and max values are calculated if new.
     * @param cf the external file to add
     */
    public void update(ClassFile cf){
        // the class is not already in statistics, add class and count statistics
        if(!classStats.containsKey(cf.getClassName())){
            ClassFileStats cfs = new ClassFileStats(cf);

            totalDynMethods += cfs.getNumberOf(ClassFileStats.DYN_METH);
            totalStatMethods += cfs.getNumberOf(ClassFileStats.STAT_METH);

            totalDynFields += cfs.getNumberOf(ClassFileStats.DYN_FIELDS);
            totalStatFields += cfs.getNumberOf(ClassFileStats.STAT_FIELDS);

            integrateInMaxList(MAX_DM_C, cfs.getNumberOf(ClassFileStats.DYN_METH),cf.getClassName());
            integrateInMaxList(MAX_SM_C, cfs.getNumberOf(ClassFileStats.STAT_METH),cf.getClassName());

            integrateInMaxList(MAX_DF_C, cfs.getNumberOf(ClassFileStats.DYN_FIELDS),cf.getClassName());
            integrateInMaxList(MAX_SF_C, cfs.getNumberOf(ClassFileStats.STAT_FIELDS),cf.getClassName());

            classStats.put(cf.getClassName(), cfs);

            numClasses++;
            // Summed per class without removing duplicates across classes, hence "with
            // redundancy".
            overAllCPEntryRedundand += cfs.getNumberOfCPEntries();

        } else {
            // already counted, its interfaces included
            return;
        }

        if(cf.getAf().is(ClassFlagsEnum.INTERFACE)) {
            interfacesCount++;
        }

        if(cf.getInterfaces().getCount() > 0 ){
            classesImplInterfaces++;

            // Each interface index points to a ClassEntry whose name index points to a Utf8Entry;
            // the casts throw if the pool holds other entry types there.
            for( short implIntIndex : cf.getInterfaces().getInterfaces()){
                ClassEntry cfe = (ClassEntry)cf.getCp().getEntry(implIntIndex);
                Utf8Entry cfeUtf8 = (Utf8Entry)cf.getCp().getEntry(cfe.getClassIndex());

                // Counts how many updates named each interface; first sight stores 1.
                if(interfacesImpl.containsKey(cfeUtf8.getUtf8())) {
                    interfacesImpl.put(cfeUtf8.getUtf8(), interfacesImpl.get(cfeUtf8.getUtf8()) + 1);
                }
                else {
                    interfacesImpl.put(cfeUtf8.getUtf8(),1);
                }
            }

        }
    }

    /**
     * Checks if the given number of fields/methods pass the threshold for a vacancy in the maxKeeper list.
     * Depending on which list type is selected (static/dynamic field/method) the number and name will be posed in the max ArrayList
     * @param maxListType the selected max list
     * @param count the count of static/dynamic field/method
     * @param name the name of the class
     */
    private void integrateInMaxList(int maxListType, int count, String name) {
        ArrayList<Integer> mList = maxKeeper.get(maxListType);
        ArrayList<String> mNames = maxNamesKeeper.get(maxListType);
        boolean added = false;

        for(int i=0; i<5; i++){
            if(count > mList.get(i)){
                added = true;
                mList.add(i,count);
                mNames.add(i,name);
                break;
            }
        }
        if(added){
            mList.remove(mList.size()-1);
            mNames.remove(mNames.size()-1);
        }
    }

    /**
     * Get the statistics of a single class file based on the given name.
     * @param cName Name of the class the stats are needed for
     * @return the data of that class as a string
     */
    public String getStatsOfClass(String cName){
        // Throws NullPointerException for a class name never added.
        return classStats.get(cName).toString();
    }

    /**
     * Presents the statistics of the loader in a nice format
     * @return nice string of statistics data
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("\nSTATISTICS:");

        sb.append("\n\nLoaded Classes: ").append(numClasses);

        sb.append("\nDynamic Fields in Total:\t").append(totalDynFields);
        sb.append("\nStatic Fields in Total:\t\t").append(totalStatFields);

        sb.append("\nDynamic Methods in Total:\t").append(totalDynMethods);
        sb.append("\nStatic Methods in Total:\t").append(totalStatMethods);

        sb.append("\n------------------------------------------------------------------------------------------------------------------------");
        sb.append("\n\nMaximum Number of Dynamic Methods in a class:\t").append(maxKeeper.get(MAX_DM_C));
        sb.append("\nNames of those classes:\t\t").append(maxNamesKeeper.get(MAX_DM_C));

        sb.append("\n\nMaximum Number of Static Methods in a class:\t").append(maxKeeper.get(MAX_SM_C));
        sb.append("\nNames of those classes:\t\t").append(maxNamesKeeper.get(MAX_SM_C));

        sb.append("\n\nMaximum Number of Dynamic Fields in a class:\t").append(maxKeeper.get(MAX_DF_C));
        sb.append("\nNames of those classes:\t\t").append(maxNamesKeeper.get(MAX_DF_C));

        sb.append("\n\nMaximum Number of Static Fields in a class:\t").append(maxKeeper.get(MAX_SF_C));
        sb.append("\nNames of those classes:\t\t").append(maxNamesKeeper.get(MAX_SF_C));

        sb.append("\n\nNumber of overall Constant Pool Entries (with redundancy): ").append(overAllCPEntryRedundand);

        return sb.toString();
    }

    public int getNumberOfInterfaces() {
        return interfacesCount;
    }

    public int getClassesImplInterfaces() {
        return classesImplInterfaces;
    }

    public void setClassesImplInterfaces(int classesImplInterfaces) {
        this.classesImplInterfaces = classesImplInterfaces;
    }

    public HashMap<String, Integer> getInterfacesImpl() {
        return interfacesImpl;
    }

    public void setInterfacesImpl(HashMap<String, Integer> interfacesImpl) {
        this.interfacesImpl = interfacesImpl;
    }

    public HashMap<String, ClassFileStats> getClassStats() {
        return classStats;
    }

    public void setClassStats(HashMap<String, ClassFileStats> classStats) {
        this.classStats = classStats;
    }
}
