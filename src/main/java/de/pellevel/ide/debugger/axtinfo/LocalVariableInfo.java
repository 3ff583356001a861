/*
 * Describes one local variable of a method. VariableInfo holds name and descriptor, and this class
 * adds startPc, length and index as XML attributes, written as localVar elements.
 */
package de.pellevel.ide.debugger.axtinfo;

import javax.xml.bind.annotation.XmlAttribute;

public class LocalVariableInfo extends VariableInfo {

	private int startPc;
	private int length;
	private int index;

	public LocalVariableInfo() {
		super();
	}

	/**
	 * Stores the three numbers as given, with no range checks.
	 */
	public LocalVariableInfo(String name, String descriptor, int startPc, int length, int index) {
		super(name, descriptor);
		this.startPc = startPc;
		this.length = length;
		this.index = index;
	}

	@XmlAttribute
	public int getStartPc() {
		return startPc;
	}

	public void setStartPc(int startPc) {
		this.startPc = startPc;
	}

	@XmlAttribute
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	@XmlAttribute
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
