/*
 * Describes one field in the XML: name and descriptor come from VariableInfo, and this class adds
 * flags and index as attributes. Each boolean accessor tests or changes one bit of flags and is
 * kept out of the XML, so flags alone carries the modifiers.
 */
package de.pellevel.ide.debugger.axtinfo;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

public class FieldInfo extends VariableInfo {

	/**
	 * Bit masks over flags; for example 0x0019 reads as public, static and final, and 0x0042 reads
	 * as private and volatile.
	 */
	private static final int FLAG_PUBLIC = 0x0001;
	private static final int FLAG_PRIVATE = 0x0002;
	private static final int FLAG_PROTECTED = 0x0004;
	private static final int FLAG_STATIC = 0x0008;
    private static final int FLAG_FINAL = 0x0010;
    private static final int FLAG_SYNTHETIC = 0x1000;
    private static final int FLAG_ENUM = 0x4000;
    private static final int FLAG_TRANSIENT = 0x0080;
    private static final int FLAG_VOLATILE = 0x0040;
    
    private int flags;
    private int index;

    /**
     * No-argument constructor for JAXB; flags and index start at 0, so every is-method returns
     * false.
     */
    public FieldInfo() {
		super();
	}

	/**
	 * Passes name and descriptor to VariableInfo; flags and index stay 0 until they are set.
	 */
	public FieldInfo(String name, String descriptor) {
		super(name, descriptor);
	}

	@XmlAttribute
	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	@XmlAttribute
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@XmlTransient
	public boolean isPublic() {
		return (flags & FLAG_PUBLIC) != 0;
	}
	
	/**
	 * Only this bit changes; setting public does not clear private or protected, so callers must
	 * keep those bits consistent themselves.
	 */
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
	public boolean isTransient() {
		return (flags & FLAG_TRANSIENT) != 0;
	}
	
	/**
	 * setTransient(true) on 0x0002 gives 0x0082, and setTransient(false) then returns it to
	 * 0x0002.
	 */
	public void setTransient(boolean value) {
		if (value) {
			flags |= FLAG_TRANSIENT;
		} else {
			flags &= ~FLAG_TRANSIENT;
		}
	}
	@XmlTransient
	public boolean isVolatile() {
		return (flags & FLAG_VOLATILE) != 0;
	}
	
	public void setVolatile(boolean value) {
		if (value) {
			flags |= FLAG_VOLATILE;
		} else {
			flags &= ~FLAG_VOLATILE;
		}
	}
}
