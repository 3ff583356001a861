package converter.classloader.util;

/**
 * Parameter that only holds its shortcut and carries no value.
 */
public class DefaultParameter extends Parameter<Nothing> {

    public DefaultParameter(String shortCut) {
        super(shortCut, new Nothing());
    }

    /**
     * Default parameter does nothing. Use other parameter implementations for special tasks.
     */
    @Override
    public void handleParam() {

    }
}
