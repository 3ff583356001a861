/*
 * Builds an AxtFile from the loaded classes. The constructor joins all constant pools and gives
 * the joined pool to three section creators. create builds the table section first, because the
 * data and info sections use its extracted code and info. It then puts the sections together,
 * builds the AxtFileInfo from all three creators, sets the header values and writes the start-up
 * code at the front of the code. getAxtFile and getAxtFileInfo return null until create has run.
 */
package converter.axt.contents;

import converter.axt.contents.datasection.AxtDataSection;
import converter.axt.contents.datasection.AxtDataSectionCreator;
import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.contents.infosection.AxtInfoSection;
import converter.axt.contents.infosection.AxtInfoSectionCreator;
import converter.axt.contents.tablesection.AxtTableSection;
import converter.axt.contents.tablesection.AxtTableSectionCreator;
import converter.axt.resolutioninfo.AxtFileInfo;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.classloader.util.JcfConstants;
import converter.classloader.util.UnsignedConverter;
import converter.exceptions.NotAByteCodeException;
import converter.exceptions.ParsingByteCodeException;
import converter.util.AxtByteCode;
import converter.util.AxtConstants;
import converter.util.staticinit.ClInit;
import converter.util.staticinit.InitState;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class AxtFileCreator {
    
    private HashMap<String, ClassFile> classes;
    private String mainClass;
    private String[] mainArgs;
    private AxtTableSectionCreator tableCreator;
    private AxtDataSectionCreator dataCreator;
    private AxtInfoSectionCreator infoCreator;
    private PoolJoiner pJoiner;
    private AxtFile axt;
    private AxtFileInfo axtInfo;
    
    public AxtFileCreator(HashMap<String, ClassFile> classes, String mainClass, String[] mainArgs) {
	this.classes = classes;
	this.mainClass = mainClass;
	this.mainArgs = mainArgs;
	
	// Pools must be joined before the section creators are built, because each of them receives
	// this joiner.
	pJoiner = new PoolJoiner(classes);
	pJoiner.joinAll();
	
	tableCreator = new AxtTableSectionCreator(classes, pJoiner);
	dataCreator = new AxtDataSectionCreator(classes, pJoiner);
	infoCreator = new AxtInfoSectionCreator(classes, pJoiner);
    }
    
    public AxtFile create() 
	    throws NoCorrectCPIndexException, UnsupportedEncodingException, IllegalArgumentException, IllegalAccessException, NotAByteCodeException, ParsingByteCodeException {
	
	AxtTableSection tableSection = tableCreator.create();
	// The data section is built from the code the table creator pulled out, so the table section
	// must be created first.
	AxtDataSection dataSection = dataCreator.create(tableCreator.getExtractedCode(), tableCreator.getAxtTableSectionInfo(), mainArgs);
	ArrayList<String> orderedClasses = tableCreator.getAxtTableSectionInfo().getOrderOfClasses();
	// Needs both the table section and the data section, so it comes last of the three.
	AxtInfoSection infoSection = infoCreator.create(tableSection, tableCreator.getAxtTableSectionInfo(), dataSection);
	
	axt = new AxtFile(orderedClasses, tableSection, dataSection, infoSection);
	// Gathers the info from all three creators, so it can only be built after every section
	// exists.
	axtInfo = new AxtFileInfo(classes, tableCreator.getAxtTableSectionInfo(), dataCreator.getAxtDataSectionInfo(), 
		infoCreator.getAxtInfoSectionInfo(), pJoiner);
	
	setHeaderInfo();
	
	fillStartUpCode();
	
	return axt;
    }
    
    /**
     * The main method index is the static-method AMTI of the main class's main method; the thread
     * and exception-handler AMTIs come from the gathered file info.
     */
    private void setHeaderInfo() {
	axt.setHeaderInfo(
		axtInfo.staticMethodAMTI(mainClass, JcfConstants.MAIN_IDENTIFIER), 
		axtInfo.getArrayTypeOffset(), 
		axtInfo.getInterfacesOffset(), 
		axtInfo.threadRunWrapperAMTI(),
		axtInfo.uncheckedExceptionHandlerAMTI());
    }
    
    private void fillStartUpCode() {
	// ByteBuffer.wrap writes straight into the returned array, starting at position 0.
	ByteBuffer buffer = ByteBuffer.wrap(axt.getDataSection().getCodeUnswapped());
	
	// Both values go into the start-up code written after the initializer calls.
	int mainAMTI = axtInfo.mainAMTI(mainClass);
	int mainArgsHandle = axtInfo.mainArgsHandle();
	
	// call every static initializer in initialization order
	for(ClInit clInit : axtInfo.orderedClInits(InitState.CLINIT)) {
	    // Each call takes 3 bytes: the opcode and a 16-bit AMTI, which must fit in a short. With 4
	    // initializers, the start-up code for main begins at offset 12. If the array is too short,
	    // put throws BufferOverflowException.
	    buffer
	    	.put(AxtByteCode.INVOKENONVIRTUAL_QUICK)
	    	.putShort(UnsignedConverter.intToShort(axtInfo.staticMethodAMTI(clInit.getClassName(), JcfConstants.STATIC_INIT_IDENTIFIER)));
	}
	// then the start-up code for main
	buffer.put(AxtConstants.startUpCode(mainAMTI, mainArgsHandle));
    }
    
    /**
     * Null until create has run.
     */
    public AxtFile getAxtFile() {
	return axt;
    }
    
    /**
     * Null until create has run; resolve and the debug writer in Converter read it.
     */
    public AxtFileInfo getAxtFileInfo() {
	return axtInfo;
    }
    
    
}
