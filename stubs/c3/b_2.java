/* Stand-in for Google's data transport critical section. */
package c3;

public interface b_2 {
    Object c();
}
