/*
 * Downloads one video in the background and reports on it through the database, a notification and
 * ObserverManager events. doInBackground asks an API for the file URL and loads any existing
 * database record. It then either inserts a new record or resumes with an HTTP Range request, and
 * streams the body into a file named after the vid, behind hashKey padding bytes, before handing
 * the file to QTFFJumbler.vEncrypt. A task flagged as waiting does the lookup and record steps but
 * writes no file and posts no notification; DownloadManager later replaces it. onPostExecute and
 * onCancelled report the outcome and call startNextDownload so queued downloads proceed.
 */
package net.daum.android.tvpot.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.common.jumbler.QTFFJumbler;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.DownloadVideoProvider;
import net.daum.android.tvpot.model.DownloadVideoBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_1_get;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.utils.NumberUtils;
import net.daum.mf.common.net.WebClient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    public interface OnDownloadListener {
        public void onProgressUpdate(int percent);
        public void onCancel();
        public void onFinish();
    }

    /**
     * Chunk size for reads, and also the size of the zero buffer the padding is written from, so
     * hashKey must not exceed it.
     */
    private static final int BUFFER_SIZE = 2048;
    
    private String vid;
    private String profile;
    private int clipid;
    private String title;
    private String thumbnail;
    private String ownerid;
    
    private String videoUrl;
    /**
     * Expected full file length including the hashKey padding; sent with every progress event.
     */
    private long filesize;
    /**
     * Set by any exception in doInBackground or writeFile, or by a status other than 200 or 206.
     */
    private boolean isFail;
    /**
     * Marks a queued task that must neither write the file nor show a notification; set by
     * DownloadManager before execution.
     */
    private boolean isWait;
    /**
     * Set only after a non-waiting task posts its result; makes getTask treat the task as
     * finished.
     */
    private boolean isComplete;
    
    private Context context;
    private DownloadNotifier notifier;
    /**
     * Last percentage published by writeFile.
     */
    private int progressValue;

    public DownloadTask(Context context, String vid, String profile, int clipid, String title, String thumbnail, String ownerid) {
        this.context = context;
        this.vid = vid;
        this.profile = profile;
        this.clipid = clipid;
        this.title = title;
        this.thumbnail = thumbnail;
        this.ownerid = ownerid;
    }


    /**
     * Resets the outcome flags on the UI thread before the background work; isWait keeps the value
     * DownloadManager gave it.
     */
    @Override
    protected void onPreExecute() {
        isComplete = false;
        isFail = false;
    }

    /**
     * Stores a new record together with its expiry days through DbAdapter.execute.
     */
    private void insertDb(final DownloadVideoBean data, final int expireDay) {
        DbAdapter.DbRunnable insertTask = new DbAdapter.DbRunnable() {
            @Override
            public void run(SQLiteDatabase database) {
                DownloadVideoProvider.insert(database, data, expireDay);
            }
            
        };
        DbAdapter.execute(insertTask);

    }

    /**
     * Runs at the start of doInBackground, so notifier is still null when the task is cancelled
     * before that point; onCancelled checks for this. Waiting tasks build the notifier but never
     * post it.
     */
    private void setupData() {
        notifier = new DownloadNotifier(context, title);
        if (!isWait) {
            notifier.start();
        }
    }
    
    @Override
    protected String doInBackground(String... params) {
        setupData();

        // Parameters arrive as strings from DownloadManager: vid, profile, clipid, title,
        // thumbnail, ownerid and an optional expireDay, which is -1 when only six are given, as
        // startNextDownload does.
        final String vid = params[0];
        String profile = params[1];
        int clipid = Integer.parseInt(params[2]);
        String title = params[3];
        String thumbnail = params[4];
        String ownerid = params[5];
        int expireDay = -1;
        if (params.length > 6) {
            expireDay = Integer.parseInt(params[6]);
        }

        // Number of padding bytes at the front of a new file; it is subtracted again when working
        // out the resume offset.
        int hashKey = QTFFJumbler.getVidHashKey(vid);

        DownloadVideoBean data = null;
        try {
            videoUrl = getDownloadUrl(vid);
            if (StringUtils.isBlank(videoUrl)) {
                throw new Exception("download url is null");
            }
            
            DbAdapter adapter = new DbAdapter();

            try {
                // A failed query is only printed, leaving data null, so the download starts over
                // as if it were new.
                data = DownloadVideoProvider.query(adapter.open().getDatabase(), vid);
    
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                adapter.close();
            }
    
            final File file = createFile(vid);
    
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(videoUrl);
            // Resumes only when bytes exist and a record is known. The server offset leaves out
            // the padding: a 5000-byte file with hashKey 100 asks for bytes=4900-.
            if (file.length() > 0 && data != null) {
                request.addHeader("Range", "bytes=" + (file.length() - hashKey) + "-");
            }
    
            // Without a record, leftover bytes are discarded and the file is left empty, so
            // writeFile will write the padding again.
            if (data == null && file.exists()) {
                file.delete();
                file.createNewFile();
            }
    
            try {
            final HttpContext localContext = new BasicHttpContext();
            final HttpResponse response = client.execute(request, localContext);
            int status = response.getStatusLine().getStatusCode();
            // 200 carries the whole body and 206 the requested tail; any other status marks
            // failure without touching the file.
            if (status == HttpStatus.SC_OK || status == HttpStatus.SC_PARTIAL_CONTENT) {
    
                HttpEntity entity = response.getEntity();
                if (data == null) {
                    data = new DownloadVideoBean();
                    data.setVid(vid);
                    data.setPath(file.getAbsolutePath());
                    data.setThumbUrl(thumbnail);
                    data.setTitle(title);
                    data.setProfile(profile);
                    data.setClipid(clipid);
                    data.setStatus('A');
                    data.setOwnerid(ownerid);
    
                    // A new record's size is body length plus padding: a 10,000,000-byte body with
                    // hashKey 100 gives 10,000,100, the number of bytes writeFile puts on disk.
                    filesize = entity.getContentLength() + hashKey;
                    data.setFilesize(filesize);
                    insertDb(data, expireDay);
                } else {
                    filesize = data.getFilesize();
                    // An expired record is not downloaded again. extension refreshes its expiry,
                    // status and download permission, and the task ends without writing. isWait is
                    // cleared so onPostExecute still marks the record done and starts the next
                    // download.
                    if (data.isExpire()) {
                        isWait = false;
                        extension(data.getVid());
                        return null;
                    }
                }

                // Reports the share already on disk first, so a resumed download does not restart
                // from 0%.
                publishProgress(NumberUtils.getPercent(file.length(), filesize));

                if (!isWait) {
                    // A 200 reply to a Range request carries the whole file, so existing bytes are
                    // dropped; the emptied file then gets its padding again because writeFile sees
                    // length 0.
                    if (status == HttpStatus.SC_OK && file.length() > 0) {
                        file.delete();
                        file.createNewFile();
                    }
                    writeFile(entity, file, hashKey);
                }
            } else {
                isFail = true;
            }
            } finally {
                // Shut down in finally so the connection is released even when the copy throws.
                client.getConnectionManager().shutdown();
            }

        } catch (Exception e) {
            e.printStackTrace();

            isFail = true;
        }

        return null;
    }

    /**
     * Fetches the clip for vid again and stores its expire day, the clip bean's status and its
     * can_download flag through DbAdapter.execute.
     */
    private void extension(final String vid) throws Exception {
        final Clip_v1_1_get result = new ClipDaoImpl().getClip(vid);

        result.getExpire_day();
        result.getStatus();
        result.isCan_download();
        
        DbAdapter.DbRunnable updateTask = new DbAdapter.DbRunnable() {
            @Override
            public void run(SQLiteDatabase database) {
                DownloadVideoProvider.updateExpireDttmWithStatus(database, vid,
                        result.getExpire_day(), result.getClip_bean().getStatus(), result.isCan_download());
            }

        };
        DbAdapter.execute(updateTask);
    }

    /**
     * Calls the download API for vid with an app_name header, parses the XML reply and returns the
     * text of the first url element anywhere in it. Every failure, from the request through
     * parsing, is swallowed and gives null, which the blank check in doInBackground turns into a
     * failure.
     */
    private String getDownloadUrl(String vid) throws IOException, ParserConfigurationException, SAXException, XPathExpressionException {
        String urlString = null;
        try {
            String downloadUrl = "http://video.example/controller/api/exclusive/v1_1/DownloadVideo.apixml?service=tvpot&vid=%s";
            WebClient mWebClient = new WebClient();
            mWebClient.addHeader("app_name", "tvpot");
            mWebClient.requestGet(String.format(downloadUrl, vid));
            String xml = mWebClient.getContentString("UTF-8");

            InputSource is = new InputSource(new StringReader(xml));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Keep external entities out of the parsed response
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // parser does not support these features
            }
            factory.setExpandEntityReferences(false);
            Document doc = factory.newDocumentBuilder()
                    .parse(is);

            // Convert to XMLDocument and traverse through it.
            XPath xPath = XPathFactory.newInstance().newXPath();

            Node urlNode = (Node) xPath.evaluate("//url", doc, XPathConstants.NODE);

            if (urlNode != null) {
                urlString = urlNode.getTextContent();
            }

        } catch (Exception e) {
            // any failure yields no download url
        }

        return urlString;
    }

    /**
     * Creates the videos directory when it is missing (mkdir, one level only) and an empty file
     * named after the vid. An existing file is returned unchanged so its bytes can be resumed.
     */
    private File createFile(String fileName) throws IOException {
        File downloadPath = new File(DownloadManager.getDownloadPath());
        if (!downloadPath.exists()) {
            downloadPath.mkdir();
        }

        File downloadFile = new File(downloadPath.getAbsolutePath() + "/" + fileName);
        if (!downloadFile.exists()) {
            downloadFile.createNewFile();
        }
        return downloadFile;
    }

    /**
     * Runs on the UI thread. Waiting tasks do nothing here, because their replacement reports the
     * result. Otherwise a failure notifies observers and shows the paused notification, while
     * success marks the record done through DownloadVideoProvider.update, completes the
     * notification and notifies observers. In both cases the task is marked complete and the next
     * queued download starts.
     */
    @Override
    protected void onPostExecute(String result) {
        // 다운로드 완료
        if (!isWait) {
            if (isFail) {
                ObserverManager.getInstance().notifyDownloadFail(vid);
                notifier.error();
            } else {
                
                DbAdapter.DbRunnable updateTask = new DbAdapter.DbRunnable() {
                    @Override
                    public void run(SQLiteDatabase database) {
                        DownloadVideoProvider.update(database, vid);
                    }
                    
                };
                DbAdapter.execute(updateTask);
                notifier.complete();

                ObserverManager.getInstance().notifyDownloadComplete(vid);
            }
            
            isComplete = true;
            DownloadManager.getInstance().startNextDownload(context);
        }

    }

    /**
     * Appends the body at the file's current end, so a 206 tail follows the bytes already on disk.
     * A new file first gets hashKey zero bytes.
     */
    private void writeFile(HttpEntity entity, File downloadFile, int hashKey)
            throws IOException, InterruptedException {
        if (entity != null) {
            InputStream input = entity.getContent();
            RandomAccessFile output = new RandomAccessFile(downloadFile.getAbsoluteFile(), "rw");
            final long startPosition = output.length();
            output.seek(startPosition);

            byte[] baf = new byte[BUFFER_SIZE];
            long total = 0;
            int len = (int) entity.getContentLength();

            int count;
            int op = -1;
            
            try {
                // new file
                if (startPosition == 0) {
                    byte[] dummyBaf = new byte[BUFFER_SIZE];
                    output.write(dummyBaf, 0, hashKey);
                }

                while ((count = input.read(baf)) != -1) {
                    // Cancellation is checked once per chunk; breaking out keeps the partial file
                    // for a later resume and skips vEncrypt.
                    if (isCancelled()) {
                        break;
                    }
                    total += count;

                    // Progress counts bytes already on disk. Resuming a 5000-byte file with 5000
                    // bytes remaining, after 2500 more bytes the value is (2500 + 5000) * 100 /
                    // (5000 + 5000) = 75.
                    progressValue = (int) ((total + startPosition) * 100 / (len + startPosition));

                    // Publishes only when the whole percent changes, which keeps UI-thread
                    // callbacks to about one per percent.
                    if (op != progressValue) {
                        publishProgress(progressValue);
                        op = progressValue;
                    }
                    
                    output.write(baf, 0, count);
                }
            } catch (Exception e) {
                // Read or write errors mark failure; the streams are still closed below.
                isFail = true;
            }

            output.close();
            input.close();

            // Only a complete, uncancelled transfer is passed to QTFFJumbler.vEncrypt with the
            // vid.
            if (!isCancelled() && !isFail) {
                QTFFJumbler.vEncrypt(downloadFile, this.vid);
            }
        }
    }

    /**
     * Runs on the UI thread. Only the active task updates the notification, but observers get
     * every update, including those from waiting tasks, together with filesize.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        int value = values[0];
        
        if (!isWait) {
            notifier.progress(value);
        }
        ObserverManager.getInstance().notifyDownloadUpdate(vid, value, filesize);
    }

    /**
     * Runs instead of onPostExecute once cancel succeeds. It shows the paused notification if one
     * was created, tells observers, and moves the queue on.
     */
    @Override
    protected void onCancelled() {
        if (notifier != null) {
            notifier.cancel();
        }
        ObserverManager.getInstance().notifyDownloadCancel(vid);
        DownloadManager.getInstance().startNextDownload(context);
    }

    public boolean isComplete() {
        return isComplete;
    }
    
    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getClipid() {
        return clipid;
    }

    public void setClipid(int clipid) {
        this.clipid = clipid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public boolean isWait() {
        return isWait;
    }

    /**
     * doInBackground may also clear this flag for an expired record, so that the result is still
     * reported.
     */
    public void setWait(boolean isWait) {
        this.isWait = isWait;
    }

    public synchronized int getProgress() {
        return progressValue;
    }

}
