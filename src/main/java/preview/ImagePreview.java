package preview;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import max.main.AppContext;

/**
 * Shows web images full screen, from the one at index on: a tap shows the next, back closes;
 * with download on, 下载 saves the one shown to Pictures.
 */
public class ImagePreview {

    public static class Builder {
        final Activity activity;
        ArrayList<String> images = new ArrayList<>();
        int index;
        boolean showDownload;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setImages(ArrayList<String> images) {
            this.images = images;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setShowDownload(boolean showDownload) {
            this.showDownload = showDownload;
            return this;
        }

        public void show() {
            activity.runOnUiThread(() -> {
                AppContext context = new AppContext(activity);
                Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                FrameLayout box = new FrameLayout(activity);
                ImageView image = new ImageView(activity);
                box.addView(image);
                image.setOnClickListener(v -> {
                    index = (index + 1) % images.size();
                    context.element(image).loadImage(images.get(index));
                });
                if (showDownload) {
                    TextView download = new TextView(activity);
                    download.setText("下载");
                    download.setTextColor(Color.WHITE);
                    download.setPadding(40, 40, 40, 40);
                    download.setOnClickListener(v -> {
                        String url = images.get(index);
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, Uri.parse(url).getLastPathSegment());
                        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                        context.toast("已开始下载");
                    });
                    box.addView(download, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
                }
                dialog.setContentView(box);
                context.element(image).loadImage(images.get(index));
                dialog.show();
            });
        }
    }
}
