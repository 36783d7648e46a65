/*
 * Shows the static events layout; the activity loads no data and handles no input.
 */
package m_com.com.fusileducation;

import android.app.Activity;
import android.os.Bundle;

public class EduEventsScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edueventsscreen);
    }
}
