/*
 * Iterates method code references like its parent, but yields each code reference only once, so
 * code shared by several table entries is visited a single time. getNext records the pending code
 * reference before delegating, and findNextCode checks that record to step past repeats. reset
 * clears the record so a new pass starts fresh.
 */
package converter.axt.resolution;

import converter.axt.contents.tablesection.MethodTableSection;
import converter.axt.contents.tablesection.StaticMethodTable;
import converter.classloader.test.Pair;
import converter.classloader.test.UniqueList;

import java.util.ArrayList;

public class UniqueCodeRefIterator extends CodeRefIterator
{
    private ArrayList<Integer> codeRefsIterated;

    private UniqueCodeRefIterator(MethodTableSection methodTable, StaticMethodTable staticMethodTable)
    {
        super(methodTable, staticMethodTable);
        codeRefsIterated = new UniqueList<Integer>();
    }

    public static UniqueCodeRefIterator getIterator(MethodTableSection methodTable, StaticMethodTable staticMethodTable)
    {
        return new UniqueCodeRefIterator(methodTable, staticMethodTable);
    }

    @Override
    public Pair<Integer, Integer> getNext()
    {
        this.codeRefsIterated.add(this.nextCodeRef);
        return super.getNext();
    }

    @Override
    protected void findNextCode()
    {
        super.findNextCode();

        if (!this.hasNext()) {
            return;
        }

        //skip code that was already iterated
        if (this.alreadyIterated(this.getCurrentEntry().getCodeRef()))
        {
            this.currentEntry++;
            // Recursion goes on until an unseen entry is found or the entries run out, adding one
            // stack frame per repeated entry skipped.
            this.findNextCode();
            return;
        }
    }

    private boolean alreadyIterated(int codeRef)
    {
        //may be called from the super constructor, before the list is created
        if (this.codeRefsIterated == null)
        {
            this.codeRefsIterated = new ArrayList<Integer>();
        }

        return this.codeRefsIterated.contains(codeRef);
    }

    @Override
    public void reset()
    {
        // Clearing the visited refs and the byte count lets the next pass visit every distinct
        // code ref again.
        this.codeRefsIterated = new UniqueList<Integer>();
        this.bytesIterated = 0;
        super.reset();
    }
}
