/*
 * Loads one class with BCEL, from a class file or a jar entry, and rewrites each method that has
 * code. Monitor operations become calls on a scheduler, switches become compare-and-jump chains,
 * and LDC loads use the wide form. The constructor loads the class into jClass and classGen.
 * manipulateClass then patches every method against classGen's shared constant pool and replaces
 * jClass, so getBytes and showCode reflect the changes only after it has run. Synchronized methods
 * first get explicit monitor code, which the monitor replacement then turns into scheduler calls.
 */
package converter.manipulation;

import converter.util.AxtConstants;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.apache.bcel.Const;
import org.apache.bcel.classfile.ClassFormatException;
import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.CodeExceptionGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.GOTO;
import org.apache.bcel.generic.ICONST;
import org.apache.bcel.generic.IF_ICMPEQ;
import org.apache.bcel.generic.ILOAD;
import org.apache.bcel.generic.ISTORE;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.InstructionTargeter;
import org.apache.bcel.generic.LDC;
import org.apache.bcel.generic.LocalVariableGen;
import org.apache.bcel.generic.MONITORENTER;
import org.apache.bcel.generic.MONITOREXIT;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.ReturnInstruction;
import org.apache.bcel.generic.Select;
import org.apache.bcel.generic.TargetLostException;
import org.apache.bcel.generic.Type;

/**
 *
 * Manipulates Bytecode from JavaClass:
 * replaces monitors, switches and LDC instructions.
 *
 */
public class ByteCodeManipulator {

	/**
	 * The parsed class until manipulateClass replaces it with the rebuilt one; getBytes and
	 * showCode read it.
	 */
	private JavaClass jClass;
	/**
	 * Mutable form of the class; its constant pool receives every entry added while patching.
	 */
	private ClassGen classGen;
	/**
	 * Built on classGen, so the invokes and constants it creates are entered in that same pool.
	 */
	private AxtInstructionFactory iFactory;
	/**
	 * For a jar this is the entry name until load trims the .class ending.
	 */
	private String className;
	private String path;

	/**
	 * Loading happens here, so an unreadable file or a bad class format fails at construction.
	 */
	public ByteCodeManipulator(String path, String className) throws ClassFormatException, IOException {
		this.path = path;
		this.className = className;
		load();
	}

	/**
	 *  returns the manipulated bytecode
	 */
	public ByteBuffer getBytes( ) {
		// Before manipulateClass runs, this yields the bytes of the class as parsed.
		return ByteBuffer.wrap(jClass.getBytes());
	}

	public void manipulateClass() throws ClassFormatException, IOException, TargetLostException {
		// A fresh snapshot from classGen supplies the methods to patch.
		jClass = classGen.getJavaClass();

		Method[] methods = jClass.getMethods();
		int l = methods.length;
		Method[] mmethods = new Method[l];

		// Methods are patched in declaration order; a TargetLostException from any of them stops
		// the whole pass before setMethods.
		for (int i = 0; i < l; i++)
			mmethods[i] = manipulateMethod(methods[i]);

		classGen.setMethods(mmethods);
		// Rebuilt after setMethods so jClass holds the new methods and the grown constant pool.
		jClass = classGen.getJavaClass();
	}

	public Method manipulateMethod(Method unmanipulatedMethod) throws TargetLostException {

		// The MethodGen shares classGen's constant pool, so entries added by the patches belong to
		// the class.
		MethodGen patchedMethod = new MethodGen(unmanipulatedMethod, className,  classGen.getConstantPool());

		// Abstract and native methods have no instruction list, so they are returned unpatched.
		if (!patchedMethod.isAbstract() && !patchedMethod.isNative()) {
			// Order matters: the synchronized patch emits MONITORENTER and MONITOREXIT, which
			// replaceMonitors then turns into scheduler calls. removeLDC runs last so every LDC,
			// including those added by earlier steps, ends up wide.
			patchSynchronizedMethod(patchedMethod);
			replaceMonitors(patchedMethod);
			patchSwitches(patchedMethod);
			removeLDC(patchedMethod);
			// the scheduler calls and compare chains may need more stack than the original code
			patchedMethod.setMaxStack();
		}

		return patchedMethod.getMethod();
	}

