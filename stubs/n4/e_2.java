/* Stand-in for Firebase's component factory. */
package n4;

public interface e_2 {
    Object create(c_2 container);
}
