/* Stand-in for Firebase's Tasks.forException: a task already failed with the exception. */
package a4;

public final class h0_2 {
    public static g4.r_2 d(Exception exception) {
        g4.l_2 source = new g4.l_2();
        source.setException(exception);
        return source.a;
    }
}
