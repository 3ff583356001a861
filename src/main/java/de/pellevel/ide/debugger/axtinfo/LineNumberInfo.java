/*
 * Pairs a line number with a startPc value; a method's lineNumbers list holds these, each written
 * as a lineNumber element with number and startPc attributes.
 */
package de.pellevel.ide.debugger.axtinfo;

import javax.xml.bind.annotation.XmlAttribute;

public class LineNumberInfo {

	private int number;
	private int startPc;

	public LineNumberInfo() {
		
	}
	
	public LineNumberInfo(int number, int startPc) {
		this.number = number;
		this.startPc = startPc;
	}
	
	@XmlAttribute
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	@XmlAttribute
	public int getStartPc() {
		return startPc;
	}

	public void setStartPc(int startPc) {
		this.startPc = startPc;
	}

}
