// Stand-in for the place engine core (not in the tree): guide.support.base.CancelDialogListener: the negative
// button of the background-location guide closes that dialog and leaves the settings guide open.
package guide.support.base;

import android.app.Activity;
import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    public CancelDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
