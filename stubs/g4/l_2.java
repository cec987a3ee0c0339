/* Stand-in for Firebase's TaskCompletionSource: a is the task it completes. */
package g4;

public final class l_2 {
    public final r_2 a = new r_2();

    public void setResult(Object result) {
        a.complete(result, null);
    }

    public void setException(Exception exception) {
        a.complete(null, exception);
    }
}
