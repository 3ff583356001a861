package converter.classloader.test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ArrayList that rejects elements already present by equals; contains makes add linear in size.
 */
public class UniqueList<T> extends ArrayList<T>{

    private static final long serialVersionUID = 1L;

    /**
     * Hinzufuegen funktioniert wie bei ArrayList, jedoch wird nur hinzugefuegt, wenn die Liste
     * den einzufuegenden Wert noch nicht beinhaltet.
     */
    @Override
    public boolean add(T o) {
        if(!super.contains(o))
            return super.add(o);
        else
            return false;
    }

    /**
     * Fuegt eine ArrayList zu einer anderen hinzu. Hierbei wird auch die UniqueProperty beachtet, sodass
     * nur Objekte hinzugefuegt werden koennen, die noch nicht vorhanden sind.
     */
    @Override
    public boolean addAll(Collection<? extends T> c) {
        // Duplicates in c are skipped one by one; always returns true even when nothing was added.
        for(T insert : c){
            this.add(insert);
        }

        return true;
    }


    public static void main(String[] args){
        UniqueList<Integer> il = new UniqueList<Integer>();

        System.out.println(il.add(1));
        System.out.println(il.add(2));
        System.out.println(il.add(3));
        System.out.println(il.add(4));
        System.out.println(il.add(3));
        System.out.println(il.add(3));
        System.out.println(il.add(3));
        System.out.println(il.add(1));
        System.out.println(il.add(2));
        System.out.println(il.add(5));
        System.out.println(il.add(5));
        System.out.println(il.add(9));
        System.out.println(il.add(10));

        System.out.println(il);

        // The two strings are equal but distinct objects; equals-based contains keeps only one.
        List<String> sl = new UniqueList<String>();

        sl.add(new String("hallo"));
        sl.add(new String("hallo"));

        System.out.println(sl);

    }

}
