/*
 * Turns a Java program's class files into an AXT image and writes that image out in several file
 * formats. The constructor copies the parameters into fields and builds the class loader and most
 * writers. convert then runs load, create and resolve in that order, and runs write only when
 * asked. The loader's map of loaded classes feeds create, resolve and write. The AxtFileCreator
 * made in create is needed by resolve and write, so create must come before them, or they hit a
 * null field. main builds the parameters from an XML file or from four arguments, prints any
 * checked exception and then returns.
 */
package converter;

import converter.axt.contents.AxtFile;
import converter.axt.contents.AxtFileCreator;
import converter.axt.resolution.MethodIterator;
import converter.axt.resolution.Resolution;
import converter.classloader.Classloader;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.exceptions.ClassNotInClassPathException;
import converter.classloader.exceptions.FileNotInJarException;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.classloader.exceptions.ReadInException;
import converter.classloader.exceptions.StatisticsException;
import converter.classloader.exceptions.UnvalidConstantPoolTagException;
import converter.classloader.exceptions.Utf8EntryException;
import converter.classloader.test.MyWriter;
import converter.classloader.util.Parameter;
import converter.classloader.util.UnsignedConverter;
import converter.exceptions.ByteCodeResolveException;
import converter.exceptions.NotAByteCodeException;
import converter.exceptions.ParsingByteCodeException;
import converter.parameter.AxtParameter;
import converter.parameter.AxtParameterParser;
import converter.print.AxtWriter;
import converter.print.CoeWriter;
import converter.print.DebugInfoWriter;
import converter.print.MifWriter;
import converter.print.ModelSimAmtiListWriter;
import converter.print.ModelSimCtiListWriter;
import converter.print.PrettyPrinter;
import converter.print.SimulatorJSONWriter;
import converter.stats.ByteCodeStats;
import converter.util.AxtByteCode;
import converter.util.AxtConstants;
import converter.util.staticinit.TreeCreator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.bcel.classfile.ClassFormatException;
import org.apache.bcel.generic.TargetLostException;

public class Converter {
    
    public static Parameter axtParam;
    
    /**
     * Class path entries handed to the Classloader; main splits them from one ';'-separated
     * argument when it is given four arguments.
     */
    private String[] classPath;
    private String mainClass;
    private String targetPath;
    private String targetName;
    private String[] mainArgs;
    private Classloader loader;
    private AxtFileCreator axtFileCreator;
    private Resolution resolution;
    private AxtFile axt;
    private AxtWriter writer;
    private ModelSimAmtiListWriter modelSimAmtiListWriter;
    private ModelSimCtiListWriter modelSimCtiWriter;
    private SimulatorJSONWriter simulatorJsonWriter;
    private PrettyPrinter prettyPrinter;
    private MifWriter mifWriter;
    private CoeWriter coeWriter;
    private DebugInfoWriter debugWriter;
    /**
     * Starts false, but setAxtParam always overwrites it with the parameter's value before any
     * use.
     */
    private boolean useCGRA = false;
    private String cgraPath;
    
    byte [] oldCode;
    
    /**
     * setAxtParam must run first, because the loader and every writer built here read classPath,
     * targetPath and targetName from the fields it fills.
     */
    public Converter(AxtParameter axtParam)
	    throws NotAByteCodeException, Utf8EntryException, UnvalidConstantPoolTagException,
	    ClassNotInClassPathException, ReadInException, IOException, StatisticsException {
	
	setAxtParam(axtParam);
	
	loader = new Classloader(classPath);

	modelSimAmtiListWriter = new ModelSimAmtiListWriter(targetPath, targetName);
	modelSimCtiWriter = new ModelSimCtiListWriter(targetPath, targetName);
	simulatorJsonWriter = new SimulatorJSONWriter(targetPath, targetName);
	// Unlike the other writers, this one gets a single path made of the target directory plus
	// "/prettyPrint" and no target name.
	prettyPrinter = new PrettyPrinter(targetPath+"/prettyPrint");
	mifWriter = new MifWriter(targetPath, targetName);
	coeWriter = new CoeWriter(targetPath, targetName);
    }
    
