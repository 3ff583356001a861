package converter.classloader.util;

import converter.classloader.exceptions.WrongParameterException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * takes all recieved console-params and saves them
 *
 */
public class ParameterCreator {

	/**
	 * This List holds valid parameters, which can be used by <code>addParams</code>.
	 * it's used to split up the different parameter-blocks
	 */
	private static final ArrayList<String> VALID_OUTPUT_PARAMS;

	static {
		// Only these five tokens can open or continue the output block; any other leading token
		// must match one of the other lists.
		VALID_OUTPUT_PARAMS = new ArrayList<String>();
		VALID_OUTPUT_PARAMS.add("-c");
		VALID_OUTPUT_PARAMS.add("-all");
		VALID_OUTPUT_PARAMS.add("-cp");
		VALID_OUTPUT_PARAMS.add("-b");
		VALID_OUTPUT_PARAMS.add("-i");
	}

	/**
	 * This List holds valid parameters, which can be used by <code>addParams</code>.
	 * it's used to split up the different parameter-blocks
	 */
	private static final ArrayList<String> VALID_CLASSLOADER_PARAMS;

	static {
		// Empty, so no token can start a classloader block and addParams rejects anything that is
		// not an output token.
		VALID_CLASSLOADER_PARAMS = new ArrayList<String>();
		// no classloader parameters are defined yet
	}

	/**
	 * This List holds valid parameters, which can be used by <code>addParams</code>.
	 * it's used to split up the different parameter-blocks
	 */
	private static final ArrayList<String> VALID_OPTIMIZER_PARAMS;

	static {
		// Empty, so no token can start an optimizer block and addParams rejects anything that is
		// not an output token.
		VALID_OPTIMIZER_PARAMS = new ArrayList<String>();
		// no optimizer parameters are defined yet
	}

	/**
	 * these are all output-paremeter.
	 * They hold the parameter-values, which are connected to the parameter-names, defined in
	 * <code>VALID_OUTPUT_PARAMS</code>
	 */
	private ArrayList<String> outputParams;

	/**
	 * these are all output-classes, chosen with <code>-c</code> or <code>-all</code>
	 */
	private ArrayList<String> outputClasses;

	/**
	 * these are all optimizer-paremeter.
	 * They hold the parameter-values, which are connected to the parameter-names, defined in
	 * <code>VALID_OPTIMIZER_PARAMS</code>
	 */
	private ArrayList<String> optimizerParams;

	/**
	 * these are all classloader-paremeter.
	 * They hold the parameter-values, which are connected to the parameter-names, defined in
	 * <code>VALID_CLASSLOADER_PARAMS</code>
	 */
	private ArrayList<String> classloaderParams;
	
	/**
	 * creates an un-initialized empty ParameterCreator
	 */
	public ParameterCreator() {
		outputParams = new ArrayList<String>();
		outputClasses = new ArrayList<String>();
		classloaderParams = new ArrayList<String>();
		optimizerParams = new ArrayList<String>();
	}
	
	/**
	 * creates a ParameterCreator and fill it with <code>params</code>
	 * @param params - an array of String-objects holding parameters
	 * @throws WrongParameterException
	 */
	public ParameterCreator(ArrayList<String> params) throws WrongParameterException {
		this();
		this.addParams(params);
	}

	/**
	 * Copies the array into a growable list so addParams gets the same ArrayList input as the
	 * other constructor.
	 */
	public ParameterCreator(String[] params) throws WrongParameterException {
		this();
		this.addParams(new ArrayList<String>(Arrays.asList(params)));
	}


