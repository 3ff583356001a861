/*
 * Loads class files by slash-form name, first from the classpath directories and otherwise through
 * a jar reader. Each file passes through a ByteCodeManipulator before it is parsed into a
 * ClassFile and kept in loadedFiles. Every ClassFile has this loader as observer. When it notifies
 * with a list of referenced class names, update loads those in turn, so one loadClass call pulls
 * in further classes recursively. A class that is registered but does not yet report itself as
 * correctly loaded counts as currently loading, and update skips it so reference cycles do not
 * loop.
 */
package converter.classloader;

import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.exceptions.ClassNotInClassPathException;
import converter.classloader.exceptions.FileNotInJarException;
import converter.classloader.exceptions.ReadInException;
import converter.classloader.exceptions.StatisticsException;
import converter.classloader.exceptions.UnvalidConstantPoolTagException;
import converter.classloader.exceptions.Utf8EntryException;
import converter.classloader.util.JarReader;
import converter.classloader.util.JcfConstants;
import converter.classloader.util.Output;
import converter.classloader.util.ParameterCreator;
import converter.manipulation.ByteCodeManipulator;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

import org.apache.bcel.classfile.ClassFormatException;
import org.apache.bcel.generic.TargetLostException;

public class Classloader implements Observer {

	/**
	 * Keyed by normalized slash-form class name; an entry may be half-loaded while its readIn is
	 * running.
	 */
	private HashMap<String, ClassFile> loadedFiles;

	private String[] classPath;

	private JarReader jr;
	
	public Classloader(String[] classPath) {
		this.jr = new JarReader();
		this.loadedFiles = new HashMap<>();
		this.classPath = classPath;
	}

	public HashMap<String, ClassFile> getLoadedFiles() {
		return loadedFiles;
	}

	public String[] getClassPath() {
		return classPath;
	}

	/**
	 * The entry is added before readIn, so notifications raised during reading already find this
	 * class as currently loading.
	 */
	private void includeClassFile(ClassFile classFile, String name) {
		classFile.addObserver(this);
		loadedFiles.put(name, classFile);
	}

	private String deleteArrayParents(String curClassName) {
		if (curClassName.startsWith("[L"))
			return deleteArrayParents(curClassName.substring(2));
		if (curClassName.startsWith("["))
			return deleteArrayParents(curClassName.substring(1));
		if (curClassName.endsWith(";"))
			return deleteArrayParents(curClassName.substring(0, curClassName.length() - 1));
		return curClassName;
	}

	/**
	 * Cuts everything from the first '<', so java/util/List<Ljava/lang/String;> becomes
	 * java/util/List; a name without '<' comes back unchanged.
	 */
	private String deleteGenerics(String curClassName) {
		for(int i = 0; i < curClassName.length(); i++) {
			if(curClassName.charAt(i) == '<') return curClassName.substring(0, i);
		}
		return curClassName;
	}
	
	/**
	 * Loads all given classes together with their ancestors.
	 */
	public void loadClass(String... className) throws Utf8EntryException, UnvalidConstantPoolTagException,
			ClassNotInClassPathException, ReadInException, IOException, StatisticsException, ClassFormatException,
			TargetLostException, FileNotInJarException {
		loadClass(true, className);
	}

	/**
	 * Loads all Class in classes
	 */
	public void loadClass(boolean loadAncestors, String... className) throws Utf8EntryException, UnvalidConstantPoolTagException,
			ClassNotInClassPathException, ReadInException, IOException, StatisticsException, ClassFormatException,
			TargetLostException, FileNotInJarException {
		for (String cn : className) {
			boolean loaded = false;
			// Sometimes as param the array representation is used on which the code
			// Can not take advantage. Has to delete these symbols.
			cn = deleteArrayParents(cn);

			// Only fully loaded classes are skipped; a half-loaded entry is read again, and its
			// map entry is replaced.
			if (!alreadyLoaded(cn)) {
				for (String curStringPath : classPath) {
					// The name keeps its slashes, so it is appended as a relative path under each
					// directory.
					String ending = File.separator + cn + ".class";
					File f = new File(curStringPath + ending);
					// The first classpath directory holding the class is used.
					if (f.isFile()) {
						// read in the bytes of the particular class file!
						ByteCodeManipulator manipulator = new ByteCodeManipulator(curStringPath + ending,cn);
						// The class is rewritten before its bytes reach ClassFile, so the parsed
						// data reflects the manipulated code.
						manipulator.manipulateClass();
						ByteBuffer file = manipulator.getBytes();
						ClassFile classFile = new ClassFile(file, curStringPath, cn);
						includeClassFile(classFile, cn);
						classFile.readIn(loadAncestors);
						loaded = true;
						break;
					}
				}
				if (!loaded) {
					// Reached only when no directory held the file; the jar reader is given the
					// same classPath entries.
					ByteBuffer file = jr.getFile(classPath, cn + ".class");
					ClassFile classFile = new ClassFile(file, jr.getPathFromJarIncludingData(classPath, cn), cn);
					includeClassFile(classFile, cn);
					classFile.readIn(loadAncestors);
					loaded = true;
				}
			}
		}
	}

