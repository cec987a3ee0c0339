/* Stand-in for Firebase's OnCompleteListener. */
package g4;

public interface f {
    void onComplete(k_2 task);
}