	/**
	 * takes all Objects (parameter) from the <code>params</code> - ArrayList, and initializes
	 * the outputParams-, outputClasses- and the other -Lists with them.
	 * <code>params</code> mustn't contain the name of the class, which is to be loaded
	 *
	 * each time, when a parameter-block is newly initialized, a boolean
	 * is used to determine, if the specified parameters are used in the right order
	 * or multiple parameters are to be combined into one block.
	 *
	 * @param params - Array of parameters-Strings
	 * @throws WrongParameterException - if a used parameter either doesn't exist or is used in the wrong order
	 */
	public void addParams( ArrayList<String> params ) throws WrongParameterException {
		// An empty argument list leaves every list empty and throws nothing.
		if(params.size() == 0) return;

		// used to declare, if the specified parameters are used in the right order or not
		boolean isOutputFilled;
		boolean isClassloaderFilled;
		boolean isOptimizerFilled;
		isOutputFilled = false;
		isClassloaderFilled = false;
		isOptimizerFilled = false;

		// Each block may start only once; a second output token after the block closed falls
		// through to the throw below.
		for (int i = 0; i < params.size(); i++) {
			if (!isOutputFilled && VALID_OUTPUT_PARAMS.contains(params.get(i))) {
				// The returned index is the block's last element, so the loop's i++ lands on the
				// first token after the block.
				i = addOutputParams(i, params);
				isOutputFilled = true;
				continue;
			}
			if (!isClassloaderFilled && VALID_CLASSLOADER_PARAMS.contains(params.get(i))) {
				i = addClassloaderParams(i, params);
				isClassloaderFilled = true;
				continue;
			}
			if (!isOptimizerFilled && VALID_OPTIMIZER_PARAMS.contains(params.get(i))) {
				i = addOptimizerParams(i, params);
				isOptimizerFilled = true;
				continue;
			}
			// Reached for unknown tokens and for a token whose block was already filled, e.g. "-b
			// x -b".
			throw new WrongParameterException(params.get(i), "is either not existance or used in wrong order!");
		}
	}

	// TODO: Implement optimizer-parameters to written
	private int addOptimizerParams(int i, ArrayList<String> params) {
		return 0;
	}

	// TODO: Implement classloader-parameters to written
	private int addClassloaderParams(int i, ArrayList<String> params) {
		return 0;
	}

