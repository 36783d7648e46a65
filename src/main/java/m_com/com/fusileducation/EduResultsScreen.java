/*
 * Shows two image buttons: one opens the class results screen and the other opens the teacher
 * results screen. Each tap first checks for a connected active network, and only then is the
 * tapped button's id matched to its target activity. With no connection, the tap opens
 * NoInternetConnection with islogin set to true.
 */
package m_com.com.fusileducation;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class EduResultsScreen extends Activity implements View.OnClickListener {
    ImageButton resclass = null;
    ImageButton resteach = null;
    boolean access = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eduresultsscreen);
        resclass=findViewById(R.id.btnresults1);
        resteach=findViewById(R.id.btnresults2);
        resclass.setOnClickListener(this);
        resteach.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // Checked on every tap, not once at creation, so a connection lost after the screen opened
        // still routes to the offline screen.
        access = isNetworkAvailable();
        if (access) {
            switch(v.getId())
            {
                case R.id.btnresults1:
                    Intent administration = new Intent(EduResultsScreen.this,EduClassResults.class);
                    startActivity(administration);
                    break;

                case R.id.btnresults2:
                    Intent examresults = new Intent(EduResultsScreen.this,EduTeacherResults.class);
                    startActivity(examresults);
                    break;


            }
        }
        else
        {
            Intent internet = new Intent(EduResultsScreen.this,NoInternetConnection.class);
            // With true, the offline screen's refresh button leads to EduMainScreen rather than
            // EduLoginScreen.
            internet.putExtra("islogin",true);
            startActivity(internet);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no network at all; a network that exists but is still
        // connecting also counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
