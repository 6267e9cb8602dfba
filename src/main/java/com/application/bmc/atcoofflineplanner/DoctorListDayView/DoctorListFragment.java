/*
 * Full-screen dialog that lists the doctors for the month of the date kept in preferences. It
 * reads the "date" and "empid" preferences, asks the local database for doctor rows keyed on the
 * first day of that month, turns each row into a numbered doclistModel and hands the list to
 * DoctorListAdapter. The raw rows stay in doctorsList, and the adapter list is built from them in
 * the same order, so the click callbacks look up the raw row by adapter position to open
 * DoctorListMap or the phone dialer.
 */
package com.application.bmc.atcoofflineplanner.DoctorListDayView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.bmc.atcoofflineplanner.R;
import com.application.bmc.atcoofflineplanner.database;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DoctorListFragment extends DialogFragment {

   View view;
   ImageView closebtn;
   RecyclerView recyclerView;
   SharedPreferences sharedPreferences;
   public static final String TAG = "FullScreenDialog";
    /**
     * Filled by populatedocList; entry i mirrors row i of doctorsList and carries serial i+1.
     */
    ArrayList<doclistModel> doctorsListwithSerial= new ArrayList<>();
    /**
     * Rows as returned by getDoctors; the columns read are 2 name, 3 code, 4 speciality, 5
     * latitude, 6 longitude, 7 address and 8 mobile number.
     */
    ArrayList<ArrayList<String>> doctorsList =new ArrayList<>();
    DoctorListAdapter doctorListAdapter;
   TextView listcount,month_name;
    database db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set here, before the dialog is built, for the full-screen theme to
        // take effect.
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.FullScreenDialogStyle);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view  =  inflater.inflate(R.layout.doctorlist, container, false);

        recyclerView = (RecyclerView)view.findViewById(R.id.docListRecycler);
        closebtn = (ImageView)view.findViewById(R.id.closebutton);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Source of the "date" and "empid" values that populatedocList uses to build its query.
        sharedPreferences = getActivity().getSharedPreferences("CClPharmaPlanner", Context.MODE_PRIVATE);

        listcount =view.findViewById(R.id.list_count);
        month_name =view.findViewById(R.id.month_name);

        db= new database(getActivity());

        // Runs only after the recycler, both labels and the database are set up, because it writes
        // to all of them.
        populatedocList();

        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the list by popping the top entry of the host activity's fragment back
                // stack.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });

        return view;

    }


    public void populatedocList(){
        Calendar c= Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Calendar cal = (Calendar) c.clone();
        try {
            cal = Calendar.getInstance();
            df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            cal.setTime(df.parse(sharedPreferences.getString("date","")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
        Calendar firstDayOfTheMonth = (Calendar) c.clone();

        // Parses the stored "date" with the yyyy-MM-dd HH:mm:ss.SSS pattern and moves it to day 1
        // of its month; if parsing fails, the current moment is kept as is, without the move to
        // day 1.
        try {
            firstDayOfTheMonth = Calendar.getInstance();
            firstDayOfTheMonth.setTime(df.parse(sharedPreferences.getString("date",null)));
            firstDayOfTheMonth.set(GregorianCalendar.DAY_OF_MONTH, 1);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reformatted as MM-dd-yyyy for the query, so a stored "yyyy-MM-dd HH:mm:ss.SSS" value
        // becomes "MM-01-yyyy" with the same year and month.
        String start = (dateFormat.format(firstDayOfTheMonth.getTime()));
        // The database is opened only for this query and closed straight after it.
        db.open();
        doctorsList=db.getDoctors(start,sharedPreferences.getString("empid",null));
        db.close();

        // The label shows the full month name, in the device's default locale, of the month that
        // was queried.
        SimpleDateFormat mon = new SimpleDateFormat("MMMM");
        String monthName = mon.format(firstDayOfTheMonth.getTime());
        month_name.setText(monthName);
        // The count shown equals the number of rows returned, which is also the adapter's item
        // count.
        listcount.setText(String.valueOf(doctorsList.size()));


        for(int i=0;i<doctorsList.size();i++)
        {
            doclistModel docmodel =  new doclistModel();
            // Serials are 1-based, so the first row shows "1" and the last shows the row count.
            docmodel.setSno(String.valueOf(i+1));
            docmodel.setDocCode(doctorsList.get(i).get(3));
            docmodel.setDocName(doctorsList.get(i).get(2));
            docmodel.setDocAddress(doctorsList.get(i).get(7));
            docmodel.setDocSpeciality(doctorsList.get(i).get(4));
            docmodel.setDocLati(doctorsList.get(i).get(5));
            docmodel.setDocLongi(doctorsList.get(i).get(6));
            docmodel.setDocMobile(doctorsList.get(i).get(8));
            doctorsListwithSerial.add(docmodel);
        }

        doctorListAdapter =  new DoctorListAdapter(getContext(),doctorsListwithSerial);
        doctorListAdapter.setOnItemClickListener(new DoctorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                    // A tap on a row's map area opens DoctorListMap as a dialog, passing that
                    // row's coordinates and address as strings, which DoctorListMap parses into
                    // doubles.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    DoctorListMap newFragment = new DoctorListMap();

                    // Setting here data in bundle
                Bundle mBundle = new Bundle();
                mBundle.putString("Lati", doctorsList.get(position).get(5));
                mBundle.putString("Longi", doctorsList.get(position).get(6));
                mBundle.putString("Address", doctorsList.get(position).get(7));

                newFragment.setArguments(mBundle);

                // show(ft, TAG) adds the dialog through the given transaction and commits it.
                newFragment.show(ft, TAG);

            }

            @Override
            public void onDialerClick(View view, int position) {

                //check is able to make phone call or not
                TelephonyManager manager =
                        (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                // PHONE_TYPE_NONE means the device has no telephony radio at all.
                int phoneType = manager.getPhoneType();
                if(phoneType != TelephonyManager.PHONE_TYPE_NONE){
                    //able to make phone call
                    Intent dialerIntent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call, so no call permission is needed.
                    dialerIntent.setData(Uri.parse("tel:"+doctorsList.get(position).get(8) ));
                    startActivity(dialerIntent);
                } else {
                 //not able to make phone call
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    adb.setTitle("Alert");
                    adb.setMessage(doctorsList.get(position).get(8));
                    adb.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    adb.show();
                }
            }
        });
        recyclerView.setAdapter(doctorListAdapter);


    }
}
