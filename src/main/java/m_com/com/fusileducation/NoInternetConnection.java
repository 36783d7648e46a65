/*
 * Offline screen that waits for the user to tap refresh and then, if a connected network is
 * present, opens the next screen. The islogin extra set by the caller picks the target:
 * EduMainScreen when true, EduLoginScreen otherwise.
 */
package m_com.com.fusileducation;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class NoInternetConnection extends Activity {
    Button refresh = null;
    boolean isLogin = false;
    boolean access;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nointernetconnection);
        refresh = findViewById(R.id.btnrefresh);
        Intent i = getIntent();
        // An absent extra reads as false, so callers that omit it land on EduLoginScreen.
        isLogin = i.getBooleanExtra("islogin", false);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                access = isNetworkAvailable();
                // While still offline, a tap does nothing and leaves the user here to retry.
                if (access) {
                    if (isLogin) {
                        Intent report = new Intent(NoInternetConnection.this, EduMainScreen.class);
                        startActivity(report);
                    } else {
                        Intent report = new Intent(NoInternetConnection.this, EduLoginScreen.class);
                        startActivity(report);

                    }
                }

            }
        });
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
