/*
 * Main menu that opens the admin, dashboard, events or results screen from four image buttons.
 * Every tap first checks connectivity. Without a connection it opens the no-connection screen
 * instead, flagged as logged in.
 */
package m_com.com.fusileducation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class EduMainScreen extends Activity implements View.OnClickListener {
	ImageButton admin=null;
	ImageButton exams=null;
	ImageButton events=null;
	ImageButton dashboard=null;
	boolean access=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edumainscreen);
		admin=findViewById(R.id.btnadmin);
		exams=findViewById(R.id.btnresults);
		events=findViewById(R.id.btnevents);
		dashboard=findViewById(R.id.btndash);
		
		admin.setOnClickListener(this);
		exams.setOnClickListener(this);
		events.setOnClickListener(this);
		dashboard.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		access = isNetworkAvailable();
		if(access){
		// Each button id maps to the screen of the same name, except btnresults, which opens
		// EduResultsScreen; an unmatched id does nothing.
		switch(v.getId()){
		case R.id.btnadmin:
			Intent administration= new Intent(EduMainScreen.this,EduAdminScreen.class);
			startActivity(administration);
			break;
			
		case R.id.btndash:
			Intent dashboard= new Intent(EduMainScreen.this,EduDashBoardScreen.class);
			startActivity(dashboard);
			break;
			
		case R.id.btnevents:
			Intent events= new Intent(EduMainScreen.this,EduEventsScreen.class);
			startActivity(events);
			break;
			
		case R.id.btnresults:
			Intent examresults= new Intent(EduMainScreen.this,EduResultsScreen.class);
			startActivity(examresults);
			break;
		}}else{
			Intent internet = new Intent(EduMainScreen.this,NoInternetConnection.class);
			internet.putExtra("islogin", true);
			startActivity(internet);
		}

}
	 /**
	  * True only when an active network exists and reports itself connected.
	  */
	 public boolean isNetworkAvailable() {
	     ConnectivityManager connectivityManager 
	           = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	     return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
