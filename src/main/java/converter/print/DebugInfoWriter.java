/*
 * Builds a DebugInfoFile and marshals it with JAXB to path/fileName.dbg. The file links each
 * loaded class and each array type to its place in the AXT image. Names, flags, inner classes,
 * interfaces, line numbers and local variables come from each class's own constant pool. Class
 * table indices, class object handles, merged pool indices, field slots, code references and
 * method table indices come from AxtFileInfo and the AxtFile table section. Nothing is written
 * back into the image or the info objects.
 */
package converter.print;

import converter.axt.contents.AxtFile;
import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.contents.tablesection.ClassTableEntry;
import converter.axt.contents.tablesection.MethodTable;
import converter.axt.contents.tablesection.MethodTableSection;
import converter.axt.contents.tablesection.StaticMethodTable;
import converter.axt.resolutioninfo.AxtFileInfo;
import converter.classloader.attributes.Attribute;
import converter.classloader.attributes.Classes;
import converter.classloader.attributes.CodeAttribute;
import converter.classloader.attributes.InnerClassesAttribute;
import converter.classloader.attributes.LineNumberTableAttribute;
import converter.classloader.attributes.LineNumberTableEntry;
import converter.classloader.attributes.LocalVariableTableAttribute;
import converter.classloader.attributes.LocalVariableTableEntry;
import converter.classloader.attributes.SourceFileAttribute;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.classfileinformations.ConstantPool;
import converter.classloader.classfileinformations.FieldEntry;
import converter.classloader.classfileinformations.MethodEntry;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.classloader.test.Pair;
import converter.classloader.util.UnsignedConverter;

import de.pellevel.ide.debugger.axtinfo.ArrayInfo;
import de.pellevel.ide.debugger.axtinfo.ClassInfo;
import de.pellevel.ide.debugger.axtinfo.DebugInfoFile;
import de.pellevel.ide.debugger.axtinfo.FieldInfo;
import de.pellevel.ide.debugger.axtinfo.HeaderInfo;
import de.pellevel.ide.debugger.axtinfo.InnerClassInfo;
import de.pellevel.ide.debugger.axtinfo.LineNumberInfo;
import de.pellevel.ide.debugger.axtinfo.LocalVariableInfo;
import de.pellevel.ide.debugger.axtinfo.MethodInfo;

import java.io.File;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.JAXB;

/**
 * Ein Objekt der Klasse {@code DebugInfoWriter} schreibt
 * zusätzliche Informationen zu der AXT-Datei.
 * 
 */

public class DebugInfoWriter {
	
	private Collection<ClassFile> classFiles;
	private AxtFileInfo axtInfo;
	private AxtFile axt;
	
	public DebugInfoWriter(Collection<ClassFile> ccr, AxtFileInfo axtInfo,
			AxtFile axt) {
		this.classFiles = ccr;
		this.axtInfo = axtInfo;
		this.axt = axt;
	}
	
	
	
	public void write(String path, String fileName) {
		
		DebugInfoFile dif = new DebugInfoFile();
		int mainMethodIndex = axt.getMainMethodIndex();
		// The header records the image's code offset and the index of the main method.
		dif.setHeaderInfo(new HeaderInfo(axt.getCodeOffset(), mainMethodIndex));
		for(ClassFile cl : classFiles) {
			ClassInfo ci = classFromClassFile(cl);
			dif.getClasses().add(ci);
		}
		List<ClassTableEntry> entries = axt.getTableSection().getClassTable().getArrayEntries();
		int arrayTypesOffset = axt.getTableSection().getClassTable().getClassTableInfo().getArrayTypesOffset();
		// Array types get consecutive class table indices in list order, starting at
		// arrayTypesOffset: with offset 40, the third entry gets 42.
		for(int i = 0; i < entries.size(); i++) {
			// Dropping the first character removes the extra '[' described on repairDescriptor:
			// "[[[I" becomes "[[I" before any missing ';' is added.
			String desc = repairDescriptor(entries.get(i).getClassName().substring(1));
			int cti = arrayTypesOffset + i;
			dif.getArrays().add(new ArrayInfo(cti, axtInfo.getClassObjectHandle(cti), desc));
		}
		// The path is joined with "/" regardless of the platform's separator.
		String dbgFile = path + "/" + fileName + ".dbg";
		JAXB.marshal(dif, new File(dbgFile));
	}
	