    /**
     * Copies each parameter value into a field once, and the rest of the class reads only these
     * fields.
     */
    private void setAxtParam(AxtParameter axtParam)
    {
        classPath = axtParam.getClassPaths();
	mainClass = axtParam.getMainClass();
	targetPath = axtParam.getTargetPath();
	targetName = axtParam.getTargetName();
	mainArgs = axtParam.getMainArguments();
	useCGRA = axtParam.getUseCGRA();
	cgraPath = axtParam.getCgraPath();

    }
    
    /**
     * Same as convert(true): it always writes the output files.
     */
    public void convert() 
	    throws NotAByteCodeException, IllegalArgumentException, IllegalAccessException, ParsingByteCodeException,
	    ByteCodeResolveException, NoCorrectCPIndexException, IOException, Utf8EntryException, UnvalidConstantPoolTagException,
	    ClassNotInClassPathException, ReadInException, StatisticsException, ClassFormatException, TargetLostException, FileNotInJarException {
	
	convert(true);
    }
    
    /**
     * The order is required: create reads the classes that load filled in, and resolve reads the
     * creator that create stores. With write false, the finished image is only kept in memory,
     * where getAxt can return it.
     */
    public void convert(boolean write) 
    	    throws NotAByteCodeException, IllegalArgumentException, IllegalAccessException, ParsingByteCodeException,
    	    ByteCodeResolveException, NoCorrectCPIndexException, IOException, Utf8EntryException, UnvalidConstantPoolTagException,
    	    ClassNotInClassPathException, ReadInException, StatisticsException, ClassFormatException, TargetLostException, FileNotInJarException {
	
	load();
	create();
	resolve();
	
	if(write) {
	    write();
	}
    }
    
    /**
     * Null until create has run.
     */
    public AxtFile getAxt() {
	return axt;
    }
    
    public HashMap<String, ClassFile> load() 
	    throws Utf8EntryException, UnvalidConstantPoolTagException,
	    ClassNotInClassPathException, ReadInException, IOException, StatisticsException, ClassFormatException, TargetLostException, FileNotInJarException {
	
	// load the main class and all classes the runtime always needs
	loader.loadClass(new String[] {mainClass});
	// Each essential class is loaded by its own call with a one-element array, after the main
	// class.
	for (String s : AxtConstants.ESSENTIAL_CLASSES) {
	    loader.loadClass(new String[] {s});
	}

	// Builds the static-initializer tree over every loaded class and orders it; this runs only
	// after all loading, so each class is in the tree.
	new TreeCreator(loader.getLoadedFiles()).createClInitTree().orderedClInits();
	
	// Returns the loader's own map, which create, resolve and write read again later.
	return loader.getLoadedFiles();
    }
    
    public void create()
	    throws UnsupportedEncodingException, NoCorrectCPIndexException, IllegalArgumentException, IllegalAccessException, NotAByteCodeException, ParsingByteCodeException {
	
	// The creator's constructor already joins the constant pools of all loaded classes before
	// create is called.
	axtFileCreator = new AxtFileCreator(loader.getLoadedFiles(), mainClass, mainArgs);
	axt = axtFileCreator.create();
	System.out.println("Creation finished");
    }
    
    public void resolve()
	    throws IllegalArgumentException, IllegalAccessException, NotAByteCodeException, ParsingByteCodeException,
	    ByteCodeResolveException {
	
	// Works on the image and info held by axtFileCreator, so calling resolve before create throws
	// NullPointerException.
	resolution = new Resolution(axtFileCreator.getAxtFile(), axtFileCreator.getAxtFileInfo(), loader.getLoadedFiles());
	resolution.resolveCode();
	System.out.println("Resolution finished");
    }
    
