/* Stand-in for Firebase's Continuation. */
package g4;

public interface c_2 {
    Object then(k_2 task);
}
