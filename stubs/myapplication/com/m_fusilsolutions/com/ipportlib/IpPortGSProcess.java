package myapplication.com.m_fusilsolutions.com.ipportlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's ip-port library, which is not served: a dialog that shows the server's
 * address and port and saves what is typed there into IpConstants.
 */
public class IpPortGSProcess
{
    Context context;

    /** mode is the login screen's launch mode; this stand-in shows the same dialog for each. */
    public IpPortGSProcess(Context context,int mode)
    {
        this.context=context;
    }

    public void ProcessConfig()
    {
        final EditText ip=new EditText(context);
        ip.setHint("IP address");
        ip.setText(IpConstants.IpAddress);
        final EditText port=new EditText(context);
        port.setHint("Port");
        port.setText(IpConstants.PortNo);
        LinearLayout layout=new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ip);
        layout.addView(port);
        new AlertDialog.Builder(context)
                .setTitle("Server")
                .setView(layout)
                .setPositiveButton("Save",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog,int which)
                    {
                        IpConstants.IpAddress=ip.getText().toString().trim();
                        IpConstants.PortNo=port.getText().toString().trim();
                    }
                })
                .setNegativeButton("Cancel",null)
                .show();
    }
}
