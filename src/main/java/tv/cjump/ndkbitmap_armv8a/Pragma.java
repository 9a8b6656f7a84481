/*
 * Declares an empty public class with no fields or methods.
 */
package tv.cjump.ndkbitmap_armv8a;

public class Pragma {

}
