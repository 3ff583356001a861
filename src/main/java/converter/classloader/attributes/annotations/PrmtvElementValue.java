/*
 * Element value that holds only a constant pool index, stored as given and returned unchanged.
 */
package converter.classloader.attributes.annotations;

public class PrmtvElementValue extends ElementValue  {

	private short constValueIndex;

	public PrmtvElementValue(short constValueIndex) {

		this.constValueIndex = constValueIndex;
	}

	public short getConstValueIndex() {
		return constValueIndex;
	}

}
