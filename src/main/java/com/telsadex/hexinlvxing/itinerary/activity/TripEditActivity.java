/*
 * Edit screen for one saved itinerary. It shows the name and start date from the "itinerary-check"
 * extra, lets the user change the name through UpdatePersonDataActivity and the date through a
 * date picker, and then either posts the changes or deletes the itinerary. mEditInfo holds the
 * pending values, and commitCheck compares them with what was first shown, so an unchanged commit
 * sends nothing. Each request uses its own EditJsonParser, whose type picks the message posted to
 * mHandler; the handler closes the progress dialog and either toasts an error or finishes with
 * RESULT_OK.
 */
package com.telsadex.hexinlvxing.itinerary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.BaseResponseEntity;
import com.telsadex.hexinlvxing.entity.ItineraryEntity;
import com.telsadex.hexinlvxing.fragment.TravelDefalutDialogManger;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.dialog.CustomProgressDialog;
import com.telsadex.hexinlvxing.ui.widget.TravelNormalTitleBar;
import com.telsadex.hexinlvxing.userActivity.UpdatePersonDataActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import elmero.download.util.IntentUtil;
import elmero.loader.dataloader.DataLoader;
import elmero.uiframe.baseactivity.FrameActivity;
import elmero.uiframe.baseactivity.ITitleBar;
import elmero.uiframe.parser.JsonBaseParser;
import elmero.uiframe.proto.UniformErrorException;

