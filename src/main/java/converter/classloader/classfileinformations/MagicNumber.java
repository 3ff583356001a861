/*
 * Holds the class file's first four bytes and whether they equal 0xCAFEBABE; construction never
 * fails, so validity is known only through isValid.
 */
package converter.classloader.classfileinformations;

public class MagicNumber {

	private int magic;
	private final boolean valid;

	public MagicNumber(int magic){
		this.magic = magic;
		if(magic == 0xCAFEBABE){
			valid = true;
		} else {valid = false;}
	}

	public boolean isValid() {
		return valid;
	}

	public int getMagic(){
		return magic;
	}
	@Override
	public String toString(){
		return  "Magic Number: " + Integer.toHexString(magic) + "\n";
	}
}
