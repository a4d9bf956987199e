package com.talletia.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * HTTP download class. After obtain an instance of this, call prepare
 * method first, and then call start method to start downloading file in
 * another thread.
 */
public final class HttpDownloader implements Runnable {
    private DownloadListener listener;
    private String url;
    private String savePath;
    private volatile DownloadState state;
    private long resumeOffset;
    private int connectTimeout;
    private int socketTimeout;
    private String lastState;

    public HttpDownloader() {
        lastState = null;
        connectTimeout = -1;
        socketTimeout = -1;
        state = new DownloadState();
    }

    /**
     * Prepare the download operation. Please note, the function could only be called by
     * instance at unkown state. If success, the downloading operation state will be changed
     * to ready, so next could be used to start the download in thread.
     * @param downUrl the file URL link need to download
     * @param path the file path used to write downloaded content.
     * @return true for prepare occurred successfully, 
     *         false for instance state does not be unkown, or parameter(s) is not correct.
     */
    public final synchronized boolean prepare(String downUrl, String path) {
        if (!"UNKOWN".equals(state.getStatus())) {
            return false;
        } else {
            // Parameter checking(The value should not be null, blank or other than http:// or
            // https:// perfix.
            if (downUrl == null || "".equals(downUrl.trim()) || path == null || "".equals(path.trim())) {
                Log.e("HttpDownload", "The parameter is null");
                return false;
            } else if (downUrl.startsWith("http://") || downUrl.startsWith("https://")) {
                // Prepare the download information, and initial download state be READY.
                this.url = downUrl;
                this.savePath = path;
                state.setDownloaded(0);
                state.setTotalSize(0);
                state.setStatus("READY");
            } else {
                Log.e("HttpDownload", "The parameter downUrl is not correct!");
                return false;
            }
        }
        return true;
    }

    /**
     * Set the data offset when resume. The value should be positive number.
     * @param offset between 0 and the server limit(maximum value). If instance
     * not prepared or the download completed or unkown, just not use the function.
     */
    public final void setResumeOffset(long offset) {
    	if ("READY".equals(state.getStatus()) && offset >= 0) {
    		resumeOffset = offset;    		
    	}
    }
    
    /**
     * Set the download listener for the download. It is suggested to set the listener before run download.
     * @param listener the download listener
     */
    public final void setListener(DownloadListener listener) {
    	this.listener = listener;
    }

    /**
     * Start downloading operation in another thread, it accepts the prepared state only.
     * @return true if the download was started or is already running,
     *         false otherwise
     */
	public final boolean start() {
        String status = state.getStatus();
        // Setting DOWNLOADING before the thread starts keeps a second start call from launching
        // another thread.
        if ("READY".equalsIgnoreCase(status)) {
        	state.setStatus("DOWNLOADING");
            new Thread(this).start();
        	return true;
        } else if ("DOWNLOADING".equalsIgnoreCase(status)) {
        	return true;
        } else {
            return false;
        }
    }
    
