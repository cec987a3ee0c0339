/* Stand-in for Firebase's component container. */
package n4;

public interface c_2 {
}