	private ClassInfo classFromClassFile(ClassFile cl) {
		ClassInfo ci = new ClassInfo();
		String className = cl.getClassName();
		ci.setDescriptor(classDescriptor(className));
		short superClass = cl.getSuperClassIndex();
		// A superclass index of 0 means the class has none, and the superclass is then left unset.
		if(superClass != 0) {
			try{
				ci.setSuperClass(classDescriptor(cl.getCp().getClassNameOfClassEntry(superClass)));
			} catch(Exception e) {}
		}
		List<Attribute> attributes = cl.getAttributes();
		for(Attribute a: attributes) {
			if(a instanceof SourceFileAttribute) {
				SourceFileAttribute sfa = (SourceFileAttribute) a;
				ci.setSourceFile(cl.getCp().getUtf8(sfa.getSourceFileIndex()));
			}
			if(a instanceof InnerClassesAttribute) {
				InnerClassesAttribute ica = (InnerClassesAttribute) a;
				for(Classes cs: ica.getClasses()) {
					try {
						String inner = classDescriptor(cl.getCp().getClassNameOfClassEntry(
								cs.getInner_class_info_index()));
						// Flags and indices from the class file are unsigned 16-bit values, so
						// they are widened without sign extension.
						int flags = UnsignedConverter.shortToInt(cs.getInner_class_access_flags());
						String outer = null;
						int outerIndex = cs.getOuter_class_info_index();
						// An outer index of 0 means the inner class has no named outer class, and
						// the outer descriptor stays null.
						if(outerIndex != 0)
							outer = classDescriptor(cl.getCp().getClassNameOfClassEntry((short) outerIndex));
						ci.getInnerClasses().add(new InnerClassInfo(outer, inner, flags));
					} catch(NoCorrectCPIndexException e) {
						// A bad index skips only this inner-class entry; the other entries are
						// still read.
						System.err.println(e);
					}
				}
			}
		}
		ci.setFlags(UnsignedConverter.shortToInt(cl.getAf().getFlagsRaw()));
		
		for(MethodEntry m : cl.getMethods().getEntries()) {
			ci.getMethods().add(methodFromMethodEntry(m, cl));
		}
		for(Short i : cl.getInterfaces().getInterfaces()) {
			try {
				ci.getInterfaces().add(classDescriptor(cl.getCp().getClassNameOfClassEntry(i)));
			} catch(NoCorrectCPIndexException e) {}
		}
		for(FieldEntry f : cl.getFields().getEntries()) {
			ci.getFields().add(fieldFromFieldEntry(f, cl));
		}
		// The class table index is looked up by internal class name and then used to look up the
		// class object handle.
		int cti = axtInfo.getClassResolution(className);
		ci.setCti(cti);
		ci.setClassHandle(axtInfo.getClassObjectHandle(cti));
		return ci;
	}
	
	private FieldInfo fieldFromFieldEntry(FieldEntry f, ClassFile cl) {
		ConstantPool cp = cl.getCp();
		String cname  = cl.getClassName();
		String name = cp.getUtf8(f.getNameIndex());
		String descriptor = cp.getUtf8(f.getDescriptorIndex());
		FieldInfo fi = new FieldInfo(name,descriptor);
		fi.setFlags(UnsignedConverter.shortToInt(f.getAf().getFlagsRaw()));
		// The pool joiner maps this class's constant-pool indices to indices in the merged pool,
		// and that pair of merged indices is the key for field resolution.
		PoolJoiner pj = this.axtInfo.getPoolJoiner();
		int nIdx = pj.getNewIndex(cname, f.getNameIndex());
		int dIdx = pj.getNewIndex(cname, f.getDescriptorIndex());
		Pair<Integer, Integer> nd = new Pair<Integer, Integer>(nIdx, dIdx);
		// Static fields get their slot from the static field resolution, and instance fields get
		// their offset within the object.
		if(fi.isStatic())
			fi.setIndex(this.axtInfo.getStaticFieldResolution(cname, nd));
		else
			fi.setIndex(this.axtInfo.getFieldOffset(cname, nd));
		return fi;
	}
	
