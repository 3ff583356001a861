/*
 * Builds the complete table section from the loaded class files and the pool joiner. create runs
 * the steps in a fixed order because each step uses the results of the one before. The class table
 * fixes class indices first. Method tables then use those indices, interface tables use the method
 * results, and the class table is completed from both. Field tables are built last. The resulting
 * AxtTableSection and AxtTableSectionInfo are kept for the getters, which return null before
 * create has run.
 */
package converter.axt.contents.tablesection;

import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.resolutioninfo.AxtTableSectionInfo;
import converter.axt.resolutioninfo.ClassTableInfo;
import converter.axt.resolutioninfo.InterfaceTableInfo;
import converter.axt.resolutioninfo.MethodTableCreatorInfo;
import converter.classloader.Classloader;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.exceptions.NotAByteCodeException;
import converter.exceptions.ParsingByteCodeException;

import java.util.ArrayList;
import java.util.HashMap;

public class AxtTableSectionCreator {

	private HashMap<String, ClassFile> classes;
	private PoolJoiner pJoiner;
	
	//Subcreators
	private MethodTableCreator mTableCreator;
	private FieldTableCreator fTableCreator;
	//Subcreator Informations
	private MethodTableCreatorInfo mTableCreatorInfo;
	private ClassTableInfo cTableInfo;
	private InterfaceTableInfo iFaceTableInfo;
	
	//Final Informations
	private AxtTableSection axtTableSection;
	private AxtTableSectionInfo tableSecInfo;

	/**
	 * pJoiner stays null with this constructor, and create passes it unchanged to every
	 * subcreator.
	 */
	public AxtTableSectionCreator(Classloader jcfClassloader){
		classes = jcfClassloader.getLoadedFiles();
	}
	
	public AxtTableSectionCreator(HashMap<String, ClassFile> classes,
			PoolJoiner pJoiner) {
		this.classes = classes;
		this.pJoiner = pJoiner;
	}

	public AxtTableSection create() throws NoCorrectCPIndexException,
			IllegalArgumentException, IllegalAccessException,
			NotAByteCodeException, ParsingByteCodeException {

		
			//Create ClassTable and all needed informations.
			ClassTable cTable = new ClassTable(classes, pJoiner);
			// createTable assigns every class, interface and array type its index; the method
			// table creator below needs those mapped indices.
			cTableInfo = cTable.createTable();
			
			//Create all methodTables, staticMetodTables and ExceptionTables.
			mTableCreator = new MethodTableCreator(classes, cTableInfo.getMappedIndices(),
							cTableInfo.getInterfaceList(), pJoiner); 
			// Produces the method table refs and interface table infos that the later steps read.
			mTableCreatorInfo = mTableCreator.createAll();
			
			//Create the InterfaceTables and fill all infos back to Classtable
			InterfaceTableSection iFaceSection = new InterfaceTableSection(classes,
					 	cTableInfo.getInterfaceList().size(), cTableInfo.getCloneableIndex(),
						cTableInfo.getInterfacesOffset());	
			// The interface section is sized by the interface count and placed using the
			// interfaces offset recorded by the class table.
			iFaceTableInfo = iFaceSection.create(mTableCreatorInfo.getInterfaceTableInfos());
			
			
			//Intialize classtable with informations created from methodtablerefs.
			cTable.initializeTable(iFaceTableInfo.getInterfaceTableInfos(),
					 			   iFaceTableInfo.getCloneableRef(),
					 			   mTableCreatorInfo.getMethodTableRefs());
			
			//Intialize Fields and create the fieldTables ordered through
			//the inheritance hierarchy
			fTableCreator = new FieldTableCreator(classes, cTableInfo, pJoiner);
			// Runs after the class table has been initialized and reads the same cTableInfo that
			// the class table filled.
			fTableCreator.create();
			
			// The field table size is passed along, but the field tables themselves are not part
			// of this section object.
			axtTableSection = new AxtTableSection(cTable, mTableCreator.getMethodTableSection(),
								      mTableCreator.getStaticMethodTable(),
								      mTableCreator.getExceptionTableSection(),
								      iFaceSection, fTableCreator.getSize());
			
			tableSecInfo = new AxtTableSectionInfo(cTableInfo, mTableCreatorInfo,
								iFaceTableInfo, fTableCreator.getInfo());
			
			return this.axtTableSection;
	}
	
	/**
	 * Null until create has run.
	 */
	public AxtTableSection getAxtTableSection(){
		return this.axtTableSection;
	}
	
	public AxtTableSectionInfo getAxtTableSectionInfo(){
		return this.tableSecInfo;
	}

	/**
	 * Calling this before create throws NullPointerException, because mTableCreator is only set
	 * there.
	 */
	public ArrayList<Byte> getExtractedCode() {
		return mTableCreator.getExtractedCode();
	}
	
}
