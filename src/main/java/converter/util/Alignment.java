/*
 * Two alignment choices, word and byte, as an enum.
 */
package converter.util;

public enum Alignment
{
	WORD,
	BYTE
}
