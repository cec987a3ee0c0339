/* Stand-in for the camera capabilities: d tells that YUV output is supported. */
package app.channel;

public final class m_2 {
    public final boolean d;

    public m_2(boolean d) {
        this.d = d;
    }
}
