/*
 * Prints chosen details of loaded class files to standard output and shows usage text.
 * handleParams selects the classes, then passes every option in turn, in list order, to print for
 * each class. print matches each option against "-cp", "-i" and "-b", and any other option prints
 * nothing. printByteCode walks each method that has code with a ByteCodeParser, listing offsets
 * and mnemonics. minParametersFault and help are static and only print fixed text.
 */
package converter.classloader.util;

import converter.axt.resolution.ByteCodeParser;
import converter.axt.resolution.MethodIterator;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.classfileinformations.MethodEntry;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.util.JavaByteCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Output {

    /**
     * Each selected class gets a separator header with its name, followed by the output of each
     * option in the order given. A name listed twice prints that class twice.
     */
    public void handleParams(HashMap<String,ClassFile> classes,
                             ArrayList<String> options, ArrayList<String> utilityClasses) throws NoCorrectCPIndexException {

        ArrayList<ClassFile> printingClasses = new ArrayList<ClassFile>();

        // Only an exact, single "-ALL" entry selects every class. If "-ALL" appears alongside
        // other names, it is looked up as a class name like the rest.
        if(utilityClasses.size() == 1 &&
                utilityClasses.get(0).equals("-ALL")){

            // The order follows the HashMap's iteration order, not the order of names or any
            // sorting.
            printingClasses = hashMapToArrayList(classes);
        }
        else{
            // Add all classes from utilityClasses which are found in the given HashMap to the printingClasses list
            for(String cn : utilityClasses){
                // Names absent from the map are skipped without any message.
                if(classes.containsKey(cn)){
                    printingClasses.add(classes.get(cn));
                }
            }
        }

        for(ClassFile c : printingClasses){
            System.out.println("----------------------------------------------------------------");
            System.out.println("CLASS: " + c.getClassName());
            System.out.println("----------------------------------------------------------------\n");

            for(String option : options){
                print(option,c);
            }

        }
    }

    /**
     * The three checks are separate ifs, but the option strings differ, so one option triggers at
     * most one kind of output.
     */
    private void print(String printOption, ClassFile toPrint) throws NoCorrectCPIndexException {
        if(printOption.equals("-cp")){
            System.out.println(toPrint.getCp().toString() + "\n");
        }

        if(printOption.equals("-i")){
            System.out.println("Implemented Interfaces: " + toPrint.getImplementedInterfacesNames() + "\n");
        }

        if(printOption.equals("-b")){
            System.out.println("BYTECODE");
            printByteCode(toPrint);
        }

    }

    /**
     * Prints each method's code, one instruction a line with its offset and mnemonic.
     */
    private void printByteCode(ClassFile toPrint) {
        // Methods for which hasCode is false get no listing at all, not even their name.
        for(MethodEntry m : toPrint.getMethods().getEntries()){
            if(!m.hasCode()){
                continue;
            }
            // The header is the name followed directly by the descriptor, e.g. "main" and
            // "([Ljava/lang/String;)V" give main([Ljava/lang/String;)V.
            System.out.println(toPrint.getCp().getUtf8(m.getNameIndex()) + toPrint.getCp().getUtf8(m.getDescriptorIndex()));
            byte[] code = m.getCodeAttribute().getCode();
            try {
                ByteCodeParser parser = ByteCodeParser.getParserObject(code,
                        new MethodIterator(toPrint.getClassName(), code.length), JavaByteCode.singleton());
                while(parser.hasNext()){
                    // The position is read before nextByteCode is called for the same line.
                    int offset = parser.position();
                    System.out.println("\t" + offset + "\t" + JavaByteCode.singleton().mnemonic(parser.nextByteCode()));
                }
            } catch (Exception e) {
                // A parse failure prints its stack trace and ends only this method's listing.
                // Later methods are still printed, and the blank line below still follows.
                e.printStackTrace();
            }
            System.out.println();
        }
    }

    private ArrayList<ClassFile> hashMapToArrayList(HashMap<String,ClassFile> input){
        ArrayList<ClassFile> output = new ArrayList<ClassFile>();
        Iterator<String> keyIt = input.keySet().iterator();

        while(keyIt.hasNext()){
            output.add(input.get(keyIt.next()));
        }

        return output;
    }

    /**
     *  Prints the usage hint shown when too few parameters are given
     */
    public static void minParametersFault(){
        StringBuffer sb = new StringBuffer();
        sb.append("\nTWO PARAMETERS NEEDED MINIMUM\n\n");

        sb.append("1. Classpath to classes to be used (multiple classpaths can be divided by <;>\n");
        sb.append("2. Name of main class to be loaded (starting point)\n\n");
        sb.append("For further information please uses parameter <-help>\n\n");

        System.out.println(sb);
    }

    /**
     * Lists the positional arguments and flags. Of the print flags, only -cp, -i and -b are acted
     * on by print in this class.
     */
    public static void help(){
        StringBuffer sb = new StringBuffer();
        sb.append("\n Help table for converter Classloader\n\n");

        sb.append("Parameter\t\t\tuse\n");
        sb.append("<classpath>\t\t\t1st argument: folders holding the class files or jar files, divided by <;>\n");
        sb.append("<main class>\t\t\t2nd argument: class to be loaded with all it references, e.g. converter/test/Test\n");
        sb.append("-c <classes>\t\t\tprint the listed loaded classes (slash form); <-c> or <-all> has to be used\n");
        sb.append("-all\t\t\t\tprint every loaded class; <-c> or <-all> has to be used\n");
        sb.append("-cp\t\t\t\tprint the constant pool of each printed class\n");
        sb.append("-i\t\t\t\tprint the interfaces each printed class implements\n");
        sb.append("-b\t\t\t\tprint the byte code of each method of each printed class\n");
        sb.append("-help\t\t\t\tprint this table\n");

        System.out.println(sb);
    }
}