	private MethodInfo methodFromMethodEntry(MethodEntry m, ClassFile cl) {
		ConstantPool cp = cl.getCp();
		String cname = cl.getClassName();
		MethodInfo mi = new MethodInfo();
		mi.setName(cp.getUtf8(m.getNameIndex()));
		mi.setDescriptor(cp.getUtf8(m.getDescriptorIndex()));
		mi.setFlags(UnsignedConverter.shortToInt(m.getAf().getFlagsRaw()));
		CodeAttribute ca = m.getCodeAttribute();
		// Methods without a Code attribute keep the defaults for code length, line numbers and
		// local variables.
		if(ca != null) {
			mi.setCodeLength(ca.getCodeLength());
			for(Attribute att: ca.getAttributes()) {
				if(att instanceof LineNumberTableAttribute) {
					LineNumberTableAttribute lnta = (LineNumberTableAttribute) att;
					for(LineNumberTableEntry lte : lnta.getTable().getEntries()) {
						int lnumber = UnsignedConverter.shortToInt(lte.getLineNumber());
						int spc = UnsignedConverter.shortToInt(lte.getStartPC());
						mi.getLineNumbers().add(new LineNumberInfo(lnumber, spc));
					}
				}
				if(att instanceof LocalVariableTableAttribute) {
					LocalVariableTableAttribute lvta = (LocalVariableTableAttribute) att;
					for(LocalVariableTableEntry lvte : lvta.getTable().getEntries()) {
						int spc = UnsignedConverter.shortToInt(lvte.getStartPC());
						int length = UnsignedConverter.shortToInt(lvte.getLength());
						int idx = UnsignedConverter.shortToInt(lvte.getIndex());
						String name = cp.getUtf8(lvte.getNameIndex());
						String descriptor = cp.getUtf8(lvte.getDescriptorIndex());
						mi.getLocalVariables().add(new LocalVariableInfo(name, descriptor,
								spc, length, idx));
					}
				}
			}
		}
		
		PoolJoiner pj = this.axtInfo.getPoolJoiner();
		// Masking with 0xFFFF keeps the low 16 bits as a non-negative value, so -2 becomes 65534
		// before the pair is built.
		int nIdx = 0xFFFF & pj.getNewIndex(cname, m.getNameIndex());
		int dIdx = 0xFFFF & pj.getNewIndex(cname, m.getDescriptorIndex());
		Pair<Integer, Integer> nd = new Pair<Integer, Integer>(nIdx, dIdx);
		
		MethodTableSection mts = this.axt.getTableSection().getMethodTableSection();
		StaticMethodTable ssm = this.axt.getTableSection().getStaticMethodTable();
		int index = 0;
		// Static methods are found by class and name/descriptor pair in the static table. Instance
		// methods use the pair's position in the class's method identifier list, and indexOf
		// returns -1 when the pair is not there.
		if(mi.isStatic()) {
			index = ssm.getStaticMethodTableInfo().getIndex(cname, nd);
		} else {
			index = mts.getTable(cname).getMethodIdentifierList().indexOf(nd);
		}
		int codeRef = 0;
		// Abstract methods have no code, so their code reference stays 0.
		if (!mi.isAbstract()) {
			if (mi.isStatic()) {
				codeRef = ssm.getEntry(index).getCodeRef();
			} else {
				codeRef = mts.getTable(cname).getEntry(index).getCodeRef();
			}
		}
		mi.setCodeRef(codeRef);
		if(mi.isStatic()) {
			// Static methods are numbered after the whole instance method table section: with a
			// section size of 120, static index 5 gives 125.
			int amti = index + mts.getMethodTableSectionSize();
			mi.getAmtiList().add(amti);
		} else if (mi.isAbstract()) {
			// An abstract method gets a single index: its class's method table start in the class
			// table plus its slot.
			int offset = this.axt.getTableSection().getClassTable().getEntry(cname).getMethodTableRef();
			int amti = index + offset;
			mi.getAmtiList().add(amti);
		}
		else {
			// Every slot in any method table whose code reference equals this method's is
			// recorded, so inherited code reused by several classes appears once per table; slot 2
			// of a table at offset 30 is recorded as 32.
			for(MethodTable mt : mts.getMethodTables().values()) {
				for(int i = 0; i < mt.getCount(); i++) {
					if(mt.getEntry(i).getCodeRef() == codeRef)
						mi.getAmtiList().add(i+mt.getSectionOffset());
				}
			}
		}
		return mi;
	}
	
	/**
	 * Wandelt 'completed' Array Descriptor in 'correct' Array Descriptor um,
	 * da Codegenerator verkseuchte Descriptoren in Klassentabelle schreibt
	 * z.B. statt [[I, schreibt er [[[I und statt [Ljava/lang/String; schreibt er
	 * [Ljava/lang/String
	 */
	private static String repairDescriptor(String brokenDescriptor) {
		// The scan stops before the last character, so a descriptor made only of '[' never reads
		// past its end.
		int cnt = 0;
		while(cnt < brokenDescriptor.length() - 1 && brokenDescriptor.charAt(cnt) == '[') {
			cnt++;
		}
		// For "[Ljava/lang/String", cnt stops at 1 on 'L' and the last character is not ';', so
		// ';' is appended; "[[I" is returned unchanged.
		if(brokenDescriptor.charAt(cnt) == 'L' && 
			brokenDescriptor.charAt(brokenDescriptor.length() - 1) != ';')
			return brokenDescriptor + ';';
		return brokenDescriptor;
	}
	
	private static String classDescriptor(String classname) {
		// Turns an internal name such as java/lang/Object into Ljava/lang/Object;.
		return 'L' + classname + ';';
	}

}
