package com.telsadex.hexinlvxing.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.telsadex.hexinlvxing.ui.dialog.CustomProgressDialog;

/**
 * Base of the app's support fragments. It holds one progress dialog that subclasses show while a
 * request runs, and an initData hook that subclasses override to load their first page.
 */
public class BaseFragment extends Fragment {
    private CustomProgressDialog progressDialog = null;

    /**
     * Loads the fragment's data. Empty here; subclasses that load data override it.
     */
    public void initData() {

    }

    /**
     * Shows the progress dialog on the fragment's activity. Does nothing while the fragment is not
     * attached.
     */
    public void startProgressDialog() {
        startProgressDialog(getActivity());
    }

    /**
     * Shows the progress dialog on the given context. The dialog is created on the first call and
     * reused until stopProgressDialog discards it.
     */
    public void startProgressDialog(Context context) {
        if (context == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }
        progressDialog.show();
    }

    /**
     * Dismisses the progress dialog and drops it, so the next start builds a new one.
     */
    protected void stopProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // A dialog left showing would leak the window of the finished activity.
        stopProgressDialog();
        super.onDestroy();
    }
}
