/*
 * Shows the stored profile of the signed-in user and sends changes to the server. onCreate finds
 * the views and fills them from UserPreference. Taps on the rows go to onClick, which either
 * starts a screen for a result or opens a gender or date dialog. Every change goes through
 * UserAction behind a progress dialog; on success, the value the server returns is written back to
 * UserPreference and shown. The head image takes three steps: pick an image, copy it to a cache
 * file for PersonDataClipActivity, then upload the clipped image as Base64.
 */
package com.telsadex.hexinlvxing.userActivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.UserAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.PeopleEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

import elmero.util.StreamUtil;

/**
 * 我的资料: shows the logged-in user's head image, account, nickname, gender, birthday, address and
 * signature. Nickname, address and signature are edited in UpdatePersonDataActivity; gender,
 * birthday and the head image are changed here. Saved values go to the encrypted user preferences,
 * where the menu header picks them up.
 */
public class PersonDataActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the three answers apart by
     * them.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CLIP_IMAGE = 2;
    private static final int REQUEST_UPDATE = 3;

    private Context mContext;
    /**
     * Read in showUserData and sent with every update, so the updates rely on that method having
     * run.
     */
    private String userId;
    private ImageView personData_show_image;
    private TextView personData_show_account;
    private TextView personData_show_nickname;
    private TextView personData_show_sex;
    private TextView personData_show_birthday;
    private TextView personData_show_address;
    private TextView personData_show_signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // initView must run before showUserData, which writes into the views it finds.
        addContentView(R.layout.activity_person_data, BackTitle, getResources().getString(R.string.personData_title));
        initView();
        showUserData();
    }

    private void initView() {
        personData_show_image = (ImageView) findViewById(R.id.personData_show_image);
        personData_show_account = (TextView) findViewById(R.id.personData_show_account);
        personData_show_nickname = (TextView) findViewById(R.id.personData_show_nickname);
        personData_show_sex = (TextView) findViewById(R.id.personData_show_sex);
        personData_show_birthday = (TextView) findViewById(R.id.personData_show_birthday);
        personData_show_address = (TextView) findViewById(R.id.personData_show_address);
        personData_show_signature = (TextView) findViewById(R.id.personData_show_signature);

        // The rows, not the value views, take the taps; onClick tells them apart by id.
        findViewById(R.id.personData_user_image).setOnClickListener(this);
        findViewById(R.id.personData_nickname).setOnClickListener(this);
        findViewById(R.id.personData_sex).setOnClickListener(this);
        findViewById(R.id.personData_birthday).setOnClickListener(this);
        findViewById(R.id.personData_address).setOnClickListener(this);
        findViewById(R.id.personData_signature).setOnClickListener(this);
    }

    /**
     * Fills every row from the stored user data.
     */
    private void showUserData() {
        // Kept in a field for the update calls; the other values are only shown.
        userId = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
        String headImage = UserPreference.getEncrpSettingString(mContext, UserPreference.user_headImage);
        showHeadImage(headImage);
        personData_show_account.setText(hidePhone(
                UserPreference.getEncrpSettingString(mContext, UserPreference.user_mobileno)));
        personData_show_nickname.setText(shown(UserPreference.user_nickname));
        personData_show_sex.setText(shown(UserPreference.user_gender));
        personData_show_birthday.setText(shown(UserPreference.user_birthday));
        personData_show_address.setText(shown(UserPreference.user_address));
        personData_show_signature.setText(shown(UserPreference.user_signature));
    }

    /**
     * The head image path is relative to the image host, as in the menu header.
     */
    private void showHeadImage(String headImage) {
        if (TextUtils.isEmpty(headImage)) {
            // With no stored path the default user drawable is shown; otherwise the loader gets an
            // option built on that same drawable.
            personData_show_image.setImageResource(R.drawable.user);
        } else {
            ImageLoader.getInstance().displayImage("http://www.travel.example" + headImage, personData_show_image,
                    new ImageLoaderOption().getOption(R.drawable.user));
        }
    }

    /**
     * The stored value of key; null and the text "null" show as empty.
     */
    private String shown(String key) {
        String value = UserPreference.getEncrpSettingString(mContext, key);
        return value == null || "null".equals(value) ? "" : value;
    }

    /**
     * Masks the middle of a phone number: "13812345678" shows as "138****5678".
     */
    private static String hidePhone(String mobileno) {
        if (mobileno == null) {
            return "";
        }
        // Spaces and dashes are removed first, so "138-1234-5678" is masked the same way as the
        // plain digits.
        mobileno = mobileno.replace(" ", "").replace("-", "");
        // A number under 8 characters shows unmasked. At 8 or more, at least one character remains
        // after the mask, as "12345678" gives "123****8".
        if (mobileno.length() < 8) {
            return mobileno;
        }
        return mobileno.substring(0, 3) + "****" + mobileno.substring(7);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.personData_user_image:
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            // With no app to handle ACTION_PICK for images, startActivityForResult would throw, so
            // a toast is shown instead.
            if (pick.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
            } else {
                BaseToast.makeShortToast(mContext, getResources().getString(R.string.person_updata_hint));
            }
            break;
        case R.id.personData_nickname:
            startUpdate(UpdatePersonDataActivity.UPDATE_NICKNAME);
            break;
        case R.id.personData_address:
            startUpdate(UpdatePersonDataActivity.UPDATE_ADDRESS);
            break;
        case R.id.personData_signature:
            startUpdate(UpdatePersonDataActivity.UPDATE_SIGNATURE);
            break;
        case R.id.personData_sex:
            showGenderDialog();
            break;
        case R.id.personData_birthday:
            showBirthdayDialog();
            break;
        default:
            break;
        }
    }

    private void startUpdate(int type) {
        Intent intent = new Intent(mContext, UpdatePersonDataActivity.class);
        // The update screen sends the type back as its result code, which onActivityResult matches
        // under REQUEST_UPDATE.
        intent.putExtra("type", type);
        startActivityForResult(intent, REQUEST_UPDATE);
    }

    private void showGenderDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.BaseDialog);
        dialog.setContentView(R.layout.persen_data_gender);
        View.OnClickListener genderClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button closes the dialog, cancel included; cancel matches neither branch,
                // so nothing is sent.
                dialog.dismiss();
                if (v.getId() == R.id.person_gender_boy) {
                    // The gender is sent as the localised text from resources.
                    updateGender(getResources().getString(R.string.person_gender_male));
                } else if (v.getId() == R.id.person_gender_girl) {
                    updateGender(getResources().getString(R.string.person_gender_female));
                }
            }
        };
        dialog.findViewById(R.id.person_gender_boy).setOnClickListener(genderClick);
        dialog.findViewById(R.id.person_gender_girl).setOnClickListener(genderClick);
        dialog.findViewById(R.id.person_gender_cancel).setOnClickListener(genderClick);
        dialog.show();
    }

    private void updateGender(String gender) {
        // The network is checked before the progress dialog opens, so no dialog is left open when
        // offline.
        if (!Utils.isNetworkAvailable(mContext)) {
            BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
            return;
        }
        startProgressDialog();
        UserAction.getInstance().Maintain_Gender(mContext, userId, gender, true, new AsyncHandler() {
            private static final long serialVersionUID = -3720214896342515517L;

            @Override
            public void onSuccess(Object obj) {
                // Both callbacks stop the progress dialog started above.
                stopProgressDialog();
                // The value stored and shown is the one in the server's answer, not the one sent.
                String newGender = ((PeopleEntity) obj).getGender();
                UserPreference.setEncrpSettingString(mContext, UserPreference.user_gender, newGender);
                personData_show_sex.setText(newGender);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                stopProgressDialog();
                BaseToast.makeShortToast(mContext, error);
            }
        });
    }

    private void showBirthdayDialog() {
        Calendar calendar = Calendar.getInstance();
        String birthday = shown(UserPreference.user_birthday);
        // The stored date is read as year-month-day: "1990-05-17" sets 1990, month index 4, day
        // 17, since Calendar months start at 0. An empty or different value does not split into
        // three parts, and the picker opens at today.
        String[] parts = birthday.split("-");
        if (parts.length == 3) {
            try {
                calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            } catch (NumberFormatException e) {
                // An unreadable stored date starts the picker at today.
            }
        }
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is also 0-based, so 1990, 4, 7 becomes "1990-05-07";
                // Locale.US keeps the digits ASCII.
                updateBirthday(String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateBirthday(String birthday) {
        if (!Utils.isNetworkAvailable(mContext)) {
            BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
            return;
        }
        startProgressDialog();
        UserAction.getInstance().Maintain_Birthday(mContext, userId, birthday, true, new AsyncHandler() {
            private static final long serialVersionUID = 2214576082637106245L;

            @Override
            public void onSuccess(Object obj) {
                stopProgressDialog();
                String newBirthday = ((PeopleEntity) obj).getBirthday();
                UserPreference.setEncrpSettingString(mContext, UserPreference.user_birthday, newBirthday);
                personData_show_birthday.setText(newBirthday);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                stopProgressDialog();
                BaseToast.makeShortToast(mContext, error);
            }
        });
    }

    /**
     * Sends the clipped head image, Base64-encoded, and stores the path the server gives back.
     */
    private void uploadHeadImage(Uri imageUri) {
        // The image is read before the network check, so an unreadable image is reported even when
        // offline.
        byte[] bytes = readAll(imageUri);
        if (bytes == null) {
            BaseToast.makeShortToast(mContext, getResources().getString(R.string.person_updata_hint));
            return;
        }
        if (!Utils.isNetworkAvailable(mContext)) {
            BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
            return;
        }
        startProgressDialog();
        // NO_WRAP keeps the encoded text on one line, with no line breaks.
        String headImage = Base64.encodeToString(bytes, Base64.NO_WRAP);
        UserAction.getInstance().UpdateHeadImage(mContext, userId, headImage, true, new AsyncHandler() {
            private static final long serialVersionUID = -4305227465216735101L;

            @Override
            public void onSuccess(Object obj) {
                stopProgressDialog();
                // The server's answer carries the new path, which is relative to the image host
                // like the stored one.
                String newHeadImage = ((PeopleEntity) obj).getHeadImage();
                UserPreference.setEncrpSettingString(mContext, UserPreference.user_headImage, newHeadImage);
                showHeadImage(newHeadImage);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                stopProgressDialog();
                BaseToast.makeShortToast(mContext, error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back without an Intent are dropped here, whatever their request code.
        if (data == null) {
            return;
        }
        switch (requestCode) {
        case REQUEST_PICK_IMAGE:
            if (resultCode == RESULT_OK && data.getData() != null) {
                // The clip screen reads a file path, so the picked image is copied to one first.
                File picked = new File(getCacheDir(), "person_head_pick");
                // The same cache file is overwritten on each pick; a failed copy starts no clip
                // screen.
                if (copyTo(data.getData(), picked)) {
                    Intent clip = new Intent(mContext, PersonDataClipActivity.class);
                    clip.putExtra("path", picked.getAbsolutePath());
                    // The clip screen gets the copied file's path and the user id.
                    clip.putExtra("id", userId);
                    startActivityForResult(clip, REQUEST_CLIP_IMAGE);
                }
            }
            break;
        case REQUEST_CLIP_IMAGE:
            if (resultCode == RESULT_OK) {
                // The clip screen answers with the clipped image's Uri under "imageUri"; without a
                // Uri nothing is uploaded.
                Uri imageUri = data.getParcelableExtra("imageUri");
                if (imageUri != null) {
                    uploadHeadImage(imageUri);
                }
            }
            break;
        case REQUEST_UPDATE:
            // UpdatePersonDataActivity answers with its type constant and the saved value.
            String value = data.getStringExtra("persenData");
            // The result code is the type that startUpdate sent; a code that matches none of the
            // four types saves nothing.
            if (resultCode == UpdatePersonDataActivity.UPDATE_NICKNAME) {
                UserPreference.setEncrpSettingString(mContext, UserPreference.user_nickname, value);
                personData_show_nickname.setText(value);
            } else if (resultCode == UpdatePersonDataActivity.UPDATE_ADDRESS) {
                UserPreference.setEncrpSettingString(mContext, UserPreference.user_address, value);
                personData_show_address.setText(value);
            } else if (resultCode == UpdatePersonDataActivity.UPDATE_SIGNATURE) {
                UserPreference.setEncrpSettingString(mContext, UserPreference.user_signature, value);
                personData_show_signature.setText(value);
            } else if (resultCode == UpdatePersonDataActivity.UPDATE_GENDER) {
                UserPreference.setEncrpSettingString(mContext, UserPreference.user_gender, value);
                personData_show_sex.setText(value);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Copies source into target; returns false when the resolver gives no stream or a read or
     * write fails.
     */
    private boolean copyTo(Uri source, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(source);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; each pass writes only the n bytes just
            // read.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed on every path, the returns included; either one may still be
            // null.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private byte[] readAll(Uri source) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(source);
            // Returns null on an IOException; the caller then shows a toast and uploads nothing.
            return StreamUtil.getInputStreamBytes(in);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        // Null is allowed, for a stream that was never opened; a failing close is ignored.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    /**
     * The title's back button just closes the screen; each change was already saved when it was
     * made.
     */
    @Override
    public void backButton() {
        finish();
    }
}
