/* Stand-in for Firebase's Task: i() tells success, g() gives the result. */
package g4;

public abstract class k_2 {
    public abstract boolean i();

    public abstract Object g();
}
