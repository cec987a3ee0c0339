/* Stand-in for Google's data transport drop reasons. */
package x2;

public enum c_2 {
    INVALID_PAYLOD
}