	public String getClassFileToString(String className) {
		if (alreadyLoaded(className)) {
			return loadedFiles.get(className).toString();
		} else {
			return "Class Not Loaded Yet";
		}
	}
	
	/**
	 * Checks if a certain class is already fully loaded.
	 */
	private boolean alreadyLoaded(String className) {
		if (this.loadedFiles.containsKey(className) && this.loadedFiles.get(className).isCorrectlyLoaded()) {
			return true;
		}
		return false;
	}
	
	private boolean isCurrentlyLoading(String className) {
		if(loadedFiles.get(className) == null) return false;
		if (!this.loadedFiles.get(className).isCorrectlyLoaded()) {
			return true;
		}
		return false;
	}

	/**
	 * Console tool: class path (entries separated by ;), the class to load (slash form), then
	 * the options of ParameterCreator, e.g. -c converter/classloader/test/SuperTest -cp -i -b.
	 */
	public static void main(String[] args) {
		if (args.length > 0 && args[0].equals("-help")) {
			Output.help();
			return;
		}
		if (args.length < 2) {
			Output.minParametersFault();
			return;
		}
		try {
			// Options start at the third argument; with exactly two arguments the option array is
			// empty.
			ParameterCreator creator = new ParameterCreator(Arrays.copyOfRange(args, 2, args.length));
			Classloader loader = new Classloader(args[0].split(";"));
			loader.loadClass(args[1]);
			new Output().handleParams(loader.getLoadedFiles(), creator.getOutputParams(), creator.getOutputClasses());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a ClassFile's notification, and the argument must be an ArrayList of class names or
	 * the cast fails. Each name is normalized and then loaded with its ancestors. Errors are only
	 * printed, so one failing reference does not stop the rest.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void update(Observable classFile, Object classNames) {
		String curClassName;
		ArrayList<String> classes = (ArrayList<String>) classNames;
		for (String s : classes) {
			curClassName = deleteGenerics(deleteArrayParents(s));
			// Skips classes still being read, which breaks cycles where a class refers back to one
			// higher up the load chain.
			if (loadedFiles.containsKey(curClassName) && isCurrentlyLoading(curClassName))
				continue;
			if (Pattern.matches(JcfConstants.REGEX_PRIMITIVE, curClassName)) // do nothing if this class name in regex is a primitive type
				continue;
			try {
				// Fully loaded names also get here, and loadClass returns at once for them.
				loadClass(curClassName);
			} catch (Utf8EntryException e) {
				e.printStackTrace(System.err);
			} catch (UnvalidConstantPoolTagException e) {
				e.printStackTrace(System.err);
			} catch (ClassNotInClassPathException e) {
				// Remove failed Classes from loadedFiles
				if (loadedFiles.containsKey(curClassName))
					loadedFiles.remove(curClassName);
				e.printStackTrace(System.err);
			} catch (ReadInException e) {
				e.printStackTrace(System.err);
			} catch (IOException e) {
				e.printStackTrace(System.err);
			} catch (StatisticsException e) {
				e.printStackTrace(System.err);
			} catch (ClassFormatException e) {
				e.printStackTrace(System.err);
			} catch (TargetLostException e) {
				e.printStackTrace(System.err);
			} catch (FileNotInJarException e) {
				e.printStackTrace(System.err);
			}
			// A class whose loading failed is not left registered half-loaded, so a later load
			// tries it again.
			if (isCurrentlyLoading(curClassName))
				loadedFiles.remove(curClassName);
		}
	}
}
