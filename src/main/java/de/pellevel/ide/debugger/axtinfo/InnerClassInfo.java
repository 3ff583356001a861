/*
 * Records one inner-class relation of a class as three XML attributes: the outer class, the inner
 * class descriptor and its flags word.
 */
package de.pellevel.ide.debugger.axtinfo;

import javax.xml.bind.annotation.XmlAttribute;

public class InnerClassInfo {

	private String outerClass;
	private String descriptor;
	private int flags;

	/**
	 * JAXB needs this constructor to create entries during unmarshalling; the fields start as null
	 * and 0.
	 */
	public InnerClassInfo() {
		
	}
	
	public InnerClassInfo(String outerClass, String descriptor, int flags) {
		this.outerClass = outerClass;
		this.descriptor = descriptor;
		this.flags = flags;
	}

	@XmlAttribute
	public String getOuterClass() {
		return outerClass;
	}

	public void setOuterClass(String outerClass) {
		this.outerClass = outerClass;
	}

	@XmlAttribute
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

}
