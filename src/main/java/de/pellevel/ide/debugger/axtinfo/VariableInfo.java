/*
 * Holds a variable's name and descriptor for the debug info, where JAXB writes both as XML
 * attributes through the annotated getters; the setters let unmarshalling fill them back in.
 */
package de.pellevel.ide.debugger.axtinfo;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Base of fields and local variables: the name and the descriptor.
 */
public class VariableInfo {

	private String name;
	private String descriptor;

	/**
	 * JAXB needs this no-argument constructor to create instances when reading XML.
	 */
	public VariableInfo() {
	}

	public VariableInfo(String name, String descriptor) {
		this.name = name;
		this.descriptor = descriptor;
	}

	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlAttribute
	public String getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(String descriptor) {
		this.descriptor = descriptor;
	}
}
