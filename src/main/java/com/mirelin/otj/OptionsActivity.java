/*
 * Lets the user choose options, a date and a time slot for a service before opening
 * GetQuotesActivity to book it. onCreate parses the service and optional sub-service JSON from the
 * intent extras. It builds one checkbox per "|"-separated option plus a last "Others" box, whose
 * free-text field is visible only while that box is checked, and fills the spinner with six fixed
 * two-hour slots. onCheckedChanged keeps selectedOptions in step with the boxes, and
 * onDateTimeClicked writes a yyyy-MM-dd date into dateTimeField. onGetQuoteClickedInDetails joins
 * these into extras, forwarding the received service JSON strings as they are.
 */
package com.mirelin.otj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirelin.otj.helper.Global;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utility;
import com.mirelin.otj.helper.Utils;
import com.mirelin.otj.models.ServiceTypesListModel;
import com.mirelin.otj.models.SubServiceTypesListModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Both listener interfaces are implemented on the activity; the spinner callbacks are empty
 * because the slot is read straight from the spinner when the booking button is pressed.
 */
public class OptionsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,AdapterView.OnItemSelectedListener{


    TextView dateTimeField;
    Spinner timeslotSpinner;
    EditText otherOptionEditText;

    //Passed Bundle data
    private ServiceTypesListModel serviceTypesListModel;
    /**
     * Parsed from Key_Sub_SelectedObje when that extra is present; otherwise a default-constructed
     * instance, so the calls on it later in onCreate do not meet a null reference.
     */
    private SubServiceTypesListModel subServiceTypesListModel;
    /**
     * The JSON strings as received from the intent; subServiceTypeString is "" when no sub-service
     * was passed.
     */
    private String serviceTypeString, subServiceTypeString;
    /**
     * The split option labels, ending with "Others". The Others box is the one with id 1000 +
     * length - 1. This stays null when the service has no options, and then no checkboxes are
     * built.
     */
    String[] optionsList;
    /**
     * Static reference set only at the end of an onCreate that ran without an exception.
     */
    public static Activity optionActivity;



