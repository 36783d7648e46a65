/*
 * Admin menu that sends each of two buttons to its fee screen, but only when a network connection
 * is active. onCreate registers this activity as the click listener for both buttons. On every
 * tap, onClick calls isNetworkAvailable, then either starts the chosen screen or opens
 * NoInternetConnection.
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

public class EduAdminScreen extends Activity implements View.OnClickListener
{
	ImageButton feecoll=null;
	 ImageButton feerec=null;
	  boolean access=false;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eduadminscreen);
		feecoll=findViewById(R.id.btnfeecoll);
		feerec=findViewById(R.id.btnfeerec);
		feecoll.setOnClickListener(this);
		feerec.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) 
	{
		// Connectivity is checked again on every tap, so access reflects the moment of the click,
		// not the moment the activity was created.
		access = isNetworkAvailable();
		if(access) 
		{
			switch (v.getId())
			{
			case R.id.btnfeecoll:
	            Intent feecoll = new Intent(EduAdminScreen.this,EduFeeCollScreen.class);
	            startActivity(feecoll);
	            break;

			case R.id.btnfeerec:
				Intent feerec = new Intent(EduAdminScreen.this,EduFeeRecScreen.class);
				startActivity(feerec);
				break;
	            
			}
		}
		else
		{
			 // Offline taps on either button end here, and the intent carries islogin set to true.
			 Intent internet = new Intent(EduAdminScreen.this,NoInternetConnection.class);
         	 internet.putExtra("islogin", true);
         	 startActivity(internet);
		}
		
	}
	public boolean isNetworkAvailable() 
	{
		ConnectivityManager con = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=con.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when no network is active, so the null test must come
	    // before isConnected.
	    return (info != null && info.isConnected()); 
	}

}
