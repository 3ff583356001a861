package converter.classloader.util;

import converter.classloader.test.Pair;

import java.util.ArrayList;

/**
 * Contains all Constants used in the Classloader for accesses.
 */
public class JcfConstants {

    public static final String ROOT_CLASS = "java/lang/Object";

    // Regular Expressions
    public static final String REGEX_PRIMITIVE = "[BCDFIJSZ]";
    public static final String REGEX_64BIT = "[DJ]";
    /**
     * Group 1 is the bracket run, group 2 the element type; "L.+" has no ';' at its end.
     */
    public static final String REGEX_ARRAY_FINDER = "(\\["+"+)"+"([BCDFIJSZ]|L"+".+)";

    // Static initializer
    public static final String STATIC_INIT_NAME = "<clinit>";
    public static final String STATIC_INIT_DESCRIPTOR = "()V";
    /**
     * Name and descriptor pair used to match a method.
     */
    public static final Pair<String,String> STATIC_INIT_IDENTIFIER = new Pair<String,String>(STATIC_INIT_NAME,STATIC_INIT_DESCRIPTOR);
    public static final String CLONEABLE = "java/lang/Cloneable";

    // Main Method - Entry Point
    public static final String MAIN_NAME = "main";
    public static final String MAIN_DESCRIPTOR = "([Ljava/lang/String;)V";
    public static final Pair<String,String> MAIN_IDENTIFIER = new Pair<String,String>(MAIN_NAME,MAIN_DESCRIPTOR);

    // Reference classes
    public static final String SOFT_REFERENCE = "java/lang/ref/SoftReference";
    public static final String WEAK_REFERENCE = "java/lang/ref/WeakReference";
    public static final String PHANTOM_REFERENCE = "java/lang/ref/PhantomReference";

    // Class specific
    public static final ArrayList<Character> PRIMITIVES = new ArrayList<Character>();
    public static final ArrayList<Character> PRIMITIVES_64 = new ArrayList<Character>();

    static {

        PRIMITIVES.add('Z');
        PRIMITIVES.add('C');
        PRIMITIVES.add('F');
        PRIMITIVES.add('D');
        PRIMITIVES.add('B');
        PRIMITIVES.add('S');
        PRIMITIVES.add('I');
        PRIMITIVES.add('J');

        PRIMITIVES_64.add('D');
        PRIMITIVES_64.add('J');
    }

    ////////////////////////////////////////
    // Methods
    ////////////////////////////////////////

    /**
     * Checks if a descriptor is a primitive
     *
     * @param c character to check
     * @return true if primitive, false otherwise
     */
    public static boolean isPrimitive(char c){
        return PRIMITIVES.contains(c);
    }

    /**
     * Long and double take two slots.
     */
    public static boolean is64bitPrimitive(char c){
        return PRIMITIVES_64.contains(c);
    }

    private static boolean isObject(char c){
        return c == 'L';
    }

    private static boolean isArray(char c){
        return c == '[';
    }

    /**
     * Takes a descriptor String for a Method and calculates the number of parameters
     *
     * @param descriptor descriptor of a Method
     * @param nonStatic true if one extra slot for the first argument has to be counted
     * @return number of parameters
     */
    public static int getNumOfArgs(String descriptor, boolean nonStatic){
        char c;
        int finalCount;
        int returnIndex = -1;

        // false beginning character of a descriptor
        if(descriptor.charAt(0) != '(' || !descriptor.contains(")")){
            return -1;
        }

        // look where return parameter index, end of param descriptor is
        for(int arrayIndex = 0; arrayIndex < descriptor.length(); arrayIndex++){
            if(descriptor.charAt(arrayIndex) == ')'){
                returnIndex = arrayIndex;
                break;
            }
        }

        // Look at each individual parameter and count
        String params = descriptor.substring(1, returnIndex);
        // Simulate presence of first argument if method is non static
        finalCount = nonStatic?1:0;

        // Es kann null Parameter geben
        if(params.length() != 0 && params.charAt(0) != 'V') {
            for(int i = 0; i < params.length(); i++) {
                c = params.charAt(i);
                if( isPrimitive(c) ){
                    finalCount++;
                    if(is64bitPrimitive(c)){
                        finalCount++;
                    }
                }
                else
                    // Wenn der Param nicht primitiv ist, so ist er ein Objekt
                    // oder ein Array
                    if(isObject(c)){

                        // Alle Zeichen bis zum nächsten Semikolon ignorieren
                        while(c != ';'){
                            i++;
                            c = params.charAt(i);
                        }

                        finalCount++;

                    }
                    else
                        if(isArray(c)){

                            // Alle vorgestellten Eckigen Klammern ignorieren
                            while(isArray(c)){
                                i++;
                                c = params.charAt(i);
                            }

                            // Wenn der Typ des Arrays eine Klasse ist, muss wieder
                            // bis zum ersten ; alles ignoriert werden
                            if(isObject(c)){

                                while(c != ';'){
                                    i++;
                                    c = params.charAt(i);
                                }
                            }

                            finalCount++;
                        }
            }
        }

        return finalCount;
    }

    /**
     * Gibt für einen Descriptor eines Arrays den Teil zurück, welcher den Descriptor des
     * Typs des Arrays enthält.
     * Z.B.:
     * Mit [[Ljava/lang/Object als Parameter
     * gibt es den Rückgabewert Ljava/lang/Object
     *
     * @param arrayDescriptor Ein Array Descriptor (mindestens eine eckige Klammer)
     * @return Den Descriptor des Typs des Arrays
     */
    public static String getClassName(String arrayDescriptor){
        while(arrayDescriptor.startsWith("[")){
            arrayDescriptor = arrayDescriptor.substring(1);
        }
        return arrayDescriptor;
    }

    /**
     * Gibt für einen Descriptor eines Arrays zurück, wei viele Dimensionen
     * das Array hat.
     * Z.B.:
     * Mit [[Ljava/lang/Objekt als Parameter
     * gibt es den Wert 2 zurück
     *
     * @param arrayDescriptor Ein Array Descriptor (mindestens eine eckige Klammer)
     * @return Anzahl der Dimensionen
     */
    public static int dimensionsOfArray(String arrayDescriptor){
        // Throws StringIndexOutOfBoundsException if the string is empty or all brackets.
        int d = 0;
        while(arrayDescriptor.charAt(d) == '['){
            d++;
        }
        return d;
    }

    /**
     * Gibt für einen Klassenbezeichner einen Array Descriptor der Klasse zurück.
     * Z.B.:
     * Mit java/lang/Object als Parameter
     * gibt es den Wert [Ljava/lang/Object zurück
     *
     * @param objectDescriptor Descriptor einer Klasse
     * @return Descriptor eines einfachen eindimensionalen Arrays der Instanzen dieser Klasse
     */
    public static String addArrayDimension(String objectDescriptor){
        // Class names get an "L" but no closing ';'; array descriptors get just one more bracket.
        if(objectDescriptor.startsWith("[")){
            return "["+objectDescriptor;
        }
        else{
            return "[L"+objectDescriptor;
        }
    }

}
