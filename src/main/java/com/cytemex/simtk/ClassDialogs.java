/*
 * Builds simple AlertDialogs for a BaseDialFragment on the context passed as context: one asks for
 * confirmation before calling back into the fragment to dial a number, the other just shows a
 * message with a single button.
 */
package com.cytemex.simtk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cytemex.simtk.fragments.BaseDialFragment;

public class ClassDialogs {

    private Context iContext;
    private Context iBaseContext;
    private BaseDialFragment iCallingObj;

    public ClassDialogs(BaseDialFragment parentObject, Context baseContext, Context context) {
        iContext = context;
        iBaseContext = baseContext;
        iCallingObj = parentObject;
    }

    /**
     * The positive button hands the number to the owning fragment's dialNumber; the negative one
     * only closes the dialog.
     */
    public void alertDialog(final String phoneNumber, String title, String text, String negativeLabel, String positiveLabel){
        AlertDialog.Builder builder = new AlertDialog.Builder(iContext);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setNegativeButton(negativeLabel, null);
        builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                iCallingObj.dialNumber(phoneNumber);
            }
        });
        builder.show();
    }

    public void showDialog(String title, String text, String okLabel){
        AlertDialog.Builder builder = new AlertDialog.Builder(iContext);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setNegativeButton(okLabel, null);
        builder.show();
    }
}