	/**
	 * Takes the method and replaces its internal
	 * Monitor enter/exit calls with those from the
	 * Axt-Scheduler.
	 */
	private void replaceMonitors(MethodGen patchedMethod) throws TargetLostException {
		InstructionList instructionList = patchedMethod.getInstructionList();
		// The handles are an array snapshot, so the loop visits only the original instructions,
		// not the calls appended to the list.
		InstructionHandle[] handles = instructionList.getInstructionHandles();
		try {
			for (InstructionHandle handle : handles) {
				Instruction ins = handle.getInstruction();
				if (ins instanceof MONITORENTER) {
					// The call goes right after the MONITORENTER, which is then deleted; the
					// monitor object it would have popped stays on the stack as the call's
					// operand.
					instructionList.append(handle, monitorEnterMethodCall());
					instructionList.delete(handle);
				}
				if (ins instanceof MONITOREXIT) {
					InstructionList exitCall = monitorExitMethodCall();
					for (CodeExceptionGen eHandler: patchedMethod.getExceptionHandlers()) {
						// Handler ranges that point at the removed MONITOREXIT are moved to the
						// start or end of the call that replaces it before it is deleted.
						if (eHandler.getHandlerPC() == handle)
							eHandler.setHandlerPC(exitCall.getStart());
						if (eHandler.getStartPC() == handle)
							eHandler.setStartPC(exitCall.getStart());
						if (eHandler.getEndPC() == handle)
							eHandler.setEndPC(exitCall.getEnd());
					}
					// Same append-then-delete step as for MONITORENTER, done only after the
					// handler ranges point into the new call.
					instructionList.append(handle, exitCall);
					instructionList.delete(handle);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a TargetLostException from deleting a handle that a jump
			// still targets, ends the replacement; the method, its code and its exception table
			// are printed, and the changes made so far are kept.
			System.out.println(patchedMethod.getClassName() +" , "+ patchedMethod.getName() +" , "+ patchedMethod.getSignature() +"\n");
			System.out.println(patchedMethod.getMethod().getCode());
			System.out.println(patchedMethod.getMethod().getExceptionTable());
		}

		// delete all remaining monitorexit calls
		for (InstructionHandle handle : instructionList.getInstructionHandles()) {
			Instruction ins = handle.getInstruction();
			if (ins instanceof MONITOREXIT) {
				// After a full pass above none remain, so this removes only those left when the
				// loop stopped early; being outside the try, a delete here can throw
				// TargetLostException to the caller.
				instructionList.delete(handle);
			}
		}
	}

	/**
	 * simple patch for switch of pattern
	 * <pre>
	 * Lxx:
	 *  iload x
	 *  lookupswitch
	 *    0, L0
	 *    1, L1
	 *    default, LDEF
	 * L0:
	 * ...
	 *
	 * </pre>
	 *
	 * would be rewritten to
	 *
	 * <pre>
	 * Lxx:
	 *  iload x
	 *  istore int
	 *  iload int
	 *  iconst_0
	 *  if_icmpeq L0
	 *  iload int
	 *  iconst_1
	 *  if_icmpeq L1
	 *  goto LDEF
	 * L0:
	 * </pre>
	 */
	private void patchSwitches(MethodGen patchedMethod) throws TargetLostException {
		final InstructionList instructionList = patchedMethod.getInstructionList();
		InstructionHandle[] handles = instructionList.getInstructionHandles();
		// Iterates a snapshot, so the inserted compare chains are not visited again.
		for (InstructionHandle handle : handles) {
			Instruction ins = handle.getInstruction();
			if (ins instanceof Select) {
				ConstantPoolGen cp = classGen.getConstantPool();
				Select select = (Select) ins;
				// On a Select, getTarget is the default target, while getTargets and getMatchs are
				// parallel arrays.
				InstructionHandle defaultTarget = select.getTarget();
				InstructionHandle[] targets = select.getTargets();
				int[] matches = select.getMatchs();
				boolean first = true;
				InstructionHandle chainStart = null;

				// the local variable is scoped from before the switch up to its default target
				LocalVariableGen loc = patchedMethod.addLocalVariable("switch_int_axt", Type.INT, handle.getPrev(), defaultTarget);
				// The slot keeps the switch key so each comparison can reload it.
				int lvIndex = loc.getIndex();

				int targetTableIndex = 0;
				for (int match : matches) {
					// Only the first match emits the ISTORE that pops the key; its handle becomes
					// the chain start used to redirect jumps.
					if (first) {
						chainStart = instructionList.insert(handle, new ISTORE(lvIndex));
						instructionList.insert(handle, new ILOAD(lvIndex));
						first = false;
					} else
						instructionList.insert(handle, new ILOAD(lvIndex));
					// ICONST only encodes -1 to 5; any other key, e.g. 100, is added to the pool
					// as an Integer and loaded with a wide AxtLDC.
					if (-1 <= match && match <= 5)
						instructionList.insert(handle, new ICONST(match));
					else {
						int sindex = cp.addInteger(match);
						instructionList.insert(handle, new AxtLDC(sindex));
					}
					// targetTableIndex walks targets in step with matches, so key matches[k] jumps
					// to targets[k].
					instructionList.insert(handle, new IF_ICMPEQ(targets[targetTableIndex++]));
				}
				// Reached when no comparison matched; with an empty match table this GOTO is the
				// only new instruction and becomes the redirect target.
				InstructionHandle jump = instructionList.insert(handle, new GOTO(defaultTarget));
				// Jumps aimed at the old switch are redirected to the new code before the select is
				// deleted.
				InstructionTargeter[] targeter = handle.getTargeters();
				if (targeter != null)
					for (InstructionTargeter t : targeter)
						t.updateTarget(handle, chainStart != null ? chainStart : jump);
				// Targeters can be exception-handler and local-variable ranges as well as jumps;
				// all of them are moved before this delete.
				instructionList.delete(handle);
			}
		}
	}

	/**
	 * Prints each method of jClass, or an empty line for a method without code; it shows patched
	 * code only after manipulateClass.
	 */
	public void showCode() {
		for (Method m : jClass.getMethods())
			System.out.println((m.getCode()!=null)?m.getCode().toString():"");
	}

	private void addMonitorEnter(InstructionList il, boolean bStatic) {
		// Inserting without a handle places the enter sequence before the method's first
		// instruction.
		il.insert(bStatic?monitorEnterILStatic():monitorEnterILDynamic());
	}

	/**
	 * Insert Monitor exit before every RETURN opcode
	 */
	private void addMonitorExit(InstructionList il, boolean bStatic) {
		for (InstructionHandle handle : il.getInstructionHandles()) {
			Instruction ins = handle.getInstruction();
			if (ins instanceof ReturnInstruction) {
				// A fresh list is built for each return, because inserting moves the handles out
				// of the list and leaves it empty.
				InstructionList l = bStatic?monitorExitILStatic():monitorExitILDynamic();
				// The start handle is taken before the insert empties l.
				InstructionHandle h = l.getStart();
				il.insert(handle, l);

				// Jumps that aimed at the return now land on the exit sequence, so reaching the
				// return by a jump also passes through it.
				InstructionTargeter[] targeter = handle.getTargeters();
				if (targeter != null)
					for (InstructionTargeter t : targeter)
						t.updateTarget(handle, h);
			}
		}
		// A final exit-and-rethrow block goes after the last instruction. Entered as the catch-all
		// handler with the exception on the stack, it releases the monitor and rethrows that
		// exception.
		il.append(bStatic?monitorExitILStatic():monitorExitILDynamic());
		il.append(AxtInstructionFactory.ATHROW);
	}

	private void iterateAndExtendLDC(InstructionHandle[] instructionHandles) {
		for (InstructionHandle handle : instructionHandles) {
			// In BCEL, LDC_W is a subclass of LDC, so wide loads and AxtLDC instances are also
			// matched and rebuilt with the same pool index.
			if (handle.getInstruction() instanceof LDC) {
				LDC ins = (LDC) handle.getInstruction();
				int index = ins.getIndex();
				handle.setInstruction(new AxtLDC(index));
			}
		}
	}

	private void load() throws ClassFormatException, IOException {
		if (path.endsWith(".jar")) {
			// A class in a jar: className is its entry, e.g. java/lang/Object.class, and the
			// class name is the entry without the ending.
			jClass = new ClassParser(path, className).parse();
			className = className.substring(0, className.length() - ".class".length());
		} else {
			// A plain class file is read from path; className is passed to the parser as its file
			// name.
			FileInputStream in = new FileInputStream(path);
			try {
				ClassParser cp = new ClassParser(in, className);
				jClass = cp.parse();
			} finally {
				// closed also when parsing fails
				in.close();
			}
		}

		// Both are built once here and shared by all later patches.
		classGen = new ClassGen(jClass);
		iFactory = new AxtInstructionFactory(classGen);
	}

	private void patchSynchronizedMethod(MethodGen patchedMethod) {
		if (patchedMethod.isSynchronized()) {
			InstructionList instructionList = patchedMethod.getInstructionList();
			// Start and end are taken before monitor code is added, so the handler range runs from
			// the original first instruction to the original last, without the enter sequence put
			// in front of it.
			InstructionHandle start = instructionList.getStart();
			InstructionHandle end = instructionList.getEnd();

			addMonitorEnter(instructionList, patchedMethod.isStatic());
			addMonitorExit(instructionList, patchedMethod.isStatic());
			// end.getNext() is the first instruction of the exit-and-rethrow block appended by
			// addMonitorExit; a null type catches every exception.
			patchedMethod.addExceptionHandler(start, end, end.getNext(), null);
		}
	}

	private void removeLDC(MethodGen patchedMethod) {
		InstructionList instructionList = patchedMethod.getInstructionList();
		InstructionHandle[] instructionHandles = instructionList.getInstructionHandles();
		iterateAndExtendLDC(instructionHandles);
	}

	/**
	 * Simulator-Abstraction for monitor enter/exit connecting
	 * The 'swap' instruction puts the scheduler instance below the monitor object on the stack.
	 */
	private InstructionList monitorMethodCall(String method) {
		// Placed where the monitor object is already on the stack. The static call pushes the
		// scheduler, SWAP orders the two as receiver then argument, and the virtual call consumes
		// both, like the monitor instruction it replaces.
		InstructionList wList = new InstructionList();
		wList.append(
				iFactory.createInvoke(
						AxtConstants.CLASSNAME_SCHEDULER,
						AxtConstants.INSTANCE_METHOD_NAME,
						AxtConstants.SCHEDULER_TYPE,
						new Type[] {},
						Const.INVOKESTATIC
				)
		);
		wList.append(AxtInstructionFactory.SWAP);
		wList.append(
				iFactory.createInvoke(
						AxtConstants.CLASSNAME_SCHEDULER,
						method,
						Type.VOID,
						new Type[] { Type.OBJECT } ,
						Const.INVOKEVIRTUAL
				)
		);
		return wList;
	}

	private InstructionList monitorEnterMethodCall() {
		return monitorMethodCall(AxtConstants.MONITOR_ENTER_METHOD_NAME);
	}

	private InstructionList monitorExitMethodCall() {
		return monitorMethodCall(AxtConstants.MONITOR_EXIT_METHOD_NAME);
	}

	/**
	 * ALOAD_0 pushes this, the monitor of an instance method.
	 */
	private InstructionList monitorEnterILDynamic() {
		return monitorInstructionList(AxtInstructionFactory.ALOAD_0, AxtInstructionFactory.MONITORENTER);
	}

	/**
	 * A static method locks its class object, pushed by createConstant as a wide AxtLDC of the
	 * class entry.
	 */
	private InstructionList monitorEnterILStatic() {
		return monitorInstructionList(
				iFactory.createConstant(new ObjectType(classGen.getClassName())),
				AxtInstructionFactory.MONITORENTER
		);
	}

	private InstructionList monitorExitILDynamic() {
		return monitorInstructionList(
				AxtInstructionFactory.ALOAD_0,
				AxtInstructionFactory.MONITOREXIT);
	}

	private InstructionList monitorExitILStatic() {
		return monitorInstructionList(
				iFactory.createConstant(new ObjectType(classGen.getClassName())),
				AxtInstructionFactory.MONITOREXIT
		);
	}

	/**
	 * A new list is built on each call, since inserting a list into another one empties it.
	 */
	private InstructionList monitorInstructionList(Instruction loadMonitor, Instruction monitorInstruction) {
		InstructionList instructionList = new InstructionList();
		instructionList.append(loadMonitor);
		instructionList.append(monitorInstruction);
		return instructionList;
	}
}
