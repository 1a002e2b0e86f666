package jbcl.util.options;

/**
 * An option that turns its value into an object of type T.
 *
 * @param <T> the type of the object the option creates
 */
public abstract class ExecutableOption<T> extends OptionTreeLeaf {

    /**
     * Without a default, readValue gives null when the option is absent, and execute works from
     * that.
     */
    public ExecutableOption(String opt, String argname, String desc, String fmt) {
        super(opt, argname, desc, fmt);
    }

    /**
     * dflt is what readValue returns, and so what execute sees, when the option is absent.
     */
    public ExecutableOption(String opt, String argname, String desc, String fmt, String dflt) {
        super(opt, argname, desc, fmt, dflt);
    }

    /**
     * @return the object made from the option's value
     */
    public abstract T execute();
}
