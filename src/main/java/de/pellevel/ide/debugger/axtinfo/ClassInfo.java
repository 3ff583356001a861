/*
 * Holds the XML form of one class in the debug info: its descriptor, super class, interfaces,
 * flags, handles, and nested field, method and inner-class entries. JAXB writes single values as
 * attributes and each list entry as a repeated element. It fills the lists through their getters,
 * so the lists have no setters and start non-null. The modifier accessors all read and write bits
 * of the one flags int, so flags is the only modifier data that reaches the XML.
 */
package de.pellevel.ide.debugger.axtinfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlTransient;

public class ClassInfo {

	private String descriptor;
	private int flags;
	private String superClass;
	private List<String> interfaces = new ArrayList<String>();
	private List<FieldInfo> fields = new ArrayList<FieldInfo>();
	private List<MethodInfo> methods = new ArrayList<MethodInfo>();
	private int classHandle;
	private List<InnerClassInfo> innerClasses = new ArrayList<InnerClassInfo>();
	private int cti;
	private String sourceFile;
	
	/**
	 * Returns the live list; callers add to it directly, and JAXB does the same when reading.
	 */
	@XmlElement(name="innerClass")
	public List<InnerClassInfo> getInnerClasses() {
		return innerClasses;
	}

	/**
	 * Bit masks over flags; a class whose flags are 0x0411 reads as public, final and abstract.
	 */
	private static final int FLAG_PUBLIC = 0x0001;
    private static final int FLAG_FINAL 
    		= 0x0010;
	private static final int FLAG_INTERFACE = 0x0200;
	private static final int FLAG_ABSTRACT = 0x0400;
	private static final int FLAG_SYNTHETIC = 0x1000;
	private static final int FLAG_ENUM = 0x4000;
	
	@XmlAttribute
	@XmlID
	public String getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(String descriptor) {
		this.descriptor = descriptor;
	}

	@XmlAttribute
	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	@XmlElement(name="interface")
	@XmlList
	public List<String> getInterfaces() {
		return interfaces;
	}

	@XmlAttribute
	public String getSuperClass() {
		return superClass;
	}

	public void setSuperClass(String superClass) {
		this.superClass = superClass;
	}

	@XmlAttribute
	public int getClassHandle() {
		return classHandle;
	}

	public void setClassHandle(int classHandle) {
		this.classHandle = classHandle;
	}

	@XmlElement(name="field")
	public List<FieldInfo> getFields() {
		return fields;
	}

	@XmlElement(name="method")
	public List<MethodInfo> getMethods() {
		return methods;
	}

	@XmlAttribute
	public int getCti() {
		return cti;
	}

	public void setCti(int cti) {
		this.cti = cti;
	}

	@XmlAttribute
	public String getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}

	/**
	 * Marked transient so the derived boolean is not written beside flags; each setter sets or
	 * clears only its own bit, e.g. setAbstract(false) on 0x0411 leaves 0x0011.
	 */
	@XmlTransient
	public boolean isAbstract() {
		return (flags & FLAG_ABSTRACT) != 0;
	}
	
	public void setAbstract(boolean value) {
		if (value) {
			flags |= FLAG_ABSTRACT;
		} else {
			flags &= ~FLAG_ABSTRACT;
		}
	}
	
	@XmlTransient
	public boolean isInterface() {
		return (flags & FLAG_INTERFACE) != 0;
	}
	
	public void setInterface(boolean value) {
		if (value) {
			flags |= FLAG_INTERFACE;
		} else {
			flags &= ~FLAG_INTERFACE;
		}
	}
	
	@XmlTransient
	public boolean isSynthetic() {
		return (flags & FLAG_SYNTHETIC) != 0;
	}
	
	public void setSynthetic(boolean value) {
		if (value) {
			flags |= FLAG_SYNTHETIC;
		} else {
			flags &= ~FLAG_SYNTHETIC;
		}
	}
	
	@XmlTransient
	public boolean isEnum() {
		return (flags & FLAG_ENUM) != 0;
	}
	
	public void setEnum(boolean value) {
		if (value) {
			flags |= FLAG_ENUM;
		} else {
			flags &= ~FLAG_ENUM;
		}
	}
	
	@XmlTransient
	public boolean isPublic() {
		return (flags & FLAG_PUBLIC) != 0;
	}
	
	public void setPublic(boolean value) {
		if (value) {
			flags |= FLAG_PUBLIC;
		} else {
			flags &= ~FLAG_PUBLIC;
		}
	}
	
	@XmlTransient
	public boolean isFinal() {
		return (flags & FLAG_FINAL) != 0;
	}
	
	public void setFinal(boolean value) {
		if (value) {
			flags |= FLAG_FINAL;
		} else {
			flags &= ~FLAG_FINAL;
		}
	}
}
