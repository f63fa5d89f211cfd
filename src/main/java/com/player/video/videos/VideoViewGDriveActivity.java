/*
 * Plays a Google Drive video by embedding its preview page in a WebView, and lets the user step
 * through the shared VideoListActivity.videoList, download the current file into a folder named
 * after the app on external storage, and share it. onCreate reads the starting video from the
 * launching intent, builds the export-download address, shows an AdMob or Facebook banner and
 * wires the buttons. Each prev/next tap updates the shared index and video fields and reloads the
 * WebView, with an interstitial on every third tap. Share actions fall back to downloadIfPermitted
 * when the file is missing and record pendingAction, so DownloadTask can finish the share once the
 * file is written. The static sourceUrl and videoFileName link the screen to DownloadTask, which
 * copies the stream off the main thread while holding a wake lock and showing a progress dialog.
 */
package com.player.video.videos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.newxvideoplayer.xvideoplayertwo.R;
import com.player.video.AdPrefs;
import com.player.video.FbInterstitialManager;
import com.player.video.InterstitialAdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds the current video's identity in fields that prev/next rewrite together: videoId,
 * videoName, videoFileName, downloadUrl, sourceUrl and uri. Downloads, shares and cancel-cleanup
 * always read whichever values were set last.
 */
public class VideoViewGDriveActivity extends AppCompatActivity {
    RelativeLayout bannerContainer;
    ProgressBar loadingBar;
    AdPrefs adPrefs;
    /**
     * Tells DownloadTask.onPostExecute what to do after a successful download. 0 only confirms, 1
     * sends to a single target package and 2 opens the general share chooser; each button sets it
     * before it can start a download.
     */
    int pendingAction;
    private Intent intent;
    /**
     * Index of the current entry in VideoListActivity.videoList. Because it is static, it keeps
     * its value across instances until the next intent overwrites it in onCreate.
     */
    public static int currentPosition;
    private String videoName;
    /**
     * Name of the local file under the app folder. The download check, DownloadTask, sharing and
     * cancel-cleanup all derive the file path from it.
     */
    private static String videoFileName;
    /**
     * Address DownloadTask fetches. It is set at the end of onCreate and on every prev/next move,
     * and always equals downloadUrl after those points.
     */
    private static String sourceUrl;
    ImageView shareButton, downloadButton, whatsappButton,
            prevButton, nextButton, backButton;
    CircleProgressBar circleProgress;
    Dialog downloadDialog;
    DownloadTask downloadTask;
    String videoId, downloadUrl;
    /**
     * Static tap counters used to show an interstitial on every third tap. They survive activity
     * recreation, so a count can carry over between screens.
     */
    public static int prevClicks = 0;
    public static int nextClicks = 0;
    /**
     * Upper bound for next navigation, taken from the "size" extra. With the default 0,
     * currentPosition < -1 never holds, so next only shows the last-video toast.
     */
    int videoCount = 0;
    private Uri uri;
    WebView webView;

