/*
 * Shows and hides one blocking progress dialog over the activity held in Utils.mactivity. Both
 * public methods post their work to that activity's UI thread, so they can be called from network
 * callbacks. Both also share the single progressDialog field, so a hide call from either method
 * dismisses whichever dialog is showing, plain or splash-style. Errors while building or
 * dismissing are reported through ServerConnection.showToastMessage.
 */
package com.mirelin.otj.helper;

import android.app.ProgressDialog;
import android.view.Window;

import com.mirelin.otj.R;

public class LoadingView {

    /**
     * Eagerly built singleton. The private constructor leaves getInstance as the only way in, so
     * every caller works on the same dialog field.
     */
    private static LoadingView ourInstance = new LoadingView();

    public static LoadingView getInstance() {
        return ourInstance;
    }

    /**
     * Null when nothing is showing. It is read and written only inside the UI-thread runnables, so
     * updates from different callers are applied one at a time on that thread.
     */
    private ProgressDialog progressDialog;

    private LoadingView() {
    }

    /**
     * Passing true replaces any current dialog with a new non-cancelable one. Passing false
     * dismisses the current dialog and clears the field, and does nothing when none is showing.
     */
    public void setVisible(final boolean visible)
    {

        try{
            // Dialogs must be created and dismissed on the UI thread. The runnable runs later,
            // which is why visible is final so it can be captured.
            Utils.mactivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if(visible)
                    {
                        // Any dialog already showing is dismissed first so repeated show calls never
                        // stack dialogs.
                        if(progressDialog != null)
                        {
                            try{
                                progressDialog.dismiss();
                            }catch (Exception e){
                                ServerConnection.getInstance().showToastMessage(e.getMessage());
                            }
                            progressDialog = null;
                        }
                        // The activity is checked again inside the runnable; when it is null no
                        // dialog is created and the field stays null.
                        if(Utils.mactivity != null)
                        {
                            try{
                                progressDialog = new ProgressDialog(Utils.mactivity);
                                progressDialog.setMessage("Please wait.");
                                // The dialog cannot be cancelled with the back key; only a false
                                // call to either method removes it.
                                progressDialog.setCancelable(false);
                                progressDialog.setIndeterminate(true);
                                progressDialog.show();
                            }catch (Exception e){
                                ServerConnection.getInstance().showToastMessage(e.getMessage());
                            }

                        }
                    }
                    else{
                        if(progressDialog != null)
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }
            });
        }catch(Exception e)
        {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }


    /**
     * Same show and hide rules as setVisible, but the dialog displays the rate_poup layout instead
     * of a text message. It keeps the default cancelable setting because setCancelable is never
     * called here.
     */
    public void setVisibleWithSplashScreen(final boolean visible)
    {
        try{
            Utils.mactivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if(visible)
                    {
                        if(progressDialog != null)
                        {
                            try{
                                progressDialog.dismiss();
                            }catch (Exception e){
                                ServerConnection.getInstance().showToastMessage(e.getMessage());
                            }
                            progressDialog = null;
                        }
                        if(Utils.mactivity != null)
                        {
                            try{
                                progressDialog = new ProgressDialog(Utils.mactivity);
                                progressDialog.setIndeterminate(true);
                                // Window features must be requested before the dialog is shown.
                                progressDialog.requestWindowFeature( Window.FEATURE_PROGRESS);
                                progressDialog.show();
                                // Called after show so the custom layout replaces the content the
                                // progress dialog built while showing.
                                progressDialog.setContentView(R.layout.rate_poup);
                            }catch (Exception e){
                                ServerConnection.getInstance().showToastMessage(e.getMessage());
                            }

                        }
                    }
                    else{
                        if(progressDialog != null)
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }
            });
        }catch(Exception e)
        {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }
}
