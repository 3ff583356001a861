/*
 * Collects class names that begin with "java" from constant pools. add offers a pool to a
 * UniqueList, and only when that add returns true does it scan the pool. The scan follows each
 * class entry's class index to a Utf8 entry and keeps names starting with "java". The names gather
 * in a second UniqueList, which getJavaClasses returns itself rather than a copy.
 */
package converter.classloader.test;

import converter.classloader.classfileinformations.ConstantPool;
import converter.classloader.classfileinformations.constantpoolentries.ClassEntry;
import converter.classloader.classfileinformations.constantpoolentries.Entry;
import converter.classloader.classfileinformations.constantpoolentries.Utf8Entry;

import java.util.ArrayList;

public class JavaClassFinder {

    private UniqueList<ConstantPool> cps;
    private UniqueList<String> javaClasses;

    public JavaClassFinder() {
        cps = new UniqueList<>();
        javaClasses = new UniqueList<>();
    }

    /**
     * Any entry other than a Utf8Entry yields false, so the cast in findJavas runs only on Utf8
     * entries. The prefix test also accepts names such as those starting with "javax".
     */
    private boolean checkForJava(Entry entry) {
        if (entry instanceof Utf8Entry) {
            if (((Utf8Entry) entry).getUtf8().startsWith("java")) {
                return true;
            }
        }
        return false;
    }

    private UniqueList<String> findJavas(ConstantPool cp) {
        UniqueList<String> javas = new UniqueList<>();
        for (Entry e : cp.getEntriesAsList()) {
            if (e instanceof ClassEntry) {
                if (checkForJava(
                        cp.getEntry(((ClassEntry) e).getClassIndex()))) {
                    javas.add(((Utf8Entry) cp.getEntry(((ClassEntry) e).getClassIndex()))
                            .getUtf8());
                }
            }
        }
        return javas;
    }

    public boolean add(ConstantPool cp) {
        if (cps.add(cp)) {
            javaClasses.addAll(findJavas(cp));
            return true;
        }
        return false;
    }

    public ArrayList<String> getJavaClasses() {
        return javaClasses;
    }
}
