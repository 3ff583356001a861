package converter.axt.resolution;

import converter.axt.contents.AxtFile;
import converter.axt.contents.datasection.PoolJoiner;
import converter.axt.resolutioninfo.AxtFileInfo;
import converter.classloader.classfileinformations.ClassFile;
import converter.classloader.exceptions.NoCorrectCPIndexException;
import converter.exceptions.ByteCodeResolveException;
import converter.exceptions.NoOpCodeConversionFoundException;
import converter.util.ByteCode;

import java.util.HashMap;

/**
 * Turns one Java bytecode instruction into the target form: the opcode and parameters are patched
 * for the class that owns the code position.
 */
public class ByteCodeResolver {

	private AxtFileInfo info;
	private PoolJoiner pJoiner;

	private String currentClass;

	// will store our import Java ByteCode file
	private ByteCode bcObj;

	private OpCodePatcher opCodePatcher;
	private ParamPatcher paramPatcher;

	private HashMap<String, ClassFile> classes;

	public ByteCodeResolver(AxtFile axt, AxtFileInfo info, HashMap<String, ClassFile> classes, ByteCode bcObj) {
		// gets and builds all the needed auxiliary information
		this.info = info;
		// mapping how the pool has been joined to a single pool
		pJoiner = info.getPoolJoiner();
		this.classes = classes;
		this.bcObj = bcObj;
		// to reconvert new opCodes
		opCodePatcher = new OpCodePatcher(pJoiner);
		paramPatcher = new ParamPatcher(axt, info, classes);
	}

	/**
	 * Converts a single ByteCode instruction: the opcode and its parameters
	 * are patched in the context of the class the given code index belongs to.
	 * 
	 * @param index
	 * @param bytes
	 * @return
	 * @throws ByteCodeResolveException
	 */
	public byte[] resolveByteCode(int index, byte[] bytes) throws ByteCodeResolveException {

		try {
			// updates the current Class in the object
			updateCurrentClass(index);

			// converts the current java ByteCode instruction into a new one.
			byte opCode = this.opCodePatcher.patchOpCode(bytes, this.currentClass);

			// patches the parameters of the instruction
			bytes = paramPatcher.patchParams(bytes, this.currentClass);

			// The patched opcode is put in front of the patched parameters; this assumes
			// patchParams returns the parameters without the opcode.
			bytes = mergeInstruction(opCode, bytes);

		} catch (NoCorrectCPIndexException nCPIE) {
			throw new ByteCodeResolveException(nCPIE, currentClass, bytes, bcObj, index);
		} catch (NoOpCodeConversionFoundException nCCFE) {
			throw new ByteCodeResolveException(nCCFE, currentClass, bytes, bcObj, index);
		}

		return bytes;
	}

	private byte[] mergeInstruction(byte opCode, byte[] bytes) {
		byte[] newBytes = new byte[bytes.length + 1];

		newBytes[0] = opCode;

		for (int i = 1; i < newBytes.length; i++) {
			newBytes[i] = bytes[i - 1];
		}

		return newBytes;
	}

	private void updateCurrentClass(int currentPos) {
		currentClass = this.info.getClassNameOfCode(currentPos);
	}

}
