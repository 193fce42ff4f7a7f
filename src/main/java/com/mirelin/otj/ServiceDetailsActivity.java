/*
 * Shows the details of a chosen service, or of a sub-service if one was passed in. onCreate parses
 * both items from JSON strings in the intent extras and shows the more specific item's name and
 * description. The description is drawn as italic HTML with arrow images, and up to seven
 * thumbnails come from that item's image list. Tapping a thumbnail opens a popup with the full
 * image, and closeePopup hides it. The raw JSON strings are kept so the continue handler can pass
 * them on to OptionsActivity. onCreate, updateImageScroll and the click handlers catch exceptions
 * and show the message as a toast through ServerConnection.
 */
package com.mirelin.otj;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;
import com.mirelin.otj.models.ImagesListModel;
import com.mirelin.otj.models.ServiceTypesListModel;
import com.mirelin.otj.models.SubServiceTypesListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServiceDetailsActivity extends AppCompatActivity {

    /**
     * Holds the description. onCreate sets it from the model, reads it back as plain text, then
     * replaces it with the rendered HTML.
     */
    private EditText editText;
    private LinearLayout scrollLayout;
    private Button bookNowButton;

    /**
     * Image list of whichever item is shown: the sub-service if present, else the service. Indexes
     * 0 to 6 map to thumbnail slots 1 to 7 in both updateImageScroll and OnClickImage.
     */
    ArrayList<ImagesListModel> imagesListModels;

     private ServiceTypesListModel serviceTypesListModel;
    /**
     * Never left null after a successful onCreate. When no sub-service extra is given, it gets an
     * empty instance instead.
     */
    private SubServiceTypesListModel subServiceTypesListModel;

    /**
     * Raw JSON of the service extra. It is assigned only near the end of onCreate, so if setup
     * fails after the reset it stays "" and that is what gets forwarded.
     */
    private String serviceTypeString;
    /**
     * Raw JSON of the sub-service extra, or "" when none was supplied.
     */
    private String subServiceTypeString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try
        {
            // Locks the screen to portrait before the window is created.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The shared static activity reference is set before super.onCreate, after it, and
            // again in onResume, so it points at this screen whenever it is in front.
            Utils.mactivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_service_details);
            Utils.mactivity = this;
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

            Bundle extra = getIntent().getExtras();
            // Temporary title; it is overwritten below with the chosen model's name. A missing
            // extras bundle throws here and lands in the catch, which skips the rest of setup.
            mToolbar.setTitle(extra.getString("Key_Title"));

            editText = (EditText)findViewById(R.id.typeDetails_TextField);
            scrollLayout = (LinearLayout)findViewById(R.id.imagesScroolLayout);
            bookNowButton = (Button)findViewById(R.id.bookNowButton);

            // Resets the text and forwarded strings, so a failure partway through leaves empty
            // values rather than stale ones.
            editText.setText("");
            serviceTypeString = "";
            subServiceTypeString = "";

             bookNowButton.setText("Continue");
            // This extra must hold a JSON object. If parsing throws, the catch shows the error and
            // nothing below runs.
            String tempServiceTypeString = extra.getString("Key_SelectedObje");
            JSONObject jsonServiceTypesObj = new JSONObject(tempServiceTypeString);
            serviceTypesListModel = new ServiceTypesListModel().fromJSON(jsonServiceTypesObj);

            String tempSubServiceTypeString = extra.getString("Key_Sub_SelectedObje");
            // A null or empty sub-service string means only the service was chosen, so the else
            // branch uses the service's description, images and name.
            if(tempSubServiceTypeString != null && tempSubServiceTypeString.length() != 0){
                JSONObject jsonSubServiceTypesObj = new JSONObject(tempSubServiceTypeString);
                subServiceTypesListModel = new SubServiceTypesListModel().fromJSON(jsonSubServiceTypesObj);
                editText.setText(subServiceTypesListModel.getService_desc());
                imagesListModels = subServiceTypesListModel.getImages();
                mToolbar.setTitle(subServiceTypesListModel.getName());
            }else{
                // Turns a null into "" so the options screen always receives a string for this
                // key.
                tempSubServiceTypeString = "";
                subServiceTypesListModel = new SubServiceTypesListModel();
                editText.setText(serviceTypesListModel.getService_desc());
                imagesListModels = serviceTypesListModel.getImages();
                mToolbar.setTitle(serviceTypesListModel.getName());

            }

            // Turn escaped and real line breaks into HTML breaks and '*' into an arrow image
            String sDesc = editText.getText().toString();
            // Matches escaped line breaks stored as text, a backslash followed by "n" with an
            // optional "\r" before it. For example, the text Line1\nLine2 becomes Line1<br /><br
            // />Line2. Each break becomes two HTML breaks, which leaves a blank line between
            // paragraphs.
            sDesc = sDesc.replaceAll("(\\\\r\\\\n|\\\\n)" , "<br /><br />");
            // Same replacement for real carriage-return/newline and newline characters, after the
            // escaped forms are handled.
            sDesc = sDesc.replaceAll("(\r\n|\n)" , "<br /><br />");
            // Each '*' becomes an img tag whose source ImageGetter turns into the orange arrow
            // drawable. For example, "*Fast" renders as an arrow followed by Fast.
            sDesc = sDesc.replace("*", "<img src=orangearrow.png>");


            // Wraps the whole description in an italic tag, so the entire text is shown in
            // italics.
            sDesc = "<html><i>" + sDesc + "</i></html>";
            // Html.fromHtml calls ImageGetter once for each img tag. No custom tag handler is
            // given.
            editText.setText(Html.fromHtml(sDesc, new ImageGetter(), null));
            // The JSON strings are stored only once rendering has succeeded, so Continue forwards
            // exactly what was parsed.
            serviceTypeString = tempServiceTypeString;
            subServiceTypeString = tempSubServiceTypeString;
            // Must run after imagesListModels is chosen above, because it reads only that field.
            updateImageScroll();

            // Installs the toolbar as the action bar after its title has been set from the model.
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);


        }
        catch (Exception e)
        {
            // Any failure during setup ends here. The screen stays partly filled and the exception
            // message is shown as a toast.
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_service_details, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View, so it can be bound as a click handler. It opens the options screen for the
     * same selection.
     */
    public void onGetQuoteClickedInDetails(View v)
    {
        try
        {
            Intent i = new Intent(this, OptionsActivity.class);
            i.putExtra("Key_Title", "Options");
            // Both values are the raw JSON strings received, not re-serialized models. The
            // sub-service value is "" when none was chosen.
            i.putExtra("Key_SelectedObje", serviceTypeString);
            i.putExtra("Key_Sub_SelectedObje", subServiceTypeString);
            startActivity(i);
        }
        catch (Exception e)
        {
            ServerConnection.getInstance().showToastMessage(e.getMessage());

        }
    }

    /**
     * Fills slots 1 to 7 through seven copies of the same block. A block acts only when the list
     * has enough entries and the item has a path that is not null, not the text "null", and not
     * empty. A failing item leaves its slot unchanged and does not stop later slots. For example,
     * with three items where the second path is "null", slots 1 and 3 are shown and slot 2 is left
     * alone. Items past the seventh are ignored.
     */
    private void updateImageScroll()
    {
        try
        {
            if(imagesListModels != null && imagesListModels.size() >= 1)
            {
                ImagesListModel imagesListModel = imagesListModels.get(0);
                if(imagesListModel != null && imagesListModel.getImage_path() != null && imagesListModel.getImage_path().contentEquals("null") == false && imagesListModel.getImage_path().length() != 0)
                {
                    ImageView imageView = (ImageView)findViewById(R.id.scroll_image1);
                    TextView textView = (TextView)findViewById(R.id.scroll_text1);
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(imagesListModel.getTitle());
                    String url = imagesListModel.getImage_path();

                    // Picasso loads the image in the background. The placeholder shows while
                    // loading and also on error, and the image is scaled to 100 by 100 before
                    // being shown.
                    Picasso.with(this)
                            .load(url)
                            .placeholder(R.drawable.imageplaceholder)
                            .error(R.drawable.imageplaceholder)
                            .resize(100, 100)
                            .into(imageView);
                }

            }

            // Second item into slot 2, with the same checks.
            if(imagesListModels != null && imagesListModels.size() >= 2)
            {
                ImagesListModel imagesListModel = imagesListModels.get(1);
                if(imagesListModel != null && imagesListModel.getImage_path() != null && imagesListModel.getImage_path().contentEquals("null") == false && imagesListModel.getImage_path().length() != 0){
                    ImageView imageView = (ImageView)findViewById(R.id.scroll_image2);
                    TextView textView = (TextView)findViewById(R.id.scroll_text2);
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(imagesListModel.getTitle());
                    String url = imagesListModel.getImage_path();

                    Picasso.with(this)
                            .load(url)
                            .placeholder(R.drawable.imageplaceholder)
                            .error(R.drawable.imageplaceholder)
                            .resize(100, 100)
                            .into(imageView);
                }

            }

            // Third item into slot 3.
            if(imagesListModels != null && imagesListModels.size() >= 3)
            {
                ImagesListModel imagesListModel = imagesListModels.get(2);
                if(imagesListModel != null && imagesListModel.getImage_path() != null && imagesListModel.getImage_path().contentEquals("null") == false && imagesListModel.getImage_path().length() != 0){
                    ImageView imageView = (ImageView)findViewById(R.id.scroll_image3);
                    TextView textView = (TextView)findViewById(R.id.scroll_text3);
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(imagesListModel.getTitle());
                    String url = imagesListModel.getImage_path();

                    Picasso.with(this)
                            .load(url)
                            .placeholder(R.drawable.imageplaceholder)
                            .error(R.drawable.imageplaceholder)
                            .resize(100, 100)
                            .into(imageView);
                }

            }

            // Fourth item into slot 4.
            if(imagesListModels != null && imagesListModels.size() >= 4)
            {
                ImagesListModel imagesListModel = imagesListModels.get(3);
                if(imagesListModel != null && imagesListModel.getImage_path() != null && imagesListModel.getImage_path().contentEquals("null") == false && imagesListModel.getImage_path().length() != 0){
                    ImageView imageView = (ImageView)findViewById(R.id.scroll_image4);
                    TextView textView = (TextView)findViewById(R.id.scroll_text4);
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(imagesListModel.getTitle());
                    String url = imagesListModel.getImage_path();

                    Picasso.with(this)
                            .load(url)
                            .placeholder(R.drawable.imageplaceholder)
                            .error(R.drawable.imageplaceholder)
                            .resize(100, 100)
                            .into(imageView);
                }
            }

            // Fifth item into slot 5.
            if(imagesListModels != null && imagesListModels.size() >= 5)
            {
                ImagesListModel imagesListModel = imagesListModels.get(4);
                if(imagesListModel != null && imagesListModel.getImage_path() != null && imagesListModel.getImage_path().contentEquals("null") == false && imagesListModel.getImage_path().length() != 0){
                    ImageView imageView = (ImageView)findViewById(R.id.scroll_image5);
                    TextView textView = (TextView)findViewById(R.id.scroll_text5);
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(imagesListModel.getTitle());
                    String url = imagesListModel.getImage_path();

                    Picasso.with(this)
                            .load(url)
                            .placeholder(R.drawable.imageplaceholder)
                            .error(R.drawable.imageplaceholder)
                            .resize(100, 100)
                            .into(imageView);
                }
            }

            // Sixth item into slot 6.
            if(imagesListModels != null && imagesListModels.size() >= 6)
            {
                ImagesListModel imagesListModel = imagesListModels.get(5);
                if(imagesListModel != null && imagesListModel.getImage_path() != null && imagesListModel.getImage_path().contentEquals("null") == false && imagesListModel.getImage_path().length() != 0){
                    ImageView imageView = (ImageView)findViewById(R.id.scroll_image6);
                    TextView textView = (TextView)findViewById(R.id.scroll_text6);
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(imagesListModel.getTitle());
                    String url = imagesListModel.getImage_path();

                    Picasso.with(this)
                            .load(url)
                            .placeholder(R.drawable.imageplaceholder)
                            .error(R.drawable.imageplaceholder)
                            .resize(100, 100)
                            .into(imageView);
                }
            }

            // Seventh item into slot 7, the last slot the layout provides.
            if(imagesListModels != null && imagesListModels.size() >= 7){
                ImagesListModel imagesListModel = imagesListModels.get(6);
                if(imagesListModel != null && imagesListModel.getImage_path() != null && imagesListModel.getImage_path().contentEquals("null") == false && imagesListModel.getImage_path().length() != 0){
                    ImageView imageView = (ImageView)findViewById(R.id.scroll_image7);
                    TextView textView = (TextView)findViewById(R.id.scroll_text7);
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(imagesListModel.getTitle());
                    String url = imagesListModel.getImage_path();

                    Picasso.with(this)
                            .load(url)
                            .placeholder(R.drawable.imageplaceholder)
                            .error(R.drawable.imageplaceholder)
                            .resize(100, 100)
                            .into(imageView);
                }
            }

        }
        catch(Exception ex)
        {
            // A failure here stops filling the remaining slots. Slots already filled stay visible.
            ServerConnection.getInstance().showToastMessage(ex.getMessage());
        }
    }

    /**
     * Maps the tapped view's id to an index in imagesListModels. A null list or an index past its
     * end throws and is reported as a toast.
     */
    public void OnClickImage(View v){
        try{
            ImagesListModel imagesListModel = null;
            switch (v.getId())
            {
                case R.id.scroll_image1:
                    imagesListModel = imagesListModels.get(0);
                    break;

                case R.id.scroll_image2:
                    imagesListModel = imagesListModels.get(1);
                    break;

                case R.id.scroll_image3:
                    imagesListModel = imagesListModels.get(2);
                    break;

                case R.id.scroll_image4:
                    imagesListModel = imagesListModels.get(3);
                    break;

                case R.id.scroll_image5:
                    imagesListModel = imagesListModels.get(4);
                    break;

                case R.id.scroll_image6:
                    imagesListModel = imagesListModels.get(5);
                    break;

                case R.id.scroll_image7:
                    imagesListModel = imagesListModels.get(6);
                    break;

                // Views without a matching id leave the item null, so nothing happens.
                default:
                    break;
            }

            if(imagesListModel != null)
            {
                String url = imagesListModel.getImage_path();
                // A missing or empty path returns before the popup is shown. Its visibility does
                // not change.
                if(url == null || url.length() ==0)
                    return;

                // The popup is shown before the load starts, so the logo placeholder appears at
                // once. No resize is applied, so the image loads at full size.
                findViewById(R.id.imagePopup).setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView)findViewById(R.id.imageDetailsView);
                Picasso.with(this)
                        .load(url)
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .into(imageView);
            }

        }
        catch(Exception ex){
            ServerConnection.getInstance().showToastMessage(ex.getMessage());
        }
    }

    /**
     * Hides the popup with GONE, so it takes no layout space until OnClickImage shows it again.
     */
    public void closeePopup(View v)
    {
        try{
        findViewById(R.id.imagePopup).setVisibility(View.GONE);}
        catch (Exception e){
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * Supplies drawables for the img tags made in onCreate. Only the source "orangearrow.png" is
     * recognised. Any other source gets null.
     */
    private class ImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;

            if (source.equals("orangearrow.png")) {
                int id = R.drawable.orangearrow;
                drawable = getResources().getDrawable(id);
                // Html needs the drawable's bounds set, or the image span has no size. The
                // intrinsic width and height draw the arrow at its natural size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
            }

            return drawable;
        }
    }
}