    /**
     * Builds a small HTML page whose iframe fills the view with the Drive preview for videoId,
     * then configures and loads it. It is called again on every prev/next move, so it always
     * reflects the videoId in effect at call time.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView() {
        Log.e("vidoe link check", videoId + "  completeeee");

        String html = "<html><body><iframe width='100%' height='100%' src=\"https://drive.google.com/file/d/" + videoId + "/preview\" frameborder=\"0\" allow=\"autoplay; encrypted-media\" allowfullscreen></iframe></body></html>";
        webView = findViewById(R.id.webview);

        // The page is loaded from data while the iframe comes from another origin. Accepting
        // third-party cookies lets the embedded page keep its cookies inside that frame on
        // Lollipop and later.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Lets media start without a real user gesture, which the synthetic taps in tapCenter rely
        // on.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // This client replaces the plain one set just above. When the wrapper page finishes, it
        // hides the spinner and sends taps to the player center through tapCenter.
        webView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingBar.setVisibility(View.GONE);
                tapCenter(view);
            }
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keep navigation inside this WebView
                return false;
            }
        });
        webSettings.setJavaScriptEnabled(true);
        // loadData gives the wrapper page no network origin; only the iframe content is fetched
        // from the network.
        webView.loadData(html, "text/html", "utf-8");

    }

    // Simulates a tap in the middle of the player, then repeats it once after three seconds
    private void tapCenter(final WebView view) {
        long downTime = SystemClock.uptimeMillis();
        float x = view.getLeft() + (view.getWidth() / 2);
        float y = view.getTop() + (view.getHeight() / 2);

        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_DOWN, x, y, 0);
        final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_UP, x + 10, y + 10, 0);

        // Both events are dispatched from the view's message queue. The follow-up tap 3000 ms
        // later goes through tapCenterNow, which does not reschedule, so each page load produces
        // exactly two taps.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.dispatchTouchEvent(downEvent);
                    view.dispatchTouchEvent(upEvent);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tapCenterNow(view);
                        }
                    }, 3000);
                }

            }
        });
    }
    /**
     * Sends one down/up pair at the view's center, computed the same way as in tapCenter, and
     * schedules nothing further.
     */
    final void tapCenterNow(final WebView view) {
        long downTime = SystemClock.uptimeMillis();
        float x = view.getLeft() + (view.getWidth() / 2);
        float y = view.getTop() + (view.getHeight() / 2);

        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_DOWN, x, y, 0);
        final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_UP, x + 10, y + 10, 0);

        view.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.dispatchTouchEvent(downEvent);
                    view.dispatchTouchEvent(upEvent);
                }

            }
        });
    }

    /**
     * Shown from DownloadTask.onPreExecute. It cannot be dismissed by back or outside touches, so
     * its cancel button or onPostExecute are the only ways it closes.
     */
    private void showDownloadDialog() {
        downloadDialog = new Dialog(VideoViewGDriveActivity.this);
        downloadDialog.setCancelable(false);
        downloadDialog.setContentView(R.layout.download_popup);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // Sets the width to 95 % of the visible display frame, truncated to int. For example, a
        // 1080 px frame gives a 1026 px dialog.
        downloadDialog.getWindow().setLayout((int) (displayRectangle.width() * 0.95f), WindowManager.LayoutParams.WRAP_CONTENT);

        circleProgress = downloadDialog.findViewById(R.id.line_progress);
        Button cancelButton = downloadDialog.findViewById(R.id.btn_yes);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(true) interrupts the worker. The partial file is also removed here
                // through resolveInFolder, and a name that escapes the folder raises IOException,
                // so nothing is deleted.
                downloadTask.cancel(true);
                File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
                try {
                    File file = resolveInFolder(folder, videoFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (IOException ignored) {

                }
                downloadDialog.dismiss();
            }
        });
        downloadDialog.show();
    }

    /**
     * Resolves name inside folder and rejects any result whose canonical path is outside it. The
     * separator is appended so a sibling folder such as "AppX" cannot pass as a prefix of "App",
     * and a name like "../other.mp4" throws IOException.
     */
    private static File resolveInFolder(File folder, String name) throws IOException {
        File file = new File(folder, name);
        String base = folder.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Ad unit id comes from AdPrefs under bannerKey. adPrefs and bannerContainer must already be
     * set, which onCreate ensures before calling either banner loader.
     */
    public void loadAdMobBanner() {
        PublisherAdView adView = new PublisherAdView(this);
        adView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(adPrefs.getStoredString(AdPrefs.bannerKey));
        adView.loadAd(new PublisherAdRequest.Builder().build());
        bannerContainer.addView(adView);
    }

    /**
     * The Facebook banner view is attached to the container first and then asked to load.
     */
    public void loadFacebookBanner() {
        AdView adView = new AdView(this, adPrefs.getStoredString(AdPrefs.fbBannerKey),
                AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Creates the app folder if needed and starts a new DownloadTask only when the target file is
     * absent. The existence check uses the plain concatenated path, while DownloadTask resolves
     * the name through resolveInFolder before writing.
     */
    public void downloadVideo() {
        File folder = new File(Environment.getExternalStorageDirectory(),
                getString(R.string.app_name));
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name), videoFileName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (file.exists()) {
            Toast.makeText(VideoViewGDriveActivity.this, "Video Already downloaded",
                    Toast.LENGTH_SHORT).show();
        } else {
            downloadTask = new DownloadTask(VideoViewGDriveActivity.this);
            downloadTask.execute(sourceUrl);
        }
    }

    /**
     * From Android 6.0 on, storage access is a runtime permission. If it is not yet granted, the
     * request goes out with code 111, and onRequestPermissionsResult resumes with downloadVideo.
     * Older versions grant it at install time, so the download starts directly.
     */
    public void downloadIfPermitted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                downloadVideo();
            } else {
                ActivityCompat.requestPermissions(VideoViewGDriveActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        111);
            }
        } else {
            downloadVideo();
        }
    }

    /**
     * Shares the local file if it exists; otherwise starts a download. With pendingAction 2,
     * onPostExecute calls back here once the file exists.
     */
    public void shareVideo() {
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name), videoFileName);
        if (file.exists()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setType("video/mp4");

            // Exposes the file as a content URI through FileProvider. The authority packageName +
            // ".provider" has to match a provider the app declares, or getUriForFile throws.
            Uri videoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            share.putExtra(Intent.EXTRA_STREAM, videoUri);
            share.putExtra(Intent.EXTRA_TEXT, "More Video Download this app \n https://play.google.com/store/apps/details?id=" +
                    getPackageName());
            try {
                startActivity(share);
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Sorry.", Toast.LENGTH_SHORT).show();
            }

        } else {
            downloadIfPermitted();
        }
    }

    /**
     * Same flow as shareVideo, but setPackage limits the intent to one package, so
     * ActivityNotFoundException means that package is not installed.
     */
    public void shareToWhatsapp() {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name), videoFileName);
        if (file.exists()) {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            whatsappIntent.setType("video/mp4");
            whatsappIntent.setPackage("com.whatsapp");

            Uri videoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, "More Video Download this app \n https://play.google.com/store/apps/details?id=" +
                    getPackageName());
            try {
                startActivity(whatsappIntent);
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
            }

        } else {
            downloadIfPermitted();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen is set before setContentView so the layout is measured without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_view_gdrive);


        loadingBar = findViewById(R.id.progrss);

        // Reads the extras "name", "video", "size", "link" and "position"; "link" is the Drive
        // file id that both the preview page and downloadUrl are built from.
        intent = getIntent();
        this.videoName = intent.getStringExtra("name");
        videoFileName = intent.getStringExtra("video");
        videoCount = intent.getIntExtra("size", 0);
        Log.e("size", videoCount + "----888");
        videoId = intent.getStringExtra("link");
        currentPosition = intent.getIntExtra("position", 0);
        Log.e("pos value after intent", "onCreate:--- " + currentPosition);
        Log.e("TAG", "onCreatevideolink: " + videoId);

        downloadUrl = "https://drive.google.com/uc?id=" + videoId + "&export=download";
        Log.e("TAG", "onCreatevideolink: " + downloadUrl);
        // videoName is overwritten with the download address, so the "name" extra is not kept past
        // this point.
        videoName = "" + downloadUrl;
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // adPrefs must exist before the banner choice below. An ad status of 0 selects AdMob; any
        // other value selects Facebook.
        adPrefs = new AdPrefs(this);
        bannerContainer = findViewById(R.id.banner_container);
        if (adPrefs.getAdStatus() == 0) {
            loadAdMobBanner();
        } else {
            loadFacebookBanner();
        }
        whatsappButton = findViewById(R.id.img_whatsapp);
        shareButton = findViewById(R.id.img_share);
        downloadButton = findViewById(R.id.btn_download);
        nextButton = findViewById(R.id.img_next);
        prevButton = findViewById(R.id.img_prev);
        // Every third tap resets the counter and runs the move inside the interstitial's close
        // callback. Taps 1 and 2 move at once; tap 3 waits until the ad is dismissed. At index 0
        // only a toast is shown.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevClicks++;
                Log.e("TAG***", "onClick: " + prevClicks);
                if (prevClicks % 3 == 0) {
                    prevClicks = 0;
                    if (adPrefs.getAdStatus() == 0) {
                        InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdClosedCallback() {
                            @Override
                            public void onAdClosed() {
                                if (currentPosition <= 0) {
                                    Toast.makeText(getApplicationContext(), "This is a First Video", Toast.LENGTH_SHORT).show();
                                } else {

                                    // Decrements first and then reads the new entry's link, name
                                    // and file name. downloadUrl, sourceUrl and uri are rebuilt
                                    // before reloading, so a download started afterwards targets
                                    // the new video.
                                    currentPosition--;
                                    videoId = VideoListActivity.videoList.get(currentPosition).getLink();
                                    videoName = VideoListActivity.videoList.get(currentPosition).getName();
                                    videoFileName = VideoListActivity.videoList.get(currentPosition).getVideo();
                                    downloadUrl = "https://drive.google.com/uc?id=" + videoId + "&export=download";
                                    sourceUrl = downloadUrl;
                                    uri = Uri.parse(sourceUrl);
                                    loadWebView();
                                }
                            }
                        });

                    } else {
                        FbInterstitialManager.getInstance().showAd(new FbInterstitialManager.OnAdDismissedListener() {
                            @Override
                            public void onAdDismissed() {

                                if (currentPosition <= 0) {
                                    Toast.makeText(getApplicationContext(), "This is a First Video", Toast.LENGTH_SHORT).show();
                                } else {

                                    currentPosition--;
                                    videoId = VideoListActivity.videoList.get(currentPosition).getLink();
                                    videoName = VideoListActivity.videoList.get(currentPosition).getName();
                                    videoFileName = VideoListActivity.videoList.get(currentPosition).getVideo();
                                    downloadUrl = "https://drive.google.com/uc?id=" + videoId + "&export=download";
                                    sourceUrl = downloadUrl;
                                    uri = Uri.parse(sourceUrl);
                                    loadWebView();
                                }
                            }
                        });

                    }

                } else {
                    if (currentPosition <= 0) {
                        Toast.makeText(getApplicationContext(), "This is a First Video", Toast.LENGTH_SHORT).show();
                    } else {

                        currentPosition--;
                        videoId = VideoListActivity.videoList.get(currentPosition).getLink();
                        videoName = VideoListActivity.videoList.get(currentPosition).getName();
                        videoFileName = VideoListActivity.videoList.get(currentPosition).getVideo();
                        downloadUrl = "https://drive.google.com/uc?id=" + videoId + "&export=download";
                        sourceUrl = downloadUrl;
                        uri = Uri.parse(sourceUrl);
                        loadWebView();
                    }
                }
            }
        });

        // Mirrors the prev handler. A move is allowed while currentPosition < videoCount - 1, so
        // with a size of 5 the index stops at 4 and the next tap shows the last-video toast.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextClicks++;
                Log.e("TAG***", "onClick: " + nextClicks);
                if (nextClicks % 3 == 0) {
                    nextClicks = 0;
                    if (adPrefs.getAdStatus() == 0) {
                        InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdClosedCallback() {
                            @Override
                            public void onAdClosed() {
                                if (currentPosition < videoCount - 1) {

                                    currentPosition++;
                                    videoId = VideoListActivity.videoList.get(currentPosition).getLink();
                                    videoName = VideoListActivity.videoList.get(currentPosition).getName();
                                    videoFileName = VideoListActivity.videoList.get(currentPosition).getVideo();

                                    downloadUrl = "https://drive.google.com/uc?id=" + videoId + "&export=download";
                                    sourceUrl = downloadUrl;
                                    uri = Uri.parse(sourceUrl);
                                    Log.e("TAG", "pos++: " + videoName + "///" + videoFileName);

                                    loadWebView();
                                } else {
                                    Toast.makeText(getApplicationContext(), "This is a Last Video", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });

                    } else {
                        FbInterstitialManager.getInstance().showAd(new FbInterstitialManager.OnAdDismissedListener() {
                            @Override
                            public void onAdDismissed() {
                                if (currentPosition < videoCount - 1) {

                                    currentPosition++;
                                    videoId = VideoListActivity.videoList.get(currentPosition).getLink();
                                    videoName = VideoListActivity.videoList.get(currentPosition).getName();
                                    videoFileName = VideoListActivity.videoList.get(currentPosition).getVideo();

                                    downloadUrl = "https://drive.google.com/uc?id=" + videoId + "&export=download";
                                    sourceUrl = downloadUrl;
                                    uri = Uri.parse(sourceUrl);
                                    Log.e("TAG", "pos++: " + videoName + "///" + videoFileName);

                                    loadWebView();
                                } else {
                                    Toast.makeText(getApplicationContext(), "This is a Last Video", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });

                    }

                } else {
                    if (currentPosition < videoCount - 1) {

                        currentPosition++;
                        videoId = VideoListActivity.videoList.get(currentPosition).getLink();
                        videoName = VideoListActivity.videoList.get(currentPosition).getName();
                        videoFileName = VideoListActivity.videoList.get(currentPosition).getVideo();

                        downloadUrl = "https://drive.google.com/uc?id=" + videoId + "&export=download";
                        sourceUrl = downloadUrl;
                        uri = Uri.parse(sourceUrl);
                        Log.e("TAG", "pos++: " + videoName + "///" + videoFileName);

                        loadWebView();
                    } else {
                        Toast.makeText(getApplicationContext(), "This is a Last Video", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        // pendingAction is reset to 0 so a later successful download only confirms instead of
        // repeating an earlier share. An existing file only triggers an informational dialog.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name), videoFileName);
                pendingAction = 0;   // a download on its own only confirms

                if (!file.exists()) {

                    downloadIfPermitted();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoViewGDriveActivity.this);
                    builder.setMessage("This Video file has already been downloaded");
                    builder.create().show();
                }
            }
        });
        // pendingAction is recorded before the call because shareToWhatsapp may start a download
        // whose completion reads it.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 1;
                shareToWhatsapp();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 2;
                shareVideo();
            }
        });
        // Relaxes every StrictMode thread-policy check for the main thread from here on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // sourceUrl is assigned after the page load is started. It is only read when a download
        // begins, which requires a button tap after onCreate returns.
        loadWebView();
        sourceUrl = downloadUrl;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the download that asked for the permission goes on once it is granted
        if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadVideo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs one download. onPreExecute takes a partial wake lock and shows the dialog on the UI
     * thread, doInBackground copies the stream, and onProgressUpdate drives the circle.
     * onPostExecute, or onCancelled after a cancel, releases the lock, so every started task ends
     * with exactly one release.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;

        private PowerManager.WakeLock wakeLock;

        public DownloadTask(Context context) {

            this.context = context;
        }

        /**
         * Returns null on success or cancellation, and otherwise a message that onPostExecute
         * shows. A non-200 response returns early before any file is created.
         */
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            File target = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                } else {

                    // getContentLength returns -1 when the server sends no length; in that case no
                    // progress is published and the circle stays where it was.
                    int fileLength = connection.getContentLength();

                    input = connection.getInputStream();
                    File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
                    // A name escaping the app folder makes resolveInFolder throw, which the catch
                    // below turns into an error message without any file having been opened.
                    target = resolveInFolder(folder, videoFileName);
                    output = new FileOutputStream(target);
                    byte[] data = new byte[4096];
                    long total = 0;
                    int count;
                    // Copies in 4096-byte chunks. total is a long because total * 100 would
                    // overflow an int past about 21 MB; for example, 1,048,576 of 4,194,304 bytes
                    // publishes 25.
                    while ((count = input.read(data)) != -1) {
                        // Cancellation is checked once per chunk. The partial file is deleted and
                        // null returned; for a cancelled task onCancelled runs instead of
                        // onPostExecute, so this null is never shown as success.
                        if (isCancelled()) {
                            input.close();
                            target.delete();
                            return null;
                        } else {
                            total = total + count;
                            if (fileLength > 0) {
                                publishProgress((int) (total * 100 / fileLength));
                            }
                            output.write(data, 0, count);
                        }

                    }
                }
            } catch (Exception e) {
                Log.e("GOOGLEDRIVEDOWNLOAD", e.getMessage());
                // the part written so far would later pass for the whole video
                if (target != null) {
                    target.delete();
                }
                return e.toString();
            } finally {


                // Runs on every exit path, including the early returns, so streams are closed and
                // the connection released whether the copy succeeded, failed or was cancelled.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {

                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after a task that was not cancelled. It releases the wake lock and
         * closes the dialog before dispatching on pendingAction; a share re-entered here now finds
         * the file and sends it instead of downloading again.
         */
        @Override
        protected void onPostExecute(String result) {
            wakeLock.release();
            downloadDialog.dismiss();
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            } else {
                if (pendingAction == 2) {
                    shareVideo();
                } else if (pendingAction == 1) {
                    shareToWhatsapp();
                } else {
                    Toast.makeText(context, "Video download Sucessfully", Toast.LENGTH_SHORT).show();
                }

            }


        }

        @Override
        protected void onCancelled() {
            // a cancelled task gets this instead of onPostExecute
            wakeLock.release();
        }

        /**
         * Progress values run from 0 to 100, matching the max set on the circle.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            Log.e("GOOGLEDRIVEDOWNLOAD", String.valueOf(progress[0]));
            circleProgress.setProgress(progress[0]);
            circleProgress.setMax(100);
        }

        /**
         * Runs on the UI thread before doInBackground starts. The wake lock keeps the CPU running
         * with the screen off and is tagged with the task's class name.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
            showDownloadDialog();
        }
    }
}
