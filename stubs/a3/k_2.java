/* Stand-in for Google's data transport uploader: c and e are its event store. */
package a3;

public final class k_2 {
    public final Object c;
    public final Object e;

    public k_2(Object store) {
        this.c = store;
        this.e = store;
    }
}
