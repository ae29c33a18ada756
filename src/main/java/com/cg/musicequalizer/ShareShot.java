/*
 * Shares text, and sometimes an image URI, to one chosen social app by limiting an ACTION_SEND
 * intent to that app's package and opening a chooser. isAppAvailable maps each EnumSocial value to
 * a package name and asks PackageManager whether it is installed. shareToApp and openFBFanPage
 * both check it first and do nothing when the app is missing. Launch errors are printed, not
 * passed to the caller; only openFBFanPage returns whether its launch went through.
 */
package com.cg.musicequalizer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class ShareShot {

    /**
     * Each constant maps to one package in both switch statements below; a new constant needs a
     * case in each, or packageName stays null.
     */
    public enum EnumSocial {
        FACEBOOK, TWITTER, GMAIL, GOOGLE_PLUS, WHATS_APP, MESSENGER
    };

    Context context;

    public ShareShot(Context context) {
        this.context = context;
    }

    public boolean isAppAvailable(EnumSocial enumLocal) {

        boolean available = false;
        try {
            String packageName = null;
            switch (enumLocal) {
                case WHATS_APP:
                    packageName = "com.whatsapp";
                    break;
                case FACEBOOK:
                    packageName = "com.facebook.katana";
                    break;
                case MESSENGER:
                    packageName = "com.facebook.orca";
                    break;
                case TWITTER:
                    packageName = "com.twitter.android";
                    break;
                case GMAIL:
                    packageName = "com.google.android.gm";
                    break;
                case GOOGLE_PLUS:
                    packageName = "com.google.android.apps.plus";
                    break;

            }

            PackageManager pm = context.getPackageManager();

            // Throws NameNotFoundException for a package that is not installed, which becomes
            // false. A null enumLocal throws NullPointerException from the switch, which this
            // catch does not handle.
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            if (info != null)
                available = true;

        } catch (PackageManager.NameNotFoundException e) {
            available = false;
        }

        return available;
    }

    public void shareToApp(String subject, String text, Uri uri,
                           EnumSocial enumLocal) {

        // When the app is not installed the method returns with no feedback.
        boolean appAvailable = isAppAvailable(enumLocal);
        try {
            if (appAvailable) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // setPackage restricts the send to that one app.
                switch (enumLocal) {
                    case WHATS_APP:
                        sharingIntent.setPackage("com.whatsapp");
                        break;
                    case FACEBOOK:
                        sharingIntent.setPackage("com.facebook.katana");
                        break;
                    case MESSENGER:
                        sharingIntent.setPackage("com.facebook.orca");
                        break;
                    case TWITTER:
                        sharingIntent.setPackage("com.twitter.android");
                        break;
                    case GMAIL:
                        sharingIntent.setPackage("com.google.android.gm");
                        break;
                    case GOOGLE_PLUS:
                        sharingIntent.setPackage("com.google.android.apps.plus");
                        break;
                }

                // Every target except WHATS_APP may receive the image URI; WHATS_APP always gets
                // text only and ignores uri.
                if (enumLocal != EnumSocial.WHATS_APP) {
                    if (uri != null) {
                        Log.i("share", "for image");
                        sharingIntent.setType("image/*");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, text);

                    Log.i("share", "for parcable "
                            + sharingIntent.getParcelableExtra(Intent.EXTRA_STREAM)
                            + " text " + sharingIntent.getStringExtra(Intent.EXTRA_TEXT)
                            + " subject  "
                            + sharingIntent.getStringExtra(Intent.EXTRA_SUBJECT));

                    // Any failure here, such as no activity to handle the intent, is caught below
                    // and only printed.
                    context.startActivity(Intent.createChooser(sharingIntent,
                            uri != null ? "Share Text" : "Share image"));

                } else {
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
                    context.startActivity(Intent.createChooser(sharingIntent, "Share Text"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean openFBFanPage(String fbPageID) {

        boolean isSuccess = false;
        if (isAppAvailable(EnumSocial.FACEBOOK)) {
            try {
                Intent ifb = new Intent(Intent.ACTION_VIEW);
                String url = "fb://page/" + fbPageID;
                ifb.setData(Uri.parse(url));
                context.startActivity(ifb);
                // True means startActivity returned without throwing.
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }



}
