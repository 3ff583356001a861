package converter.classloader.attributes;

/**
 * One entry of an InnerClasses attribute, its four shorts in class file order.
 */
public class Classes {

	//short, index into constantpool
	private short inner_class_info_index;
	//short, index into constantpool, 0 if not a member
	private short outer_class_info_index;
	//short, index into constantpool, 0 if anonymous
	private short inner_name_index;
	//short
	private short inner_class_access_flags;

	/**
	 * Arguments are stored in class file order. The fields are signed shorts, so a pool index
	 * above 32767 reads back negative.
	 */
	public Classes(short innerClassInfoIndex, short outerClassInfoIndex, short innerNameIndex,
				   short innerClassAccessFlags)
	{
		this.inner_class_info_index = innerClassInfoIndex;
		this.outer_class_info_index = outerClassInfoIndex;
		this.inner_name_index = innerNameIndex;
		this.inner_class_access_flags = innerClassAccessFlags;
	}

	public short getInner_class_info_index()
	{
		return this.inner_class_info_index;
	}

	public short getOuter_class_info_index()
	{
		return this.outer_class_info_index;
	}

	public short getInner_class_access_flags()
	{
		return this.inner_class_access_flags;
	}
}
