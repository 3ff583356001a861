package converter.axt.resolutioninfo;

/**
 * This class is used for AXT generation. A ClassInterfaceInfo contains the
 * information needed for i) test and check cast (Attribute numOfInterfaces),
 * specific interface lookup (Attribute implInterfacesOffset) and interface
 * method call (Attribute interfaceTableOffset). See documentation of these
 * attributes for more information.
 */
public class ClassInterfaceInfo {

	/**
	 * This value denotes how many interfaces this class implements (and stores
	 * the corresponding information inside PELLEVEL Java Table ABIT)
	 */
	private int numOfInterfaces;

	/**
	 * This value denotes where the class's interfaces can be found inside PELLEVEL
	 * Java Table ABIT for test/check cast operations in an specific interface
	 * lookup
	 */
	private int implInterfacesOffset;

	/**
	 * This attribute denotes where the interface table for this specific class
	 * can be found. The interface table has the same entry length as the normal
	 * method table and is used for invokeinterface. These method calls are
	 * compiled to real method calls similar to the invokevirtual ones.
	 */
	private int interfaceTableOffset;

	public ClassInterfaceInfo(int numOfInterfaces, int implInterfacesOffset,
			int interfaceTableOffset) {
		this.numOfInterfaces = numOfInterfaces;
		this.implInterfacesOffset = implInterfacesOffset;
		this.interfaceTableOffset = interfaceTableOffset;
	}

	public int getNumOfInterfaces() {
		return numOfInterfaces;
	}

	public int getImplInterfacesOffset() {
		return implInterfacesOffset;
	}

	public int getInterfaceTableOffset() {
		return interfaceTableOffset;
	}

}
