/*
 * Parses an InnerClasses attribute: name index, length, a count, then four shorts per record,
 * handed to Classes in read order.
 */
package converter.classloader.attributes;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class InnerClassesAttribute extends Attribute {

	//short
	private short numberOfClasses;
	//list of classes, each with four shorts
	private ArrayList<Classes> classes;
	
	
	public InnerClassesAttribute(ByteBuffer in)
	{
		super(in.getShort(), in.getInt());
		this.numberOfClasses = in.getShort();
		this.classes = new ArrayList<Classes>();
		// A count of 3 consumes 3 × 8 = 24 bytes after the count.
		for(int i = 0; i < numberOfClasses; i++)
		{
			classes.add(new Classes(in.getShort(), in.getShort(), in.getShort(), in.getShort()));
		}
	}
	
	public short getNumberOfClasses()
	{
		return this.numberOfClasses;
	}
	
	public ArrayList<Classes> getClasses()
	{
		return this.classes;
	}
}
