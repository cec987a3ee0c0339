/* Stand-in for a camera event. */
package g0;

public class g1 {
}
