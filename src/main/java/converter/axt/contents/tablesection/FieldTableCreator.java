/*
 * Collects the static fields of the classes in class-table order into one StaticFieldTableInfo.
 * The constructor reads the class order and the start of the array types from ClassTableInfo.
 * create walks only the entries before that start. Until create has run, getSize and getInfo see
 * an empty table.
 */
package converter.axt.contents.tablesection;

import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.resolutioninfo.ClassTableInfo;
import converter.axt.resolutioninfo.StaticFieldTableInfo;
import converter.classloader.classfileinformations.ClassFile;

import java.util.ArrayList;
import java.util.HashMap;

public class FieldTableCreator {
    private HashMap<String, ClassFile> classes;
    private ArrayList<String> mappedIndicesAsList;
    private PoolJoiner pJoiner;
    private StaticFieldTableInfo info;
    private int arrayTypesOffset;

    public FieldTableCreator(HashMap<String, ClassFile> classes, ClassTableInfo classTableInfo, PoolJoiner pJoiner){
        this.classes = classes;
        this.mappedIndicesAsList = classTableInfo.getMappedIndicesAsList();
        this.arrayTypesOffset = classTableInfo.getArrayTypesOffset();
        this.pJoiner = pJoiner;
        info = new StaticFieldTableInfo();
    }

    public void create() {
        // Indices below arrayTypesOffset hold class names backed by a ClassFile. Each such name
        // must be a key of classes, otherwise cf is null.
        for (int i = 0; i<arrayTypesOffset; i++){
            String className = mappedIndicesAsList.get(i);
            ClassFile cf = classes.get(className);
            info.addFields(className, cf.getStaticFieldList(pJoiner));
        }
    }

    public int getSize() {
        return info.getCount();
    }

    public StaticFieldTableInfo getInfo() {
        return info;
    }
}
