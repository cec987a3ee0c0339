/*
 * Stand-in for Flutter's activity: a plain Activity that makes the engine in onCreate and lets the
 * subclass register its channels through configureFlutterEngine.
 */
package shell;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
    public FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine();
        configureFlutterEngine(engine);
    }

    public void configureFlutterEngine(FlutterEngine engine) {
    }
}
