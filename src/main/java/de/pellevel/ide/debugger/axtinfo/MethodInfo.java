/*
 * Describes one method in the XML: name, descriptor, flags, codeRef and codeLength as attributes,
 * plus amti numbers, line number entries and local variable entries as child elements. The three
 * lists start empty and are reached only through getters, so both callers and JAXB fill them in
 * place. Each modifier accessor tests or flips a single bit of flags, and the is-methods are
 * marked transient, so flags carries the modifiers into the XML.
 */
package de.pellevel.ide.debugger.axtinfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlTransient;

public class MethodInfo {

	private String name;
	private String descriptor;
	private int flags;
	private int codeRef;
	private List<Integer> amtiList = new ArrayList<Integer>();
	private List<LineNumberInfo> lineNumbers = new ArrayList<LineNumberInfo>();
	private List<LocalVariableInfo> localVariables = new ArrayList<LocalVariableInfo>();
	private int codeLength;
	
	/**
	 * Bit masks over flags; 0x0009 reads as public and static, and 0x0421 reads as public,
	 * synchronized and abstract.
	 */
	private static final int FLAG_PUBLIC 			= 0x0001;
	private static final int FLAG_PRIVATE			= 0x0002;
	private static final int FLAG_PROTECTED 		= 0x0004;
	private static final int FLAG_STATIC 			= 0x0008;
	private static final int FLAG_FINAL				= 0x0010;
	private static final int FLAG_SYNCHRONIZED 		= 0x0020;
	/**
	 * 0x0040 and 0x0080 are the same bits that FieldInfo uses for volatile and transient, so a
	 * flags value means different things depending on whether it belongs to a field or a method.
	 */
	private static final int FLAG_BRIDGE 			= 0x0040;
	private static final int FLAG_VARARGS 			= 0x0080;
	private static final int FLAG_NATIVE 			= 0x0100;
	private static final int FLAG_ABSTRACT 			= 0x0400;
	private static final int FLAG_SYNTHETIC 		= 0x1000;
	
	@XmlAttribute
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@XmlAttribute
	public int getFlags() {
		return flags;
	}
	
	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	@XmlElement(name="amti")
	@XmlList
	public List<Integer> getAmtiList() {
		return amtiList;
	}

	@XmlAttribute
	public int getCodeRef() {
		return codeRef;
	}

	public void setCodeRef(int codeRef) {
		this.codeRef = codeRef;
	}
	
	/**
	 * Returns the live list; entries keep the order they were added in, and that is the order of
	 * the lineNumber elements in the XML.
	 */
	@XmlElement(name="lineNumber")
	public List<LineNumberInfo> getLineNumbers() {
		return lineNumbers;
	}
	
	/**
	 * Live list of local variable entries, each written as a localVar element; adding to the
	 * returned list is how one is recorded.
	 */
	@XmlElement(name="localVar")
	public List<LocalVariableInfo> getLocalVariables() {
		return localVariables;
	}

	@XmlAttribute
	public String getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(String descriptor) {
		this.descriptor = descriptor;
	}

	@XmlAttribute
	public int getCodeLength() {
		return codeLength;
	}

	public void setCodeLength(int codeLength) {
		this.codeLength = codeLength;
	}
	
	@XmlTransient
	public boolean isAbstract() {
		return (flags & FLAG_ABSTRACT) != 0;
	}

	/**
	 * Sets or clears only the abstract bit and leaves other bits as they were; setAbstract(true)
	 * on 0x0001 gives 0x0401.
	 */
	public void setAbstract(boolean value) {
		if (value) {
			flags |= FLAG_ABSTRACT;
		} else {
			flags &= ~FLAG_ABSTRACT;
		}
	}
	
	@XmlTransient
	public boolean isBridge() {
		return (flags & FLAG_BRIDGE) != 0;
	}

	public void setBridge(boolean value) {
		if (value) {
			flags |= FLAG_BRIDGE;
		} else {
			flags &= ~FLAG_BRIDGE;
		}
	}

	@XmlTransient
	public boolean isStatic() {
		return (flags & FLAG_STATIC) != 0;
	}

	public void setStatic(boolean value) {
		if (value) {
			flags |= FLAG_STATIC;
		} else {
			flags &= ~FLAG_STATIC;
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

	@XmlTransient
	public boolean isSynchronized() {
		return (flags & FLAG_SYNCHRONIZED) != 0;
	}

	public void setSynchronized(boolean value) {
		if (value) {
			flags |= FLAG_SYNCHRONIZED;
		} else {
			flags &= ~FLAG_SYNCHRONIZED;
		}
	}
	
	/**
	 * Reads the varargs bit 0x0080; for flags 0x0081 this returns true.
	 */
	public boolean hasVarArgs() {
		return (flags & FLAG_VARARGS) != 0;
	}

	public void setHasVarArgs(boolean value) {
		if (value) {
			flags |= FLAG_VARARGS;
		} else {
			flags &= ~FLAG_VARARGS;
		}
	}
	@XmlTransient
	public boolean isNative() {
		return (flags & FLAG_NATIVE) != 0;
	}

	public void setNative(boolean value) {
		if (value) {
			flags |= FLAG_NATIVE;
		} else {
			flags &= ~FLAG_NATIVE;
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
	public boolean isPrivate() {
		return (flags & FLAG_PRIVATE) != 0;
	}
	
	public void setPrivate(boolean value) {
		if (value) {
			flags |= FLAG_PRIVATE;
		} else {
			flags &= ~FLAG_PRIVATE;
		}
	}
	
	@XmlTransient
	public boolean isProtected() {
		return (flags & FLAG_PROTECTED) != 0;
	}
	
	public void setProtected(boolean value) {
		if (value) {
			flags |= FLAG_PROTECTED;
		} else {
			flags &= ~FLAG_PROTECTED;
		}
	}
}
