package converter.classloader.util;

/**
 * A command-line option keyed by shortCut with a value of type T.
 */
public abstract class Parameter<T>{

    protected String shortCut;
    protected T param;

    public Parameter(String shortCut, T param){
        this.shortCut = shortCut;
        this.param = param;
    }

    /**
     * After constructing the specific parameter object it will be filled with all needed values when calling handleParam()
     */
    public abstract void handleParam();

    public T getParam() {
        return param;
    }

    public String getShortCut() {
        return shortCut;
    }
}
