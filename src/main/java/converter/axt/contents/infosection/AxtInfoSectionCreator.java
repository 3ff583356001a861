/*
 * Builds the info section from the loaded classes, the joined constant pools and the already built
 * table and data sections. One GCInfoCreator is made at construction and reused for every create
 * call. create delegates to it, wraps the resulting GCInfo, and records resolution info taken from
 * that same creator. Both getters return null until create has run.
 */
package converter.axt.contents.infosection;

import converter.axt.contents.datasection.AxtDataSection;
import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.contents.tablesection.AxtTableSection;
import converter.axt.resolutioninfo.AxtInfoSectionInfo;
import converter.axt.resolutioninfo.AxtTableSectionInfo;
import converter.classloader.classfileinformations.ClassFile;

import java.util.HashMap;

public class AxtInfoSectionCreator {

    private HashMap<String, ClassFile> classes;
    private PoolJoiner pJoiner;

    private AxtInfoSection axtInfoSection;
    private AxtInfoSectionInfo axtInfoSectionInfo;

    private GCInfoCreator gcInfoCreator;

    private GCInfo gcInfo;

    public AxtInfoSectionCreator(HashMap<String, ClassFile> classes, PoolJoiner pJoiner) {
        this.classes = classes;
        this.pJoiner = pJoiner;
        gcInfoCreator = new GCInfoCreator(this.classes, this.pJoiner);
    }

    public AxtInfoSection create(AxtTableSection axtTableSection, AxtTableSectionInfo axtTableSectionInfo, AxtDataSection axtDataSection){
        gcInfo = gcInfoCreator.create(axtTableSection, axtTableSectionInfo, axtDataSection);
        axtInfoSection = new AxtInfoSection(gcInfo);
        // Must come after gcInfoCreator.create, because getGCInfoInfo returns what that call built
        // and is null before it.
        axtInfoSectionInfo = new AxtInfoSectionInfo(gcInfoCreator.getGCInfoInfo());
        return axtInfoSection;
    }

    public AxtInfoSection getAxtInfoSection(){
        return axtInfoSection;
    }

    public AxtInfoSectionInfo getAxtInfoSectionInfo(){
        return axtInfoSectionInfo;
    }

}
