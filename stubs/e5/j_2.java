/* Stand-in for Firebase's request deduplicator: b holds the pending requests by key. */
package e5;

public final class j_2 {
    public final Object b = new androidx.collection.ArrayMap<>();
}
