/*
 * Holds a class file's minor and major version numbers; toString prints both in hex, so major 52
 * appears as 34.
 */
package converter.classloader.classfileinformations;

public class Version {
	private short minor;
	private short major;

	public Version(short minor, short major) {
		this.minor = minor;
		this.major = major;
	}

	public short getMinor() {
		return minor;
	}

	public short getMajor() {
		return major;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Minor Version: ").append(Integer.toHexString(minor)).append("\n");
		sb.append("Major Version: ").append(Integer.toHexString(major)).append("\n\n");
		return sb.toString();
	}
}
