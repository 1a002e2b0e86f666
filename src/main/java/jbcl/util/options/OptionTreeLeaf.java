package jbcl.util.options;

/**
 * A command-line option, given as <code>-opt=value</code> or as a bare flag <code>-opt</code>.
 * Its state is set by {@link #parse(String[], OptionTreeNode...)}.
 */
public class OptionTreeLeaf implements OptionTreeNode {

    public final String opt;
    public final String argName;
    public final String description;
    public final String format;
    public final String defaultValue;

    /**
     * The value found on the command line, "" for a bare flag, null when the option is absent.
     */
    private String value = null;

    public OptionTreeLeaf(String opt, String argName, String description, String format) {
        this(opt, argName, description, format, null);
    }

    public OptionTreeLeaf(String opt, String argName, String description, String format, String defaultValue) {
        this.opt = opt;
        this.argName = argName;
        this.description = description;
        this.format = format;
        this.defaultValue = defaultValue;
    }

    /**
     * @return true if the option was given on the command line
     */
    public boolean hasShownUp() {
        // A bare flag sets value to "", so it still counts as shown up.
        return value != null;
    }

    /**
     * @return the value given on the command line ("" for a bare flag), or the default value when
     *         the option is absent
     */
    public String readValue() {
        // Null when the option is absent and has no default.
        return (value != null) ? value : defaultValue;
    }

    /**
     * A plain leaf has no sub-options.
     */
    public OptionTreeLeaf[] getLeafOptions() {
        return new OptionTreeLeaf[0];
    }

    /**
     * Sets every option found in the given nodes and their sub-options from the command line:
     * <code>-opt=value</code> gives the value, <code>-opt</code> gives "", and an option not on
     * the command line is marked absent.
     *
     * @param args the command line
     * @param nodes programs or options whose options are looked for
     */
    public static void parse(String[] args, OptionTreeNode... nodes) {
        for (OptionTreeNode node : nodes) {
            if (node instanceof OptionTreeLeaf) {
                OptionTreeLeaf leaf = (OptionTreeLeaf) node;
                // Reset first, so parsing again with other args does not keep a value from before.
                leaf.value = null;
                // Every arg is checked and later ones win: "-x=1 -x=2" leaves "2".
                for (String arg : args) {
                    // Only an exact "-opt" or the prefix "-opt=" matches, so "-maskA" sets
                    // nothing. The substring skips the dash and the '=': "-trascale=2.5" gives
                    // "2.5".
                    if (arg.equals("-" + leaf.opt))
                        leaf.value = "";
                    else if (arg.startsWith("-" + leaf.opt + "="))
                        leaf.value = arg.substring(leaf.opt.length() + 2);
                }
            }
            // Recurse into every node, leaf or not; a plain leaf returns an empty array, which
            // ends the recursion.
            parse(args, node.getLeafOptions());
        }
    }
}
