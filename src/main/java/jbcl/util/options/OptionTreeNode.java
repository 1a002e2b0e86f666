package jbcl.util.options;

/**
 * A node of the option tree: a program, a file format or an option that lists the options it accepts.
 */
public interface OptionTreeNode {

    /**
     * @return the options this node accepts
     */
    public OptionTreeNode[] getLeafOptions();
}
