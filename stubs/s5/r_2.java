/* Stand-in for a Flutter platform view. */
package s5;

import android.content.Context;
import android.view.View;

public class r_2 extends View {
    public r_2(Context context) {
        super(context);
    }
}
