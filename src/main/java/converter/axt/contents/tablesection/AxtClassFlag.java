package converter.axt.contents.tablesection;

/**
 * Flags for the ClassTable. Arrays of a primitive type carry both ARRAY and
 * PRIMITIV.
 */
public enum AxtClassFlag {
	/**
	 * Masks are single bits, so an array of a primitive type has flags 0x03 (ARRAY | PRIMITIV).
	 */
	ARRAY((short)0x01),PRIMITIV((short)0x02);
	
	private short mask;
	
	private AxtClassFlag(short mask){
		this.mask = mask;
	}
	
	public short getMask(){
		return this.mask;
	}
}
