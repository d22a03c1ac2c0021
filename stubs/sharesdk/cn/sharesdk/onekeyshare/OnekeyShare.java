/*
 * Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare), which cannot be had
 * here. It has only the members the app calls; show() hands the title, the text and the link
 * to Android's share chooser (ACTION_SEND).
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;

    /** There is no single sign-on to switch off in the system chooser. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The system chooser shares text only; the image link is not passed on. */
    public void setImageUrl(String imageUrl) {
    }

    /** Not passed on by the system chooser. */
    public void setComment(String comment) {
    }

    /** Not passed on by the system chooser. */
    public void setSite(String site) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, titleUrl == null ? text : text + "\n" + titleUrl);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
