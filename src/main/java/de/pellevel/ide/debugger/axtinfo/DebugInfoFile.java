/*
 * Root element of the debug info XML document, tying together the class entries, the array entries
 * and the header.
 */
package de.pellevel.ide.debugger.axtinfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace="http://pellevel.de")
public class DebugInfoFile {

	/**
	 * These annotations sit on the fields, so each class and array entry becomes a repeated class
	 * or array element.
	 */
	@XmlElement(name="class")
	private List<ClassInfo> classes = new ArrayList<ClassInfo>();
	
	@XmlElement(name="array")
	private List<ArrayInfo> arrays = new ArrayList<ArrayInfo>();
	
	private HeaderInfo headerInfo;

	public List<ClassInfo> getClasses() {
		return classes;
	}

	public List<ArrayInfo> getArrays() {
		return arrays;
	}

	public HeaderInfo getHeaderInfo() {
		return headerInfo;
	}

	public void setHeaderInfo(HeaderInfo headerInfo) {
		this.headerInfo = headerInfo;
	}
}
