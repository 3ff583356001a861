/*
 * Holds two header numbers, codeOffset and startAmti. It has no JAXB annotations, so JAXB's
 * defaults write them as child elements rather than attributes.
 */
package de.pellevel.ide.debugger.axtinfo;

public class HeaderInfo {

	private int codeOffset;
	private int startAmti;

	public HeaderInfo() {
		
	}
	
	public HeaderInfo(int codeOffset, int startAmti) {
		this.codeOffset = codeOffset;
		this.startAmti = startAmti;
	}
	
	public int getCodeOffset() {
		return codeOffset;
	}

	public void setCodeOffset(int codeOffset) {
		this.codeOffset = codeOffset;
	}

	public int getStartAmti() {
		return startAmti;
	}

	public void setStartAmti(int startAmti) {
		this.startAmti = startAmti;
	}
}
