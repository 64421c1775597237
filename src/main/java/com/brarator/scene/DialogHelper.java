/*
 * Builds and shows three kinds of modal dialog for one context: a horizontal progress dialog, a
 * loading dialog inflated from an asset XML layout, and a message dialog whose button and logo
 * images come from asset bitmaps. All three store the dialog they create in one shared field, so
 * dismiss and the key and click handlers act on whichever was shown last. updateProgress casts
 * that field to ProgressDialog and so needs showProgressDialog to have run first. The static
 * helpers decode asset images with optional downsampling and read the screen height, which the
 * message dialog uses to size its content.
 */
package com.brarator.scene;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DialogHelper{
    /**
     * The one dialog this helper manages; each show method overwrites it and dismiss clears it.
     */
    private Dialog dialog = null;
    /**
     * Set only by showMessageDialog; its click and back-key handlers both post work through this
     * view, and the back-key handler checks it for null so a key press after dismiss posts
     * nothing.
     */
    private ImageView cancelButton = null;
    private ProgressBar progressBar = null;
    private TextView textView = null;

    private Context context;

    public DialogHelper(Context act) {

        this.context = act;
    }

    /**
     * A second call finds dialog already null and only clears cancelButton again.
     */
    public void dismiss()
    {
        if (null != dialog)
        {
            dialog.dismiss();
            dialog = null;
        }
        cancelButton = null;

    }


    public void showProgressDialog()
    {

        // Created as a ProgressDialog so the casts in updateProgress succeed while this dialog is
        // current.
        this.dialog = new ProgressDialog(this.context);
        this.dialog.setCancelable(false);
        // Android requires window features to be requested before content is added, so this runs
        // right after construction and before show.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

        ((ProgressDialog) this.dialog).setProgressStyle(
                ProgressDialog.STYLE_HORIZONTAL);

        this.dialog.show();
    }

    public void showLoadingDialog()
    {
        XmlResourceParser parser = null;

        try {
            // The layout is read as compiled XML from the assets; an open failure is only printed
            // and leaves parser null.
            parser = context.getAssets().openXmlResourceParser("assets/root/dlg_circle.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
        View v = LayoutInflater.from(context).inflate(parser, null);
        // The parser is closed once inflate has built the view tree from it.
        parser.close();

        this.dialog = new Dialog(this.context);
        this.dialog.setCancelable(false);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 10);

        this.dialog.setContentView(v);

        // Alpha 0 makes the window background fully transparent, so only the inflated layout
        // shows; the RGB part has no visible effect.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0,0xd4,0xd2,0xd1)));

        this.dialog.setOnCancelListener(null);
        // Even though the dialog is not cancelable, a back key-down dismisses it here; returning
        // false still passes the event on to the default handling.
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK && arg2.getAction() == KeyEvent.ACTION_DOWN)
                {
                    // This is the outer field, read when the key arrives, not the listener's
                    // argument.
                    dialog.dismiss();
                }
                return false;
            }

        });
        this.dialog.show();
    }

    /**
     * The tapped button does not dismiss the dialog itself: ls receives the dialog and which = 0
     * and must close it, for example through dismiss.
     */
    public void showMessageDialog(String text,DialogInterface.OnClickListener ls)
    {
        XmlResourceParser parser = null;
        try {
            parser = context.getAssets().openXmlResourceParser("assets/root/dlg_normal.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
        View v = LayoutInflater.from(context).inflate(parser, null);

        // Views are found by tag in the asset layout; any tag missing from dlg_normal.xml makes
        // the lookup return null.
        ImageView logo = (ImageView)v.findViewWithTag("tagBtnLogo");
        TextView title = (TextView)v.findViewWithTag("tagTitle");
        TextView message = (TextView)v.findViewWithTag("tagMsg");
        ImageView ok = (ImageView)v.findViewWithTag("tagBtnOk");
        cancelButton = (ImageView)v.findViewWithTag("tagBtnCancel");

        ImageView watchButton = cancelButton;
        Bitmap bup = loadAssetBitmap(context, "root/butOk01_up.png", 0, 0);
        Bitmap bdn = loadAssetBitmap(context, "root/butOk01_dn.png", 0, 0);

        StateListDrawable drawable = new StateListDrawable();
        // Entries are matched in the order added: this one needs focused, selected and pressed all
        // off, so a pressed button skips it and takes the down image added next.
        drawable.addState(new int[]{ -android.R.attr.state_focused,
                        -android.R.attr.state_selected,
                        -android.R.attr.state_pressed
                },
                new BitmapDrawable(context.getResources(),bup));
        drawable.addState(new int[]{ android.R.attr.state_pressed },

                new BitmapDrawable(context.getResources(),bdn));
        watchButton.setImageDrawable(drawable);
        Bitmap icon = loadAssetBitmap(context, "root/video_logo.png", 0, 0);
        logo.setImageBitmap(icon);
        title.setText("提示");
        message.setText(text);
        // With ok hidden, the cancel-tagged view is the only button the user sees.
        ok.setVisibility(View.GONE);
        watchButton.setClickable(true);
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ls runs 100 ms later through the view's message queue on the UI thread and gets
                // the dialog field as it is at that moment.
                cancelButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ls.onClick(dialog,0);
                    }
                }, 100);
            }
        });

        this.dialog = new Dialog(this.context);
        this.dialog.setCancelable(false);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Content height is 60% of the screen's pixel height, e.g. 1920 px gives 1152; the width
        // fills the parent.
        int heigth = (int)(DialogHelper.getScreenHeight(this.context)*0.6);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,heigth);

        this.dialog.setContentView(v, params);

        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0,0xff,0xff,0xff)));

        this.dialog.setOnCancelListener(null);
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is turned into a delayed performClick on the same button, so it reaches ls
                // exactly as a tap does.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && cancelButton != null) {
                    cancelButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelButton.performClick();
                        }
                    }, 100);


                }
                return false;
            }

        });
        this.dialog.show();
    }



    /**
     * setMax is applied before setProgress, so the new progress value is measured against the new
     * maximum.
     */
    public void updateProgress(int max,int progress)
    {
        ((ProgressDialog)dialog).setMax(max);
        ((ProgressDialog)dialog).setProgress(progress);

    }

    /**
     * A null stream gives null. If either requested size is positive, a bounds-only pass reads the
     * image size, the stream is rewound, and the sample size is the larger width or height ratio,
     * at least 1. Example: a 4000x3000 image with reqWidth 1000 and reqHeight 0 gives rateX 4 and
     * rateY 1, so inSampleSize is 4. When both sizes are 0 the image decodes at full size.
     */
    static public Bitmap decodeSampledStream(InputStream is, int reqWidth, int reqHeight) {

        Bitmap loadedBitmap = null;
        if ( is == null )
            return null;
    /*
     * Checking if we really need to resize the
     * original bitmap or not
     */
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (reqHeight > 0 || reqWidth > 0){


            // First decode with inJustDecodeBounds=true to check dimensions
            options.inJustDecodeBounds = true;

            // The bounds pass consumes bytes, so the stream must support mark and reset; a
            // BufferedInputStream wrapper is added when the source does not, and a mark limit of
            // Integer.MAX_VALUE lets reset reach the start however far the pass read.
            if (!is.markSupported())
                is = new BufferedInputStream(is);
            is.mark(Integer.MAX_VALUE);
            BitmapFactory.decodeStream(is, null, options);
            try {
                is.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Calculate inSampleSize
            int width  = options.outWidth;
            int hegith = options.outHeight;

            double rateX = reqWidth>0 ? width/(double)reqWidth : 1.f;
            double rateY = reqHeight>0 ? hegith/(double)reqHeight : 1.f;
            double scale = Math.max(rateX, rateY);
            scale = Math.max(scale, 1.f);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // The cast truncates, so a scale of 2.7 becomes 2.
            options.inSampleSize = (int)scale;
        }
        // RGB_565 stores 2 bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        loadedBitmap = BitmapFactory.decodeStream(is, null, options);

        return loadedBitmap;
    }


    /**
     * The path is relative to the assets root. If open fails, the stream stays null and
     * decodeSampledStream returns null; passing 0, 0 decodes at full size.
     */
    static public Bitmap loadAssetBitmap(Context context,String path,int reqWidth,int reqHeight)
    {
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = decodeSampledStream(is,reqWidth,reqHeight);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    static public int getScreenHeight(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        dm =context.getResources().getDisplayMetrics();

        // The value is in pixels, taken from the resources' display metrics.
        return dm.heightPixels;

    }
}
