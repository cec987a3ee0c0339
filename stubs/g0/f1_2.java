/* Stand-in for a camera event observer. */
package g0;

public interface f1_2 {
    void b(g1 event);
}
