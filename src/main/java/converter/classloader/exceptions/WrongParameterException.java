package converter.classloader.exceptions;

/**
 * Class for Exceptions that occur during checking, if specified parameters were
 * given correctly.
 * 
 * 
 */
public class WrongParameterException extends Exception {

    private static final long serialVersionUID = 1L;

    public WrongParameterException(String message) {
        super(message);
    }

    public WrongParameterException(String parameter, String description) {
        // Appends a hint to run with -help.
        super("Wrong Parameter <<" + parameter + ">>\n" + description
                + "\n\nPlease use <-help> to get more information "
                + "about correct parameter usage!");
    }

}
