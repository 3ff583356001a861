package converter.axt.resolution;

import converter.classloader.test.Pair;
import converter.exceptions.NotAByteCodeException;
import converter.exceptions.ParsingByteCodeException;
import converter.util.ByteCode;
import converter.util.JavaByteCode;

/**
 * Walks instruction by instruction through the code blocks given by the iterator, changing the
 * shared code array in place.
 */
public class ByteCodeParser {

	ByteCode bcObj;
	private byte[] code;

	private int position;
	private int lastPosition;
	private int currentMethodBase;
	private int currentMethodLength;

	private ByteCodeIterator<Pair<Integer, Integer>> iterator;
	private boolean finished;

	/*-------------------------------------- */
	// constructors-----------------------
	/*-------------------------------------- */
	private ByteCodeParser(ByteCode bcObj, byte[] code, ByteCodeIterator<Pair<Integer, Integer>> iterator) {
		this.code = code;
		this.iterator = iterator;
		iterator.reset();

		this.bcObj = bcObj;

		// Starting at -1 with base -1 and length 0 makes updateNext(0) hit the block end and load
		// the first block.
		position = -1;
		currentMethodBase = -1;
		currentMethodLength = 0;

		finished = false;

		// finds next ByteCode Block and sets base and length accordingly
		updateNext(0);
	}

	public int position() {
		return position;
	}

	public boolean setPosition(int position) {
		try {
			if (!bcObj.isValid(code[position]))
				return false; // Illegal ByteCode at the given index location
		} catch (IllegalArgumentException e) {
			return false;
		} catch (IllegalAccessException e) {
			return false;
		}

		// update position
		updatePosition(position);
		return true;
	}

	public int getLastPosition() {
		return this.lastPosition;
	}

	/**
	 * Verifies ByteCode and creates a new ByteCodeParser object
	 * 
	 * this is only a rudimentary test to check, if a proper bytecode is at all
	 * read
	 * 
	 * @param code
	 * @param iterator
	 *            iterates over the code blocks of the given bytes
	 * @param bcObj
	 * @return
	 * @throws NotAByteCodeException
	 *             an unknown ByteCode was found inside a code block
	 * @throws ParsingByteCodeException
	 *             a CodeRefIterator did not iterate exactly over all bytes
	 */
	public static ByteCodeParser getParserObject(byte[] code, ByteCodeIterator<Pair<Integer, Integer>> iterator,
			ByteCode bcObj) throws NotAByteCodeException, IllegalArgumentException, IllegalAccessException, ParsingByteCodeException {
		
		// tests the given byte
		while (iterator.hasNext()) {
			Pair<Integer, Integer> next = iterator.getNext();
			int base = next.getLeft();
			int length = next.getRight();

			// iterate and check the next ByteCode instruction here
			for (int i = base; i < base + length; i += bcObj.getParamCount(code, i) + 1) {
				// checks, if the given ByteCode exists
				if (!bcObj.isValid(code[i])) {
					throw new NotAByteCodeException(JavaByteCode.debug(code[i]), i);
				}
			}
		}
		
		// check, if the iterator has seen all code AND the code belongs to a codeRefIterator
		if (iterator instanceof CodeRefIterator) {
			CodeRefIterator cRI = (CodeRefIterator) iterator;
			// Every code byte must belong to some block, whether iterated or skipped; a gap or
			// overlap fails here.
			if (cRI.getBytesIterated() != code.length)
				throw new ParsingByteCodeException(cRI.getBytesIterated(), code.length);
			
		}
		
		// The check loop used up the iterator, so the constructor resets it first.
		return new ByteCodeParser(bcObj, code, iterator);
	}

	public byte[] lastByteCode() {
		if (lastPosition < 0)
			return null; // first position cannot access the previous ByteCode

		setPosition(lastPosition);

		// This moves the position past the previous instruction again and sets lastPosition to it.
		return nextByteCode(); // overwrites the lastPosition though

	}

	// returns current ByteCode and moves on to the next one
	public byte[] nextByteCode() {
		int nextPos = 1 + bcObj.getParamCount(code, position);

		// copies the opcode and its parameters
		byte[] bytecode = new byte[nextPos];
		for (int i = 0; i < nextPos; i++) {
			bytecode[i] = code[position + i];
		}

		// update next to point to new ByteCode
		updateNext(nextPos);

		return bytecode;
	}

	/**
	 * lastPosition will retain the value of the old position before the update!
	 * 
	 * @param position
	 */
	private void updatePosition(int position) {
		lastPosition = this.position;
		this.position = position;
	}

	/**
	 * this method updates the current Position to the next Position and
	 * determines, when the current MethodBlock ends and the next begins
	 * (update to the next MethodBlockPos)
	 * 
	 * lastPosition will retain the value of the old position before the update!
	 * 
	 * @param nextPos
	 */
	private void updateNext(int nextPos) {
		lastPosition = position;
		position += nextPos;

		// get new base Offset
		if (position == currentMethodBase + currentMethodLength) {
			getNextMethod();
		}
	}

	public void reset() {

	}

	private void getNextMethod() {
		// no more ByteCode instructions
		if (!iterator.hasNext()) {
			finished = true;
			return;
		}

		Pair<Integer, Integer> next = iterator.getNext();
		currentMethodBase = next.getLeft();
		currentMethodLength = next.getRight();
		position = currentMethodBase;
	}

	/**
	 * overwrites the previously read bytecode instruction with the given code
	 * array, as long as both have the same number of parameters
	 * 
	 * @param newCode
	 * @return false, if the number of parameters differs
	 */
	public boolean replaceLastByteCode(byte[] newCode) {
		// number of parameters is different
		if (bcObj.getParamCount(code, lastPosition) != newCode.length - 1)
			return false;

		for (int i = 0; i < newCode.length; i++) {
			code[lastPosition + i] = newCode[i];
		}

		return true;
	}

	public boolean hasNext() {
		return !finished;
	}

}
