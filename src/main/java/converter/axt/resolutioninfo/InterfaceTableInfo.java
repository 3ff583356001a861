package converter.axt.resolutioninfo;

import java.util.HashMap;

public class InterfaceTableInfo {
	/** The used info for the interface table building
	 * Mapping java name to the specific attributes */
	private HashMap<String, ClassInterfaceInfo> interfaceTableInfos;
	/** The reference to java/lang/Cloneable */	
	private int cloneableRef;
	
	public HashMap<String, ClassInterfaceInfo> getInterfaceTableInfos() {
		return interfaceTableInfos;
	}
	
	public int getCloneableRef() {
		return cloneableRef;
	}
	
	public InterfaceTableInfo(
			HashMap<String, ClassInterfaceInfo> iFaceInfos,
			int cloneableRef) {
		this.interfaceTableInfos = iFaceInfos;
		this.cloneableRef = cloneableRef;
	}
}
