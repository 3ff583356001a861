package converter.classloader.util;

import converter.classloader.test.UniqueList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maps a type descriptor to the largest array dimension seen for it.
 */
public class ArrayBuckets {

    HashMap<String, Integer> dimensions;

    /**
     * sets all primitives to 1 dimension (primitive = value)
     */
    public ArrayBuckets(){
        dimensions = new HashMap<String, Integer>();

        for(Character primitive : JcfConstants.PRIMITIVES) {
            dimensions.put(primitive.toString(), 1);
        }
    }

    /**
     * Buckets values from a list to the Buckets
     * @param list String list of entries
     */
    public void putList(ArrayList<String> list){
        for(String value : list){
            put(value);
        }
    }

    /**
     * Add a value to the Buckets. If there is an entry with less dimensions it will be overwritten.
     * @param value the entry to add
     */
    public void put(String value) {
        int dimension = JcfConstants.dimensionsOfArray(value);
        String arrayType = JcfConstants.getClassName(value);

        if(dimensions.containsKey(arrayType)) {
            dimension = Math.max(dimensions.get(arrayType),dimension);
        }
        dimensions.put(arrayType, dimension);
    }

    /**
     * Creates array descriptors for every stored type, one for each dimension up to its maximum
     * @return String list of entries
     */
    public ArrayList<String> getSortedList() {
        // UniqueList skips the primitive entries the keySet loop also produces, so each primitive
        // appears once, before the classes in primitive order.
        ArrayList<String> resultList = new UniqueList<String>();

        // primitives first, one entry for each of their dimensions
        for(Character c : JcfConstants.PRIMITIVES){
            int dims = dimensions.get(c.toString());

            // create array entry for each dimension
            String current = c.toString();
            for(int i = 0; i < dims; i++) {
                current = "[" + current;
                resultList.add(current);
            }
        }

        // for every classType found create an entry for each dimension
        for(String key : dimensions.keySet()) {
            int dims = dimensions.get(key);

            String current = key;
            for(int i = 0; i < dims; i++) {
                current = "[" + current;
                resultList.add(current);
            }
        }

        return resultList;
    }
}