   @Override
   public final void run() {
        BasicHttpParams params = new BasicHttpParams();
        if (connectTimeout <= 0) {
        	HttpConnectionParams.setConnectionTimeout(params, 10000);
        } else {
        	HttpConnectionParams.setConnectionTimeout(params, connectTimeout);        	
        }
        if (socketTimeout <= 0) {
        	HttpConnectionParams.setSoTimeout(params, 10000);            
        } else {
        	HttpConnectionParams.setSoTimeout(params, socketTimeout); 	
        }
        HttpClient httpClient = new DefaultHttpClient(params);
        HttpGet get = new HttpGet(url);
        // New the save point and do data checking.
        long dataOffset = 0;
        File saveFile = new File(savePath);
        // Either an explicit resume offset or a recorded pause triggers a Range request; the
        // explicit offset wins and is cleared so it applies once.
        if ("PAUSE".equals(lastState) || resumeOffset != 0) {
            if (resumeOffset != 0) {
            	dataOffset = resumeOffset;
                resumeOffset = 0;
            } else {
            	dataOffset = state.getDownloaded();
            	lastState = null;
            }
        	get.setHeader("Range", "bytes=" + dataOffset + "-");
        } else if (saveFile.exists()) {
            // A fresh download deletes any old file so stale bytes beyond the new length cannot
            // remain.
            saveFile.delete();
        }
        
        RandomAccessFile raf = null;
        BufferedInputStream bis = null;
        long newOffset;
        try {
            raf = new RandomAccessFile(saveFile, "rw");
            raf.seek(dataOffset);
        } catch (IOException e) {
            // If the file cannot be opened, the error is reported and no request is sent.
            handleError(e);
            httpClient.getConnectionManager().shutdown();
            return;
        }
        try {
            // Get response and read the content.
            HttpResponse response = httpClient.execute(get);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine == null) {
            	throw new IOException("The service status line is empty!");
            } else {
            	String statusCode = String.valueOf(statusLine.getStatusCode());
                // Judge the requested statusCode, the 20x is correct, or other codes is error.
                if (!statusCode.startsWith("2")) {
                    throw new IOException("The service status code is " + statusCode);
                }
                if (dataOffset != 0 && statusLine.getStatusCode() == 200) {
                    // The server ignored the Range header and sends the whole file.
                    dataOffset = 0;
                    raf.setLength(0);
                    raf.seek(0);
                }
            }
            // Read the fixed length of data and judge current downloaded file 
            // whether the total file or not.
            Header[] headers = response.getHeaders("Content-Length");
            if (headers != null && headers.length > 0) {
                long contentLength = Long.valueOf(headers[0].getValue());
                // With a Range request the server sends only the remainder, e.g. offset 4096 plus
                // Content-Length 6000 gives a total of 10096 bytes.
                newOffset = contentLength + dataOffset; // The total length of file.
                // The total only grows, so a shorter ranged response never lowers a size learned
                // from an earlier, fuller request.
                if (state.getTotalSize() < newOffset) {
                	state.setTotalSize(newOffset);
                }
            }
            int byteCount;
            // The stream is only closed below when the download ends without an exception.
            BufferedInputStream input = new BufferedInputStream(response.getEntity().getContent());
            byte[] data = new byte[1024];
            while ((byteCount = input.read(data)) != -1) {
                raf.write(data, 0, byteCount);
                newOffset = dataOffset + byteCount;
                dataOffset = newOffset;
                state.setDownloaded(newOffset);
                // Another thread may change the status through reset or handleError; the loop
                // stops after the current chunk is written.
                if (!"DOWNLOADING".equals(state.getStatus())) {
                	break;
                } else if (listener != null) {
                	listener.onStateChanged(state);
                }
            }
            if (byteCount == -1) {
                // A normal end of stream with fewer bytes than the announced total is treated as a
                // dropped connection.
                if (state.getDownloaded() != state.getTotalSize()) {
                    throw new SocketException("The service is shutdown.");
                }
                state.setResultCode(1);
                // Success returns the status to UNKOWN so the same instance can be prepared again.
                state.setStatus("UNKOWN");
                if (listener != null) {
                	listener.onStateChanged(state);            	
                }
            } else {
                synchronized (this) {
                    // After reset during a download, a new state object replaces the old one, so
                    // listeners holding the old reference stop seeing updates; one prepared
                    // since then is kept.
                    if ("UNKOWN".equals(state.getStatus())) {
                        state = new DownloadState();
                    }
                }
            }
            // bis is only set here, so on an exception the input stream is left to the connection
            // manager shutdown.
            bis = input;
        } catch (IllegalStateException e) {
            handleError(e);
        } catch (IOException e) {
            handleError(e);
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                handleError(e);
            }
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Pause the downloading. The running loop stops after the current chunk, the progress is
     * kept, and the next start resumes from the downloaded offset.
     */
    public final void stop() {
        if ("DOWNLOADING".equals(state.getStatus())) {
            lastState = "PAUSE";
            state.setStatus("READY");
        }
    }

    /**
     * Resert the downloader state. The method could be called only the state is not UNKOWN.
     */
    public final synchronized void reset() {
        // Replacing the state object drops progress, total size, message and result code in one
        // step.
        if (!"UNKOWN".equals(state.getStatus())) {
        	state.setStatus("UNKOWN");
        	state = new DownloadState();
        }
    }
    
    /**
     * Process the exception.
     * @param e current exception
     */
    private void handleError(Exception e) {
        String msg = e.getMessage();
        if (msg != null) {
            Log.d("HttpDownload", e.getMessage());
            state.setMessage(msg);
        } else {
            state.setMessage("unknown reason");
        }
        state.setResultCode(-1);
        // A failure returns the status to READY, so start can be called again without a new
        // prepare.
        state.setStatus("READY");
        if (listener != null) {
        	listener.onStateChanged(state);
        }
    }
}
