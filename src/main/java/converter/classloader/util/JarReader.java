package converter.classloader.util;

import converter.classloader.exceptions.FileNotInJarException;
import converter.classloader.exceptions.ReadInException;
import converter.manipulation.ByteCodeManipulator;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import org.apache.bcel.classfile.ClassFormatException;
import org.apache.bcel.generic.TargetLostException;

/**
 * Finds class files inside .jar files in given directories.
 */
public class JarReader {


    /**
     * Checks if a file with the given name is in any Jar of the ArrayList of ZipFiles passed to the method
     *
     * @param jars the ZipFiles to look in
     * @param fullName fullName of the file to search for, including path
     * @return true if file could be found else false
     */
    public boolean isInAnyJarFromList(ArrayList<ZipFile> jars, String fullName) throws IOException {

        for(ZipFile jar : jars) {
            if(isInJar(jar,fullName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks for JAR Files in multiple paths
     *
     * @param paths paths to the JAR Files
     * @return ArrayList that contains all JAR Files as ZipFiles found in all given paths
     * @throws IOException
     */
    private ArrayList<ZipFile> lookForJarsInMultiplePaths(String... paths) throws IOException {
        ArrayList<ZipFile> jars = new ArrayList<ZipFile>();

        // look for jars in every path
        for(String path : paths){
            jars.addAll(lookForJarsInPath(path));
        }

        return jars;
    }

    /**
     * Looks for JAR Files in a single path
     *
     * @param jarPath path to the JAR Files
     * @return ArrayList that contains all JAR Files as ZipFiles found in the given path
     * @throws IOException
     */
    private ArrayList<ZipFile> lookForJarsInPath(String jarPath) throws IOException {
        ArrayList<ZipFile> jars = new ArrayList<ZipFile>();

        File paths = new File(jarPath);
        // listFiles is null for a missing or non-directory path, which then gives no jars.
        File[] files = paths.listFiles();

        if(files!=null) {
            // iterate through all files in a single Path
            for(File file : files) {
                // only use JAR Files
                if(file.getAbsolutePath().endsWith(".jar")) {
                    jars.add(new ZipFile(file.getAbsolutePath()));
                }
            }
        }

        return jars;
    }

    /**
     * Returns the path of the first jar containing fileName, or null; the opened jars are closed
     * again.
     */
    public String getPathFromJarIncludingData(String[] paths, String fileName) throws IOException {
        ArrayList<ZipFile> jars = lookForJarsInMultiplePaths(paths);

        try {
            for(ZipFile jar : jars){
                if(isInJar(jar,fileName)){
                    // returns the name of the ZipFile/Jar containing the searched data
                    return jar.getName();
                }
            }

            return null;
        } finally {
            close(jars);
        }
    }

    private void close(ArrayList<ZipFile> jars) throws IOException {
        for(ZipFile jar : jars){
            jar.close();
        }
    }

    /**
     * Checks if the given jar contains an entry with the given name
     *
     * @param jar the jar to look in
     * @param fullName fullName of the entry, including path
     * @return true if the entry exists, false otherwise
     */
    public boolean isInJar(ZipFile jar, String fullName) {
        if(jar.getEntry(fullName) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the bytes of a file contained in a jar. First searches in any jar found in the given paths
     * if there is such a file and if it can be found calls the manipulator to load the File.
     *
     * @param paths        the paths to look for jars in
     * @param fullFileName fullName of the RequiredClassFile, e.g. "java/lang/Object.class"
     * @throws FileNotInJarException if the file could not be found in any jar
     * @throws IOException
     * @throws ReadInException if the file is in a jar but there was a problem to read in the data from the file
     */
    public ByteBuffer getFile(String[] paths, String fullFileName) throws FileNotInJarException, IOException, ReadInException, ClassFormatException, TargetLostException {

        // looking for jars using the given paths
        ArrayList<ZipFile> jars = lookForJarsInMultiplePaths(paths);

        try {
            // if file was not found
            if(!isInAnyJarFromList(jars,fullFileName)) {
                System.err.println("FILE NOT FOUND: " + fullFileName);
                throw new FileNotInJarException();
            }
            else {
                // try to read file out of jars
                for(ZipFile jar : jars){
                    if(isInJar(jar,fullFileName)){
                        String jarPath = jar.getName();

                        // The class bytes come after ByteCodeManipulator processing, not as stored
                        // in the jar, which the manipulator opens on its own.
                        ByteCodeManipulator manipulator = new ByteCodeManipulator(jarPath, fullFileName);
                        manipulator.manipulateClass();

                        return manipulator.getBytes();
                    }
                }

                throw new ReadInException("File was found in JAR but something went wrong while Reading in the File!");
            }
        } finally {
            close(jars);
        }
    }
}
