/*
 * Drives the building of the GC info. Each create call runs the special CTI, static field map and
 * class info creators against the same table section, then combines their results into a GCInfo
 * and its resolution info. The sub-creators are made once in the constructor and share the class
 * map and pool joiner.
 */
package converter.axt.contents.infosection;

import converter.axt.contents.datasection.AxtDataSection;
import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.contents.tablesection.AxtTableSection;
import converter.axt.resolutioninfo.AxtTableSectionInfo;
import converter.axt.resolutioninfo.GCInfoInfo;
import converter.classloader.classfileinformations.ClassFile;

import java.util.HashMap;

public class GCInfoCreator {

    private HashMap<String, ClassFile> classes;
    private PoolJoiner pJoiner;

    private GCInfo gcInfo;
    private GCInfoInfo gcInfoInfo;

    private StaticFieldMapCreator staticFieldMapCreator;
    private StaticFieldMap staticFieldMap;

    private ClassInfoCreator classInfoCreator;
    private ClassInfo classInfo;

    private SpecialCTIsCreator specialCTIsCreator;
    private SpecialCTIs specialCTIs;

    public GCInfoCreator(HashMap<String, ClassFile> classes, PoolJoiner pJoiner) {
        this.classes = classes;
        this.pJoiner = pJoiner;
        staticFieldMapCreator = new StaticFieldMapCreator(this.classes, this.pJoiner);
        classInfoCreator = new ClassInfoCreator(this.classes, this.pJoiner);
        specialCTIsCreator = new SpecialCTIsCreator(this.classes, this.pJoiner);
    }

    public GCInfo create(AxtTableSection axtTableSection, AxtTableSectionInfo axtTableSectionInfo, AxtDataSection axtDataSection){
        specialCTIs = specialCTIsCreator.create(axtTableSection);
        // Must come before classInfoCreator.create, which starts the bitmap offsets at the static
        // field map's size.
        staticFieldMap = staticFieldMapCreator.create(axtTableSection, axtTableSectionInfo);
        classInfo = classInfoCreator.create(axtTableSection, staticFieldMap, axtDataSection);
        gcInfo = new GCInfo(staticFieldMap, classInfo, specialCTIs);
        // Built from the finished GCInfo; getGCInfoInfo returns null before the first create.
        gcInfoInfo = new GCInfoInfo(gcInfo);
        return gcInfo;
    }

    public GCInfo getGCInfo(){
        return gcInfo;
    }

    public GCInfoInfo getGCInfoInfo(){
        return gcInfoInfo;
    }
}