	/**
	 * Reads in Parameters from List beginning with index <code>i</code>
	 * out of <code>params</code> and insert them into this objects
	 * <code>outputParams/-Classes/</code>-Lists.
	 *
	 * @param i - index, which declaratively points to the first real parameter
	 * @param params -ArrayList of String-parameters
	 * @return - the index of the last element, which belongs to this parameter-block
	 * @throws WrongParameterException - if a parameter doesn't have the right format(used twice e.g.) or is used wrong
	 */
	private int addOutputParams( int i, ArrayList<String> params ) throws WrongParameterException {
		// set, once the first class name after <-c> has been read
		boolean classGot = false;
		boolean classesChosen = false;
		boolean endGot = false;
		// solely needed for -cPARAM
		boolean isClassMode = false;
		// The caller guarantees this is a valid output token, so the first element is never a
		// class name.
		String curParam = params.get(i);

		// used to check for validity
		ArrayList<String> usedChecker = new ArrayList<String>();

		// A leading -all or -c selects classes first; other tokens start in parameter mode with no
		// class chosen yet.
		if( curParam.equals("-all") || curParam.equals("-c")) {
			if( curParam.equals("-all") ) {
				// "-ALL" stands in outputClasses for every class; -c is marked used so it cannot
				// follow.
				this.outputClasses.add("-ALL");
				usedChecker.add("-c");
				classesChosen = true;
				// -all may end the arguments; options after it are still read below
				endGot = true;
			} else
				isClassMode = true;
			// always save, that the class-choosing parameter was used
			usedChecker.add(curParam);
			i++;
		}

		for(int j = i; j < params.size(); j++) {
			curParam = params.get(j);
			if(isClassMode) {
				// check if "class"-parameter is already used (Format Error)
				if(usedChecker.contains(curParam))
					throw new WrongParameterException(
							curParam,
							"This Parameter was used twice! Parameters are to used only once!"
					);

				// ensures, that there is always at least one class-parameter after <c>
				if(!classGot) {
					// For "-c -b", the token after -c is an option, so the block has no class and
					// is rejected.
					if(curParam.startsWith("-")) {
						throw new WrongParameterException(
								curParam,
								"There has to be at least one loaded class name after parameter <<-c>>"
						);
					}
					classGot = true;
				}

				// a parameter starting with '-' ends the list of classes
				if(curParam.startsWith("-")) {
					// if we already changed into parameter-mode, we need to quit this method
					if(endGot) {
						// we need to step one back, because in this case, we are now on a <-> and
						// the next instruction will increment i
						i = j -1;
						break;
					}
					// change from class-mode into parameter-mode again
					isClassMode = false;
					classesChosen = true;
					// the next method-instruction will increment j, so we need to step backwards, to stay on parameter
					j--;
				}
				else {
					// we don't have a parameter but a class to load, so store it
					this.outputClasses.add(curParam);

					// save, that this parameter has been used correctly
					usedChecker.add(curParam);

					// checks if this is the last element in List
					if(j + 1 == params.size()) {
						// The last argument was a class, so the block ends here with classes
						// chosen.
						i = j;
						classesChosen = true;
						endGot = true;
					}
				}
			} else {
				// the param isn't a valid output parameter, so the end of the parameter-block has been reached
				if(!VALID_OUTPUT_PARAMS.contains(curParam)) {
					// A non-output token ends the block only if classes were chosen; for "-b X"
					// with no -c or -all it is an error.
					if(classesChosen) {
						// step one back, so the next instruction can start in parameter-block
						i = j-1;
						endGot = true;
						break;
					} else
						throw new WrongParameterException(
								curParam,
								"This Parameter should be a valid output parameter! " +
								"<-c> or <-all> has to be used for choosing classes"
						);
				}

				// check if parameter is already used (Format Error)
				if(usedChecker.contains(curParam))
					throw new WrongParameterException(
							curParam,
							"This Parameter was used twice! Parameters are to used only once!"
					);

				// checks for -c
				if(curParam.equals("-c")) {
					// -c after parameters means the parameters are finished; later tokens are
					// class names.
					endGot = true;
					isClassMode = true;
					usedChecker.add(curParam);
				} else if(curParam.equals("-all")) {
					if(classesChosen)
						throw new WrongParameterException(curParam, "<-c> has already been called!");
					usedChecker.add(curParam);
					this.outputClasses.add("-ALL");
					endGot = true;
					classesChosen = true;
					// -all always closes the block, so options after it go back to addParams and
					// are rejected as reused.
					i=j;
					break;
				} else {
					// no need to check, because this is always a valid parameter (assumed above)
					this.outputParams.add(curParam);
					// save, that this parameter has been used correctly
					usedChecker.add(curParam);
					// checks if end of List is reached
					if(j + 1 == params.size()) {
						i = j;
						endGot = true;
					}
				}
			}
		}
		// Both class selection (classesChosen) and block end (endGot) are required; "-b" alone fails
		// here.
		if(!(classesChosen && endGot)) {
			throw new WrongParameterException(
					curParam,
					"OUTPUT PARAMETERS SHOULD READ IN BUT SOMETHING WENT WRONG"
			);
		}

		return i;
	}

	/**
	 * Returns the outputParams, which hold parameter-values that belongs to parameter-names from
	 * <code>VALID_OUTPUT_PARAMS</code>
	 * @return outputParams
	 */
	public ArrayList<String> getOutputParams() {
		return this.outputParams;
	}

	/**
	 * Returns the outputClasses, which hold all chosen class-names
	 * @return outputClasses
	 */
	public ArrayList<String> getOutputClasses() {
		return this.outputClasses;
	}

	/**
	 * Returns the classloaderParams, which hold parameter-values that belongs to parameter-names from
	 * <code>VALID_CLASSLOADER_PARAMS</code>
	 * @return classloaderParams
	 */
	public ArrayList<String> getClassloaderParams() {
		return this.classloaderParams;
	}

	/**
	 * Returns the optimizerParams, which hold parameter-values that belongs to parameter-names from
	 * <code>VALID_OPTIMIZER_PARAMS</code>
	 * @return optimizerParams
	 */
	public ArrayList<String> getOptimizerParams() {
		return this.optimizerParams;
	}
}