public class TripEditActivity extends FrameActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Request code matched in onActivityResult to pick up the new trip name.
     */
    private final static int REQUEST_UPDATE_TRIP_NAME = 1;
    private Dialog mDeleteDilaog;
    private TextView mTripName;
    private TextView mTripStartTime;
    private View deleteTrip;
    private Button editCancel;
    private Button editCommit;
    /**
     * Itinerary being edited, read from the intent; its id keys both the edit and the delete
     * request.
     */
    private ItineraryEntity mItinerary = null;
    private EditJsonParser mEditParaser = null;
    private EditJsonParser mDeleteParser = null;
    private Dialog mProgressDialog;
    /**
     * Pending name and date sent by commitEdit; onCreate seeds them with the values shown.
     */
    private EditInfo mEditInfo;
    /**
     * Message codes for mHandler; the handler only needs them to differ from each other.
     */
    private final static int COMMIT_SUCCESS = 17;
    private final static int DELETE_SUCCESS = 34;
    private final static int REQUEST_FAILED = 19;
    private DatePickerDialog mDatePickerDialog;
    /**
     * Receives each date picked in onDateSet; the picker dialog itself opens on the date this was
     * created with.
     */
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.translateTitlePad(getTitleBar().getTitleBar());
        Theme.setNormalStatusBarColorAboveKitkat(this);
        initDeleteDialog();
        // A non-zero layout ID in the intent replaces the default layout, which must still contain
        // every view looked up below.
        int layoutId = IntentUtil.getLayoutID(getIntent());
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            setContentView(R.layout.activity_trip_edit);
        }
        mEditParaser = new EditJsonParser(this, EditJsonParser.EDIT);
        mDeleteParser = new EditJsonParser(this, EditJsonParser.DELETE);
        mProgressDialog = CustomProgressDialog.createDialog(this);
        calendar = Calendar.getInstance();
        // The dialog opens on today's date, and TripEditDatePickDialog caps it at 100 years ahead.
        mDatePickerDialog = new TripEditDatePickDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        ((TripEditTitleBar) getTitleBar()).setTitleText("行程编辑");
        mTripName = (TextView) findViewById(R.id.tripName);
        mTripStartTime = (TextView) findViewById(R.id.tripStartTime);
        deleteTrip = findViewById(R.id.deleteTrip);
        editCancel = (Button) findViewById(R.id.editCancel);
        editCommit = (Button) findViewById(R.id.editCommit);

        mItinerary = (ItineraryEntity) getIntent().getExtras().getSerializable("itinerary-check");
        if(mItinerary != null) {
            mTripName.setText(TextUtils.isEmpty(mItinerary.customName) ? mItinerary.name : mItinerary.customName);
            // Date display order: customTripDate, then tripDate, then the "--" placeholder.
            if(!TextUtils.isEmpty(mItinerary.customTripDate)) {
                mTripStartTime.setText(mItinerary.customTripDate);
            }else if(!TextUtils.isEmpty(mItinerary.tripDate)) {
                mTripStartTime.setText(mItinerary.tripDate);
            }else {
                mTripStartTime.setText("--");
            }
            mEditInfo = new EditInfo();
            // Seeded with the same fallback as the display, except that when both dates are empty,
            // date keeps tripDate rather than "--"; so commitCheck finds no change until the user
            // edits.
            mEditInfo.date = TextUtils.isEmpty(mItinerary.customTripDate) ? mItinerary.tripDate : mItinerary.customTripDate;
            mEditInfo.name = TextUtils.isEmpty(mItinerary.customName) ? mItinerary.name : mItinerary.customName;
        }

        findViewById(R.id.tripNameLayout).setOnClickListener(this);
        findViewById(R.id.tripStartTimeLayout).setOnClickListener(this);
        deleteTrip.setOnClickListener(this);
        editCommit.setOnClickListener(this);
        editCancel.setOnClickListener(this);
    }

    private void initDeleteDialog() {
        TravelDefalutDialogManger managerDialogManger = new TravelDefalutDialogManger(this);
        managerDialogManger.setTitle("删除");
        managerDialogManger.setMessage("您确定删除这条行程信息吗？");
        // The positive button starts the delete request; the negative button only closes the
        // dialog.
        managerDialogManger.setOnDialogClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    deleteTrip();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                default:
                    break;
                }
            }
        });

        // Built once here and reused by each tap on deleteTrip.
        mDeleteDilaog = managerDialogManger.createDefaultDialog();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tripNameLayout:
            editTripName();
            break;
        case R.id.tripStartTimeLayout:
            editStartTime();
            break;
        case R.id.deleteTrip:
            mDeleteDilaog.show();
            break;
        case R.id.editCancel:
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            finish();
            break;
        case R.id.editCommit:
            commitEdit();
            break;
        default:
            break;
        }

    }

    private void deleteTrip() {
        // Only mHandler closes the progress dialog, once mDeleteParser reports success or failure.
        mProgressDialog.show();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Only the itinerary ID is sent, encoded with UrlEncodedFormEntity's default charset.
        params.add(new BasicNameValuePair("myItineraryId", mItinerary.id));
        UrlEncodedFormEntity requestEntity;
        try {
            requestEntity = new UrlEncodedFormEntity(params);
            DataLoader.getDefault(this).loadUrl("http://www.travelapp.example/api/myItineraryApi/delete", requestEntity, null, mDeleteParser);
        } catch (UnsupportedEncodingException e) {
        }
    }

    private void editTripName() {
        String name = mTripName.getText().toString();
        Intent intent = new Intent(this, UpdatePersonDataActivity.class);
        // The displayed name and the UPDATE_TRIP_NAME type go out; the new name comes back in the
        // "result" extra, which onActivityResult handles.
        intent.putExtra("tripName", name);
        intent.putExtra("type", UpdatePersonDataActivity.UPDATE_TRIP_NAME);
        startActivityForResult(intent, REQUEST_UPDATE_TRIP_NAME);
    }

    private void editStartTime() {
        mDatePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // DatePicker months are zero-based, hence the +1, and nothing is zero-padded: year Y,
        // monthOfYear 2, dayOfMonth 5 gives "Y-3-5".
        mEditInfo.date = String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth);
        mTripStartTime.setText(mEditInfo.date);
    }

    /*
     * 行程编辑请求
     */
    private void commitEdit() {
        // An unchanged or emptied form only shows a toast; no request or progress dialog is
        // started.
        if (commitCheck()) {
            mProgressDialog.show();
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("myItineraryId", mItinerary.id));
            params.add(new BasicNameValuePair("itineraryName", mEditInfo.name));
            params.add(new BasicNameValuePair("itineraryTime", mEditInfo.date));
            UrlEncodedFormEntity requestEntity;
            try {
                // UTF-8 is named explicitly so that non-Latin names encode correctly in the form
                // body.
                requestEntity = new UrlEncodedFormEntity(params, "UTF-8");
                DataLoader.getDefault(this).loadUrl("http://www.travelapp.example/api/myItineraryApi/edit", requestEntity, null, mEditParaser);
            } catch (UnsupportedEncodingException e) {

            }
        } else {
            BaseToast.makeShortToast(this, "你未进行过任何更改");
        }
    }

    /**
     * True when a non-empty edited name or date differs from the value first shown on screen: the
     * custom value when set, otherwise mItinerary.name or mItinerary.tripDate.
     */
    private boolean commitCheck() {
        // Example: with customName empty and name "A", renaming to "A" again returns false unless
        // the date changed, while "B" returns true.
        return (!TextUtils.isEmpty(mEditInfo.name) && !TextUtils.equals(mEditInfo.name,
                TextUtils.isEmpty(mItinerary.customName) ? mItinerary.name : mItinerary.customName))
                || (!TextUtils.isEmpty(mEditInfo.date) && !TextUtils.equals(mEditInfo.date,
                TextUtils.isEmpty(mItinerary.customTripDate) ? mItinerary.tripDate : mItinerary.customTripDate));
    }

    /**
     * date is the y-m-d string from onDateSet or the original text; name is the value returned by
     * the name editor or the original.
     */
    class EditInfo {
        String date;
        String name;
    }

    /**
     * One instance per request kind; mType, EDIT or DELETE, chooses which success code and failure
     * prefix are posted.
     */
    class EditJsonParser extends JsonBaseParser {
        private final static String EDIT = "edit";
        private final static String DELETE = "delete";
        private String mType = null;

        public EditJsonParser(Context context, String type) {
            super(context);
            mType = type;
        }

        @Override
        protected boolean parseJsonData(JsonObjectReader objectReader, String url, boolean fromCache)
                throws UniformErrorException {
            boolean invokesuccess = false;
            String message = null;
            // A null reader skips parsing and counts as a failure with a null message.
            if (objectReader != null) {
                try {
                    BaseResponseEntity entity = new BaseResponseEntity();
                    objectReader.readObject(entity);
                    // State 1 is the only success value; any other state carries the server's
                    // message into the error.
                    if (entity.state == 1) {
                        invokesuccess = true;
                    } else {
                        message = entity.message;
                    }
                } catch (IOException ioe) {
                    message = ioe.getMessage();
                    ioe.printStackTrace();
                } catch (Exception e) {
                    message = e.getMessage();
                    e.printStackTrace();
                }
            }
            // Every failure, whether a parse exception or a rejected state, is reported through
            // setError with code 999.
            if (!invokesuccess)
                setError(999, message, null);

            // Results go through mHandler, so the dialog and finish() work runs on the thread
            // whose looper the handler was created with.
            if (invokesuccess) {
                if (EDIT.equals(mType)) {
                    mHandler.sendEmptyMessage(COMMIT_SUCCESS);
                } else if (DELETE.equals(mType)) {
                    mHandler.sendEmptyMessage(DELETE_SUCCESS);
                }
            }

            return invokesuccess;
        }

        @Override
        public void setError(int errCode, String errString, String errorStackTrace) {

            // A zero code is ignored: no base error is recorded and no message is posted.
            if (errCode != 0) {
                super.setError(errCode, errString, errorStackTrace);
                // The message is a type prefix plus ":" and the server text when present; for
                // example, an edit rejected with "x" yields "编辑失败:x", and with no text only the
                // prefix is posted.
                String error = "";
                if (EDIT.equals(mType)) {
                    error = "编辑失败";
                } else if (DELETE.equals(mType)) {
                    error = "删除失败";
                }

                if (errString != null) {
                    error += ":" + errString;
                }

                mHandler.obtainMessage(REQUEST_FAILED, error).sendToTarget();
            }
        }

        @Override
        public void doParse(String url, HttpResponse httpresp, InputStream is, String postfix) {
            super.doParse(url, httpresp, is, postfix);
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMMIT_SUCCESS) {
                // Each branch dismisses the progress dialog shown by commitEdit or deleteTrip;
                // both successes also finish with RESULT_OK for the caller.
                mProgressDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == DELETE_SUCCESS) {
                mProgressDialog.dismiss();
                setResult(RESULT_OK);
                BaseToast.makeShortToast(TripEditActivity.this, "删除成功");
                finish();
            } else if (msg.what == REQUEST_FAILED) {
                // After a failure the screen stays open with the pending edits kept.
                mProgressDialog.dismiss();
                String message = (String) msg.obj;
                BaseToast.makeShortToast(TripEditActivity.this, message);
            }
        };
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed name edit updates both the label and mEditInfo.name; other results pass
        // straight to the base class.
        if (requestCode == REQUEST_UPDATE_TRIP_NAME && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            mTripName.setText(result);
            mEditInfo.name = result;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected ITitleBar onCreateTitleBar() {
        return new TripEditTitleBar(this);
    }

    class TripEditDatePickDialog extends DatePickerDialog {

        public TripEditDatePickDialog(Context context, int theme, DatePickerDialog.OnDateSetListener callBack, int year,
                int monthOfYear, int dayOfMonth) {
            super(context, theme, callBack, year, monthOfYear, dayOfMonth);
            initMaxDate();
        }

        public TripEditDatePickDialog(Context context, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear,
                int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
            initMaxDate();
        }

        private void initMaxDate() {
            Calendar tempCalendar = Calendar.getInstance();
            // The max date is the same month, day and time of day 100 years ahead, and both
            // constructors set it through initMaxDate.
            tempCalendar.set(tempCalendar.get(Calendar.YEAR) + 100, tempCalendar.get(Calendar.MONTH),
                    tempCalendar.get(Calendar.DAY_OF_MONTH));
            getDatePicker().setMaxDate(tempCalendar.getTimeInMillis());
        }

    }

    class TripEditTitleBar extends TravelNormalTitleBar {

        public TripEditTitleBar(Activity context) {
            super(context);
            // The edit screen hides the share and collect buttons; the click overrides below only
            // delegate.
            View shareView = getShareView();
            shareView.setVisibility(View.GONE);
            View collectView = getCollectView();
            collectView.setVisibility(View.GONE);
        }

        @Override
        protected void backClick(View v) {
            super.backClick(v);
        }

        @Override
        protected void collectClick(View v) {
            super.collectClick(v);
        }

        @Override
        protected void shareClick(View v) {
            super.shareClick(v);
        }
    }
}
