/*
 * Carries one array entry of the debug info as three XML attributes, cti, compType and
 * classHandle, which JAXB reads and writes through the bean getters and setters.
 */
package de.pellevel.ide.debugger.axtinfo;

import javax.xml.bind.annotation.XmlAttribute;

public class ArrayInfo {

	private int cti;
	private String componentType;
	private int classHandle;

	/**
	 * JAXB needs this no-argument constructor to create instances when unmarshalling; the fields
	 * start at 0 and null.
	 */
	public ArrayInfo() {
		
	}
	
	public ArrayInfo(int cti, int classHandle, String compType) {
		this.cti = cti;
		this.classHandle = classHandle;
		this.componentType = compType;
	}

	@XmlAttribute
	public int getCti() {
		return cti;
	}

	public void setCti(int cti) {
		this.cti = cti;
	}

	@XmlAttribute(name="compType")
	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	@XmlAttribute
	public int getClassHandle() {
		return classHandle;
	}

	public void setClassHandle(int classHandle) {
		this.classHandle = classHandle;
	}
}
