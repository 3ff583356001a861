/*
 * Annotation record type whose constructor takes the buffer but reads no bytes from it.
 */
package converter.classloader.attributes.annotations;

import java.nio.ByteBuffer;

public class Annotation {

	public Annotation(ByteBuffer buffer){

	}

}
