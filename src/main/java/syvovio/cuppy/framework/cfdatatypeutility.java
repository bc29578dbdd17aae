package syvovio.cuppy.framework;

/**
 * Named only as a field type in mainapp; nothing in this tree calls the module.
 */
public class cfdatatypeutility {
}