    /**
     * The AXT and debug writers are built here and not in the constructor, because the debug
     * writer needs the creator's file info, which exists only after create.
     */
    public void write() throws IOException {   
	writer = new AxtWriter(targetPath, targetName);
	debugWriter = new DebugInfoWriter(loader.getLoadedFiles().values(), axtFileCreator.getAxtFileInfo(), axt);
	
	writer.writeAxt(axt, useCGRA, cgraPath);
	debugWriter.write(targetPath, targetName);
	prettyPrinter.printPretty(axt);
	
	mifWriter.write(axt);
	coeWriter.write(axt);
	modelSimAmtiListWriter.write(axt);
	// This writer takes the whole creator, not just the image.
	modelSimCtiWriter.write(axtFileCreator);
	prettyPrinter.printPretty(axt);
	simulatorJsonWriter.write(axt);
	System.out.println("writing finished");
    }
    
    /**
     * Counts how often each opcode appears in the image's code and appends one "Code/Appearance"
     * line per opcode. It needs create to have run first, or axt is null.
     */
    public void print()
	    throws FileNotFoundException, IllegalArgumentException, IllegalAccessException, NotAByteCodeException, ParsingByteCodeException {
	
	MyWriter writer = new MyWriter(true, "results/axtPrint", "ByteCodeStats");
	    byte[] code = axt.getCode();
	    HashMap<Byte, Integer> map = new ByteCodeStats(AxtByteCode.singleton(), axt.getCode(), new MethodIterator("axt", code.length)).byteCodeAppearance();
	    StringBuffer buffer = new StringBuffer();
	    for(Map.Entry<Byte, Integer> entry : map.entrySet()) {
		// byteToInt reads the byte as unsigned, so opcode byte -1 becomes 255 and prints as "ff"
		// instead of "ffffffff".
		buffer.append("Code: " + Integer.toHexString(UnsignedConverter.byteToInt(entry.getKey())) + "\tAppearance: " + entry.getValue() + "\n");
	    }
	    writer.append(buffer.toString());
    }
    

    
    public static void main(String args[])  {
	
	// With no arguments, a fixed XML parameter path is used as the single argument.
	if(args.length < 1) {	    
	    args = new String[1];
	    args[0] = "/home/jdoe/workspace/pellevel-projects/test/HelloWorldMT/axt_param.xml";
	}
	
	try {
	    AxtParameter axtParameter = null;
	    // One argument is taken as the path of an XML parameter file.
	    if(args.length == 1) {
	        axtParameter = new AxtParameterParser(args[0]).parse();
	    }
	    else if(args.length == 4) {
		// Four arguments are the class paths, the main class, the target path and the target name,
		// in that order; the program gets no main arguments.
		axtParameter  = new AxtParameter();
		
		// For example "a.jar;b.jar" gives two class path entries.
		axtParameter.setClassPaths(args[0].split(";"));
		axtParameter.setMainClass(args[1]);
		axtParameter.setTargetPath(args[2]);
		axtParameter.setTargetName(args[3]);
		axtParameter.setMainArguments(new String [] {});
		
	    }
	    else {
		// Thrown inside the try, so the IllegalArgumentException handler below catches it and
		// prints it, and main does not fail.
		throw new IllegalArgumentException("Invalid number of program arguments (must be 1 for XML or 4 for direct parameters)");
	    }

	    final Converter converter = new Converter(axtParameter);
	    converter.convert();

	} catch (Utf8EntryException e) {
	    e.printStackTrace();
	} catch (UnvalidConstantPoolTagException e) {
	    e.printStackTrace();
	} catch (ClassNotInClassPathException e) {
	    e.printStackTrace();
	} catch (ReadInException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	} catch (StatisticsException e) {
	    e.printStackTrace();
	} catch (IllegalArgumentException e) {
	    e.printStackTrace();
	} catch (IllegalAccessException e) {
	    e.printStackTrace();
	} catch (NotAByteCodeException e) {
	    e.printStackTrace();
	} catch (ParsingByteCodeException e) {
	    e.printStackTrace();
	} catch (ByteCodeResolveException e) {
	    e.printStackTrace();
	} catch (NoCorrectCPIndexException e) {
	    e.printStackTrace();
	} catch (ClassFormatException e) {
	    e.printStackTrace();
	} catch (TargetLostException e) {
	    e.printStackTrace();
	} catch (FileNotInJarException e) {
	    e.printStackTrace();
	} catch (JAXBException e) {
	    e.printStackTrace();
	}
	System.out.print("converting finished");
    }
    
}