    /**
     * Labels of the checked boxes other than Others, in the order they were checked.
     */
    ArrayList<String> selectedOptions;
    ArrayList<String> timeSlotsList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Utils.mactivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_options);

            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // With no extras at all, the getString call below throws, the exception is shown as a
            // toast, and the rest of setup is skipped.
            Bundle extras = getIntent().getExtras();

            mToolbar.setTitle("Options");

            setSupportActionBar(mToolbar);

            serviceTypeString = "";
            subServiceTypeString = "";
            selectedOptions = new ArrayList<>();

            timeslotSpinner = (Spinner)findViewById(R.id.quote_timeslotSpinner);
            dateTimeField = (TextView) findViewById(R.id.quote_DateTimeField);
            final EditText notesEditText = (EditText) findViewById(R.id.editText);
            final LinearLayout checkboxView = (LinearLayout) findViewById(R.id.checkboxView);

            // Six two-hour slots from 08:00 AM to 08:00 PM; index 0 is the fallback used when the
            // spinner position cannot be read.
            timeSlotsList = new ArrayList<>();
            timeSlotsList.add("08:00 AM - 10:00 AM");
            timeSlotsList.add("10:00 AM - 12:00 PM");
            timeSlotsList.add("12:00 PM - 02:00 PM");
            timeSlotsList.add("02:00 PM - 04:00 PM");
            timeSlotsList.add("04:00 PM - 06:00 PM");
            timeSlotsList.add("06:00 PM - 08:00 PM");

            // Creating adapter for spinner
            ArrayAdapter<String> timeSlotsAdapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_item_text, timeSlotsList);
            // Drop down layout style
            timeSlotsAdapter
                    .setDropDownViewResource(R.layout.spinner_list_item_text);
            // attaching data adapter to spinner
            timeslotSpinner.setAdapter(timeSlotsAdapter);
            timeslotSpinner.setOnItemSelectedListener(this);

            // Key_SelectedObje must hold a JSON object; a missing or malformed value makes parsing
            // throw, and setup stops with a toast.
            String serviceObjectString = extras.getString("Key_SelectedObje");
            JSONObject jsonObject = new JSONObject(serviceObjectString);
            serviceTypesListModel = new ServiceTypesListModel().fromJSON(jsonObject);
            String subServiceObjectString = extras.getString("Key_Sub_SelectedObje");

            mToolbar.setTitle(serviceTypesListModel.getName());
            String optionsString = "";
            // Without a sub-service, the options come from the service. With one, they come only
            // from the sub-service and are never merged with the service's, and the title becomes
            // the sub-service name when that name is not empty.
            if (subServiceObjectString == null || subServiceObjectString.length() == 0) {
                subServiceObjectString = "";
                subServiceTypesListModel = new SubServiceTypesListModel();
                if(serviceTypesListModel.getOptions()!= null && serviceTypesListModel.getOptions().length() != 0)
                {
                    optionsString = serviceTypesListModel.getOptions();
                }
            } else  {
                JSONObject jsonObject2 = new JSONObject(subServiceObjectString);
                subServiceTypesListModel = new SubServiceTypesListModel().fromJSON(jsonObject2);
                if (subServiceTypesListModel.getOptions() != null && subServiceTypesListModel.getOptions().length() != 0) {
                    optionsString = subServiceTypesListModel.getOptions();

                }
                if(subServiceTypesListModel.getName().length()!=0)
                {
                    mToolbar.setTitle(subServiceTypesListModel.getName());
                }
            }



            serviceTypeString = serviceObjectString;
            subServiceTypeString = subServiceObjectString;

            // The notes field gets the sub-service description but is hidden, so the text is never
            // shown on this screen.
            notesEditText.setText(subServiceTypesListModel.getService_desc());
            notesEditText.setVisibility(View.GONE);


            LinearLayout.LayoutParams optionLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the spacing varies with screen density.
            optionLayoutParams.setMargins(10, 20, 10, 20);

            if(optionsString != null && optionsString.length() != 0)
            {
                findViewById(R.id.topOptionLabel).setVisibility(View.VISIBLE);
                // Appending "Others" makes it the last element. "Wash|Iron" becomes Wash, Iron and
                // Others, with ids 1000, 1001 and 1002. Pattern.quote is needed because split
                // takes a regex, and a bare "|" would match the empty string between every
                // character.
                optionsString += "|Others";
                optionsList = optionsString.split(Pattern.quote("|"));
                for (int i=0 ; i<optionsList.length; i++)
                {
                    CheckBox checkBox= (CheckBox) CheckBox.inflate(this,R.layout.checkbox_item_text,null);
                    checkBox.setLayoutParams(optionLayoutParams);
                    checkBox.setText(optionsList[i]);
                    // Ids start at 1000 so that onCheckedChanged can find the Others box from its
                    // position alone.
                    checkBox.setId(i+1000);
                    checkBox.setOnCheckedChangeListener(this);
                    checkboxView.addView(checkBox);
                }

            }
            else
            {
                findViewById(R.id.topOptionLabel).setVisibility(View.GONE);
            }

            // The Others text field is added below all the checkboxes and stays hidden until
            // Others is checked; it is added even when no options exist, and then nothing can show
            // it.
            otherOptionEditText = (EditText) EditText.inflate(this,R.layout.edittext_field,null);
            otherOptionEditText.setVisibility(View.GONE);
            otherOptionEditText.setHint("");
            otherOptionEditText.setLayoutParams(optionLayoutParams);
            checkboxView.addView(otherOptionEditText);


            setSupportActionBar(mToolbar);

            optionActivity = this;

        } catch (Exception e) {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.mactivity = this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void onGetQuoteClickedInDetails(View view)
    {
        try
        {
            // A date is required: with an empty dateTimeField only a long toast is shown and no
            // screen is opened.
            if(dateTimeField.getText() == null  || dateTimeField.getText().length() == 0)
            {
                String errorMessage = "Please Select Date.";
                ServerConnection.getInstance().showLongToastMessage(errorMessage);

            }
            else
            {
                // A copy, so the Others text is sent only while Others is checked and once per press.
                ArrayList<String> options = new ArrayList<>(selectedOptions);
                if(otherOptionEditText.getVisibility() == View.VISIBLE && otherOptionEditText.getText() != null && otherOptionEditText.getText().toString().length() != 0)
                {
                    options.add(otherOptionEditText.getText().toString());
                }
                // Joined with "|" and no trailing separator: Wash, Iron and "blue stain" become
                // "Wash|Iron|blue stain", and an empty selection gives "".
                String selectedOptionsString = "";
                for(int i = 0; i < options.size(); ++i ){
                    if(i==0){
                        selectedOptionsString = options.get(i);
                    }else {
                        selectedOptionsString += "|"+options.get(i);
                    }
                }

                // getSelectedItemPosition returns -1 when nothing is selected, so get throws; the
                // empty catch then keeps the first slot.
                String selectedTimeSlot = timeSlotsList.get(0);
                try
                {
                    if(timeSlotsList.get(timeslotSpinner.getSelectedItemPosition()).toString() != null)
                    {
                        selectedTimeSlot = timeSlotsList.get(timeslotSpinner.getSelectedItemPosition());
                    }

                }
                catch (Exception e) {}
                // Sent as the date text, a "|", then the slot label, for example "<date>|08:00 AM
                // - 10:00 AM".
                selectedTimeSlot = dateTimeField.getText().toString() + "|" + selectedTimeSlot;
                Intent intent1 = new Intent(OptionsActivity.this, GetQuotesActivity.class);
                intent1.putExtra("Key_Title", "Book Now");
                // Key_ViewFor is QuoteViewView_Add here, where OrdersActivity passes
                // QuoteViewView_Show for an existing quote.
                intent1.putExtra("Key_ViewFor", Global.QuoteViewView_Add);
                intent1.putExtra("Key_SelectedObje", serviceTypeString);
                intent1.putExtra("Key_Sub_SelectedObje", subServiceTypeString);
                intent1.putExtra("Key_SelectedOptions", selectedOptionsString);
                intent1.putExtra("Key_SelectedDateTimeSlot", selectedTimeSlot);


                startActivity(intent1);
            }

        }
        catch (Exception e)
        {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * Only the Done button updates dateTimeField; closing the dialog any other way keeps the
     * previous value.
     */
    public void onDateTimeClicked(View view)
    {
        try
        {

            final View dialogView = View.inflate(this, R.layout.customdateandtimelayout, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

            dialogView.findViewById(R.id.dateTimeDoneButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        DatePicker dpResult = (DatePicker) dialogView.findViewById(R.id.datePicker1);
                        // Hour and minute are fixed at 0 because only the date part is formatted.
                        int hour = 0 ;
                        int min = 0;

                        // DatePicker.getMonth and GregorianCalendar both count months from 0, so
                        // the month passes through without adjustment.
                        Calendar cal = new GregorianCalendar(dpResult.getYear(), dpResult.getMonth(),
                                dpResult.getDayOfMonth(), hour , min);

                        final String selectedDate = Utility.getFormatedDate(cal.getTimeInMillis(), "yyyy-MM-dd");

                        // The click already runs on the UI thread, so runOnUiThread runs this at
                        // once rather than queueing it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                dateTimeField.setText(selectedDate);


                            }
                        });

                        alertDialog.dismiss();


                    } catch (Exception e) {
                        ServerConnection.getInstance().showToastMessage(e.getMessage());
                    }
                }
            });
            alertDialog.setView(dialogView);
            alertDialog.show();
        }
        catch (Exception e)
        {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking Others only shows or hides the text field and never adds "Others" to
        // selectedOptions; its typed text is added when the booking is submitted.
        if(buttonView.getId() == (1000+optionsList.length-1))
        {
            if(isChecked)
            {
                otherOptionEditText.setVisibility(View.VISIBLE);
            }
            else
            {
                otherOptionEditText.setVisibility(View.GONE);
            }
        }
        else  if(isChecked)
        {
            selectedOptions.add(buttonView.getText().toString());
        }
        else
        {
            // remove drops only the first entry equal to this label.
            selectedOptions.remove(buttonView.getText().toString());
        }
    }

    /**
     * Left empty; the spinner position is read in onGetQuoteClickedInDetails instead.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
