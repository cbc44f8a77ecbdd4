/*
 * Runs one JSON-over-HTTP call on its own thread. It first tries a response cached on disk;
 * otherwise it sends the request body and parses the reply into the response class. run() calls
 * loadDataFromCache, and on NotCachedException it optionally waits, then loadDataFromUrl loops
 * over attempts, drawing delays from the retry queue, until it gets a result, a final failure or a
 * cancel. Results reach the listener through postSuccess or postFailed, either directly on the
 * request thread or posted to the main looper. The mapper, timeouts, SSL socket factory and cache
 * folder are static and shared by every request; the folder is guarded by cacheSyncObj.
 */
package com.drabevia.android.rest;

import android.net.SSLCertificateSocketFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.drabevia.gangnam.dc.domain.request.BaseRequest;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayDeque;
import java.util.Queue;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;

/**
 * Each instance is a Thread, so it can be started only once, through makeRequest(). It is its own
 * uncaught exception handler, so an exception escaping run() still ends in a failure callback.
 */
public abstract class RestRequest<REQUEST extends BaseRequest, RESPONSE extends BaseResponse> extends Thread implements Thread.UncaughtExceptionHandler {

    private static final String APPLICATION_JSON = "application/json";

    /**
     * Shared by all requests and configured once in the static block below; it is used for request
     * bodies, responses and cache files.
     */
    private static final ObjectMapper objectMapper;

    private static File cacheFolder;
    private static final Object cacheSyncObj = new Object();

    /**
     * Bound to the main looper, so callbacks can be delivered on the UI thread when
     * runResultsOnMainUIThread is set.
     */
    private static final Handler handler;

    /**
     * Static, so a change through setTimeouts() applies to every connection made afterwards; 0
     * means no timeout for URLConnection.
     */
    private static int connectTimeout = 0;
    private static int readTimeout = 0;
    /**
     * Read only when the SSL socket factory is first built; after that, changing it has no effect.
     */
    private static int sslHandshakeTimeout = 5000;

    private static final String CONTENT_TYPE = "Content-Type";

    /**
     * Delays in milliseconds for each retry, taken in order. Null means no retries; otherwise the
     * number of attempts is one plus its size.
     */
    private Queue<Integer> retryQueue;

    private final REQUEST request;
    private final boolean runResultsOnMainUIThread;
    private final Class<RESPONSE> responseClass;

    private final RestRequestResponseListener<RESPONSE> restResponseListener;
    private final String urlString;

    /**
     * Stays -1 until a success or failure is reported.
     */
    private long responseReceivedAfterMS = -1;

    private static SSLCertificateSocketFactory sslCertificateSocketFactory;

    /**
     * Applied once in run() before the first network attempt, and only when the cache did not
     * supply a result.
     */
    private long millisecondsToWaitBeforeNetworkRequestAttempt;

    private boolean wasLoadedFromCache;

    private String cacheKey;
    private long cacheDurationMillis; // if this is 0, then cache duration is of no concern

    /**
     * Set when run() starts and reset after the pre-request wait, so responseReceivedAfterMS
     * excludes that wait.
     */
    private long requestStartedTime;
    /**
     * Checked between the steps of the network loop and when a listener throws; once set, the loop
     * exits and cancelled() is called instead of failure().
     */
    private boolean requestCancelled;

    static {
        objectMapper = new ObjectMapper();
        // These features make the mapper close streams after reading or writing, so the explicit
        // close() calls later are a second close.
        objectMapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
        objectMapper.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, true);
        // Fields that the response classes do not declare are ignored instead of failing the
        // parse.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        // Indentation applies to request bodies and cache files alike.
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);

        handler = new Handler(Looper.getMainLooper());

        // sslCertificateSocketFactory is created lazily in makeJSONRequest() so that sslHandshakeTimeout can still be changed via setTimeouts()
    }

    /**
     * A null cacheKey turns caching off, and a cacheDurationMillis of 0 keeps a cached file valid
     * at any age. The thread is named after the URL so it can be told apart in logs.
     */
    protected RestRequest(String urlString, REQUEST request, Class<RESPONSE> resultClass, RestRequestResponseListener<RESPONSE> restResponseListener, boolean runResultsOnMainUIThread, String cacheKey, long cacheDurationMillis) {
        this.urlString = urlString;
        this.request = request;
        this.responseClass = resultClass;
        this.restResponseListener = restResponseListener;
        this.runResultsOnMainUIThread = runResultsOnMainUIThread;
        this.cacheKey = cacheKey;
        this.cacheDurationMillis = cacheDurationMillis;
        this.requestCancelled = false;
        setName(urlString);
        setUncaughtExceptionHandler(this);
    }

    protected RestRequest(String urlString, REQUEST request, Class<RESPONSE> resultClass, RestRequestResponseListener<RESPONSE> restResponseListener, boolean runResultsOnMainUIThread) {
        // Delegates with a null cache key, so a request built this way never reads or writes the
        // cache.
        this(urlString, request, resultClass, restResponseListener, runResultsOnMainUIThread, null, 0);
    }

    /**
     * This'll retry N times with the delay between each retry equal to the values in the specified array
     */
    public void setRetryPolicyCustom(int ...timesToRetry) {
        // Replaces any earlier policy. For example, setRetryPolicyCustom(100, 500, 2000) allows
        // four attempts, sleeping 100, 500 and then 2000 ms between them; with no arguments the
        // queue is empty and the first failure is final.
        retryQueue = new ArrayDeque<>(timesToRetry.length);
        for(int eachRetryTime: timesToRetry) {
            retryQueue.add(eachRetryTime);
        }
    }

    /**
     * Retries N times, multiplying the delay by incrementalFactor after each retry.<br>
     * In some cases it might also be called "exponential backoff and retry"
     */
    public void setRetryPolicyIncremental(int maximumNumberOfRetries, int firstDelayMilliseconds, double incrementalFactor) {
        retryQueue = new ArrayDeque<>(maximumNumberOfRetries);
        for(int i = 0; i < maximumNumberOfRetries; i++) {
            retryQueue.add(firstDelayMilliseconds);
            // The compound assignment truncates the product back to int. With 3 retries, a first
            // delay of 100 ms and a factor of 1.5, the delays are 100, 150 and 225 ms.
            firstDelayMilliseconds *= incrementalFactor;
        }
    }

    /**
     * This will retry N times with the delay between each retry equal for each retry
     */
    public void setRetryPolicyStandard(int maximumNumberOfRetries, int millisecondsBetweenRetries) {
        // Unlike the other two policies, this one rejects zero or negative values.
        if(maximumNumberOfRetries < 1 || millisecondsBetweenRetries < 1) {
            throw new IllegalArgumentException("maximumNumberOfRetries and millisecondsBetweenRetries should be greater than 0");
        }

        // For example, (2, 500) gives three attempts with a 500 ms sleep before each retry.
        retryQueue = new ArrayDeque<>(maximumNumberOfRetries);
        for(int i = 0; i < maximumNumberOfRetries; i++) {
            retryQueue.add(millisecondsBetweenRetries);
        }
    }

    /**
     * The connect and read timeouts always change. The handshake timeout is accepted only before
     * the first HTTPS connection has built the shared factory.
     */
    public static void setTimeouts(int connectTimeoutMS, int readTimeoutMS, int sslHandshakeTimeoutMS) {
        connectTimeout = connectTimeoutMS;
        readTimeout = readTimeoutMS;
        if(sslCertificateSocketFactory == null) {
            sslHandshakeTimeout = sslHandshakeTimeoutMS;
        } else {
            Log.w("GangnamRest", "Ignoring a change to sslHandshakeTimeoutMS because the SSL certificate factory is already created");
        }
    }

    public void cancelRequest() {
        Log.d("GangnamRest", "Cancelling request > " + urlString);

        // Blocking network I/O does not react to the interrupt; instead the flag is checked after
        // each step of loadDataFromUrl.
        requestCancelled = true;
        // A sleeping thread is in TIMED_WAITING, so the interrupt wakes the pre-request wait or a
        // retry delay by making Thread.sleep throw InterruptedException.
        if(getState() == State.WAITING || getState() == State.TIMED_WAITING) {
            interrupt(); // in case Thread.sleep was called (e.g. retry logic)
        }
    }

    @Override
    public void run() {
        requestStartedTime = System.currentTimeMillis();

        try {
            // On a cache hit, loadDataFromCache delivers the result itself and run() ends here.
            loadDataFromCache();
        } catch(NotCachedException e) {
            if(millisecondsToWaitBeforeNetworkRequestAttempt > 0) {
                try {
                    Thread.sleep(millisecondsToWaitBeforeNetworkRequestAttempt);
                } catch(InterruptedException ie) {
                    // If the interrupt came from cancelRequest(), loadDataFromUrl sees the flag
                    // and returns before making any attempt.
                    ;
                } finally {
                    // Reset after the sleep period is up
                    requestStartedTime = System.currentTimeMillis();
                }
            }
            loadDataFromUrl();
        }
    }

    private void loadDataFromCache() throws NotCachedException {
        // Requests without a key never read the cache.
        if(cacheKey == null) {
            throw new NotCachedException();
        }

        // The lock serialises cache reads, writes and clearCache across request threads. It is
        // also held while postSuccess runs, so a listener called on this thread runs under the
        // lock.
        synchronized(cacheSyncObj) {
            if(cacheFolder == null) {
                Log.w("GangnamRest", "The request:" + getClass().getName() + " is configured for caching but the cache folder is not configured - did you call configureCacheFolder?");
                throw new NotCachedException();
            }

            // Uses the same naming as tryCacheResult and the filter in clearCache, with the key
            // embedded in the file name.
            File cacheFile = new File(cacheFolder, "VZR-" + cacheKey + ".vzc");

            FileInputStream fis = null;
            try {
                if(!cacheFile.exists()) {
                    throw new NotCachedException();
                }

                // For example, a duration of 60000 ms and a file last modified 90000 ms ago give
                // millisOverLeft of 30000, so the file is deleted and the network is used.
                if( cacheDurationMillis > 0 ) {
                    long millisSinceLastCached = System.currentTimeMillis() - cacheFile.lastModified();
                    long millisOverLeft = millisSinceLastCached - cacheDurationMillis;
                    if( millisOverLeft > 0 ) {
                        Log.d("GangnamRest", "Cache file has expired so removing it:" + System.currentTimeMillis() + ":" + cacheFile.lastModified());
                        // If deletion fails, the IOException is caught below and also ends as
                        // NotCachedException.
                        if( !cacheFile.delete() ) {
                            throw new IOException("Could not delete file:" + cacheFile.getAbsolutePath());
                        }
                        throw new NotCachedException();
                    }
                }

                fis = new FileInputStream(cacheFile);
                RESPONSE result = objectMapper.readValue(fis, responseClass);
                // Jackson returns null for a JSON null document; treating that as a failure makes
                // the request fall back to the network.
                if(result == null) {
                    throw new Exception("Unexpected the response object is NULL");
                }
                Log.d("GangnamRest", "Cache file loaded > " + cacheFile.getAbsolutePath());

                wasLoadedFromCache = true;
                postSuccess(result);
            } catch(NotCachedException e) {
                // NotCachedException passes through unchanged, while every other failure, such as
                // a parse error, is logged and converted below, so run() always falls back to the
                // network.
                throw e;
            } catch(Exception e) {
                Log.wtf("GangnamRest", "Problem trying to load from cache for request", e);
                throw new NotCachedException();
            } finally {
                if(fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e2) {
                        Log.wtf("GangnamRest", "Unable to close file stream:" + cacheFile.getAbsolutePath(), e2);
                    }
                }
            }
        }
    }

    private void loadDataFromUrl() {
        int retryAttempt = 0;
        URL url = null;
        // Hold the last retryable failure, which is reported at the end if the loop stops without
        // a final result.
        String errorMessage = null;
        Exception errorException = null;

        // A cancel during the pre-request wait ends the request here, before any attempt and
        // without a listener call.
        if(requestCancelled) {
            return;
        }

        while(!requestCancelled) {
            retryAttempt++;
            try {
                // The URL is parsed once and reused on every attempt; a MalformedURLException goes
                // to the catch like any other error.
                if(url == null) {
                    url = new URL(urlString);
                }
                // The body is written inside makeJSONRequest, so a cancel during that write is
                // caught here before the response is read.
                final HttpURLConnection urlConnection = makeJSONRequest(url, request);
                if(requestCancelled) {
                    break;
                }

                // HttpURLConnection returns -1 here when the reply is not valid HTTP, which is
                // handled as its own case below.
                final int responseCode = urlConnection.getResponseCode();

                Log.d("GangnamRest", url + " > " + responseCode);

                switch(responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        // Only a 200 is parsed; after that, the status inside the body decides
                        // between success and failure.
                        RESPONSE result = parseJSONResponse(urlConnection, responseClass);

                        if(requestCancelled) {
                            // Leaves the outer switch; the cancel check after the try then ends
                            // the loop.
                            break;
                        }

                        switch(result.getStatus()) {
                            // Only a status of OK is cached, so failures are never stored, and the
                            // cache is written before the listener is called.
                            case OK:
                                if(cacheKey != null) {
                                    tryCacheResult(result);
                                }

                                postSuccess(result);
                                return;
                            // A non-OK status inside a 200 reply is final and never retried.
                            default:
                                postFailed(result.getStatus(), "responseCode:" + responseCode + ", response.getStatus():" + result.getStatus() + ", message:" + result.getStatusMessage(), null);
                                return;
                        }
                    // A 404 and an invalid HTTP reply are final, regardless of the retry queue.
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        postFailed(StatusEnum.UNEXPECTED_ERROR, "Requested URL is not found:" + responseCode, null);
                        return;
                    case -1:
                        Log.e("GangnamRest", "Response is not valid HTTP when calling " + url);
                        postFailed(StatusEnum.UNEXPECTED_ERROR, "Invalid HTTP response, response code:" + responseCode, null);
                        return;
                    // Any other code, such as 500, is retried while the queue still has delays.
                    default:
                        Log.e("GangnamRest", "Unexpected response code:"+responseCode+" made when calling " + url);

                        // Checking the size here means the last attempt reports its failure
                        // directly, so the poll below always finds a delay.
                        if(retryQueue == null || retryQueue.size() == 0) {
                            postFailed(StatusEnum.UNEXPECTED_ERROR, "Unexpected HTTP response code:" + responseCode, null);
                            return;
                        } else {
                            // Will just have to take another lap...
                            errorMessage = "Unexpected HTTP response code:" + responseCode;
                            errorException = null;
                        }
                        break;
                }
            } catch(Exception e) {
                // Exceptions follow the same rule as unexpected codes: they are retried while
                // delays remain and are final otherwise.
                if(requestCancelled) {
                    // Errors after a cancel are expected, so they are not logged
                } else {
                    Log.e("GangnamRest", "Exception when requesting " + url + ", requestCancelled:" + requestCancelled, e);
                    if(retryQueue == null || retryQueue.size() == 0) {
                        postFailed(StatusEnum.UNEXPECTED_ERROR, "Exception during request", e);
                        return;
                    } else {
                        // Will just have to take another lap...
                        errorMessage = "Exception during request";
                        errorException = e;
                    }
                }
            }

            if(requestCancelled) {
                // the loop condition ends the loop and the cancellation is reported below
                continue;
            }

            // Conditional logic - if we have miss one of these conditions, we won't go around again
            if(retryQueue == null ) {
                break;
            }
            // Each poll consumes one delay, so the retries of a single run empty the queue.
            Integer timeToWaitForRetry = retryQueue.poll();
            if( timeToWaitForRetry == null ) {
                break;
            }
            try {
                Log.d("GangnamRest", "Request is being retried in " + timeToWaitForRetry + "ms");
                Thread.sleep(timeToWaitForRetry);
            } catch(InterruptedException ie) {
                // A cancel that interrupts the sleep is handled below; any other interrupt reports
                // the last stored error.
                break;
            }
        }

        // This is the only place cancelled() is called, and it runs on the request thread even
        // when runResultsOnMainUIThread is set.
        if(requestCancelled) {
            if(restResponseListener != null) {
                restResponseListener.cancelled();
            }
            return;
        }

        if(errorMessage == null) {
            errorMessage = "*** lastFailureMessage was null - check code ***"; // This should NEVER happen
        }
        postFailed(StatusEnum.UNEXPECTED_ERROR, errorMessage, errorException);
    }

    /**
     * Static and usable without an instance. It opens the connection, applies the shared SSL
     * factory for HTTPS, sets the JSON content type and timeouts, and writes the request as JSON
     * when it is non-null. The caller reads the response from the returned connection.
     */
    public static <REQUEST extends BaseRequest> HttpURLConnection makeJSONRequest(URL url, REQUEST request) throws IOException {
        final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        if(urlConnection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;

            // The factory is built on the first HTTPS call, using the handshake timeout in force
            // at that moment, and its DrabeViaTrustManager is used for every later HTTPS request.
            if(sslCertificateSocketFactory == null) {
                sslCertificateSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(sslHandshakeTimeout);
                sslCertificateSocketFactory.setTrustManagers(new TrustManager[] { new DrabeViaTrustManager() });
            }

            httpsURLConnection.setSSLSocketFactory(sslCertificateSocketFactory);
        }

        urlConnection.setRequestProperty(CONTENT_TYPE, APPLICATION_JSON);

        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(readTimeout);

        // Output is enabled for every request, even when no body is written.
        urlConnection.setDoOutput(true);

        if( request != null ) {
            // Only set to true if a request is being sent
            urlConnection.setDoInput(true);

            OutputStream os = null;
            try {
                os = urlConnection.getOutputStream();
                // Writing the body connects to the server; with a null request, the connection is
                // made only when getResponseCode() is called.
                objectMapper.writeValue(os, request);
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }

        return urlConnection;
    }

    /**
     * getInputStream() throws for error status codes, so loadDataFromUrl calls this only after a
     * 200. Jackson parse errors are IOExceptions and reach the retry logic.
     */
    public static <RESPONSE extends BaseResponse> RESPONSE parseJSONResponse(URLConnection urlConnection, Class<RESPONSE> responseClass) throws IOException {
        InputStream is = null;
        try {
            is = urlConnection.getInputStream();
            return objectMapper.readValue(is, responseClass);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Overwrites any existing file for the key; the modification time it sets is what later expiry
     * checks compare against.
     */
    private void tryCacheResult(Object result) {
        synchronized(cacheSyncObj) {
            if(cacheFolder == null) {
                Log.w("GangnamRest", "The request:"+getClass().getName() + " is configured for caching but the cache folder is not configured - did you call configureCacheFolder?");
                return;
            }

            File cacheFile = new File(cacheFolder, "VZR-" + cacheKey + ".vzc");

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(cacheFile, false);
                objectMapper.writeValue(fos, result);
                Log.d("GangnamRest", "Cached response to:" + cacheFile.getAbsolutePath());
            } catch(Exception e) {
                // A partial file is deleted so a later read does not find broken JSON. The second
                // log covers both a missing file and a failed delete.
                if(cacheFile.exists() && cacheFile.delete()) {
                    Log.wtf("GangnamRest", "Problem trying to save to cache file:"+cacheFile.getAbsolutePath(), e);
                } else {
                    Log.wtf("GangnamRest", "Problem trying to save to cache file and what is worse, couldn't delete the leftover file:" + cacheFile.getAbsolutePath(), e);
                }
            } finally {
                if(fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.wtf("GangnamRest", "Unable to close file stream:"+cacheFile.getAbsolutePath(), e);
                    }
                }
            }
        }
    }

    /**
     * Records the elapsed time even when there is no listener. With runResultsOnMainUIThread the
     * listener runs later on the main looper; otherwise it runs on the calling thread.
     */
    private void postSuccess(final RESPONSE result) {
        calculateTimeTakenToExecuteRequest();

        if(restResponseListener == null) {
            return;
        }

        if(runResultsOnMainUIThread) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    postSuccessOnThread(result);
                }
            });
        } else {
            postSuccessOnThread(result);
        }
    }
    /**
     * An exception thrown by success() is reported to the same listener as a failure, unless the
     * request was cancelled.
     */
    private void postSuccessOnThread(RESPONSE result) {
        try {
            restResponseListener.success(result);
        } catch(Exception e) {
            if(requestCancelled) {
                // DO nothing
            } else {
                Log.wtf("GangnamRest", "Error occurred during the postSuccess method:"+urlString, e);
                postFailedOnThread(StatusEnum.UNEXPECTED_ERROR, "Error occurred during the postSuccess method", e);
            }
        }
    }

    /**
     * Uses the same timing and delivery rules as postSuccess.
     */
    private void postFailed(final StatusEnum status, final String message, final Throwable e) {
        calculateTimeTakenToExecuteRequest();

        if(restResponseListener == null) {
            return;
        }

        if(runResultsOnMainUIThread) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    postFailedOnThread(status, message, e);
                }
            });
        } else {
            postFailedOnThread(status, message, e);
        }
    }
    /**
     * Exceptions from failure() are only logged, so a failing listener cannot start another round
     * of callbacks.
     */
    private void postFailedOnThread(StatusEnum status, String message, Throwable e) {
        try {
            restResponseListener.failure(status, message, e);
        } catch(Exception e2) {
            if(requestCancelled) {
                // Do nothing
            } else {
                Log.wtf("GangnamRest", "Error occurred during the postFailedOnThread method:" + urlString, e2);
                Log.wtf("GangnamRest", "Original error reported:" + message, e);
            }
        }
    }

    /**
     * Thread.start() throws IllegalThreadStateException if it is called twice on the same
     * instance.
     */
    public void makeRequest() {
        start();
    }

    /**
     * Null is accepted and turns caching off for later requests; a non-null folder must exist and
     * be a directory.
     */
    public static void configureCacheFolder(File cacheFolder) {
        if(cacheFolder != null) {
            if(!cacheFolder.exists() || !cacheFolder.isDirectory()) {
                throw new IllegalArgumentException("The folder does not exist or is not a directory:"+ cacheFolder.getAbsolutePath());
            }
        }

        synchronized(cacheSyncObj) {
            RestRequest.cacheFolder = cacheFolder;
        }
    }

    /**
     * Deletes only files that match the cache naming and stops at the first one it cannot delete,
     * leaving the rest. listFiles returns null on an I/O error, in which case nothing is deleted.
     */
    public static void clearCache() throws IOException {
        synchronized(cacheSyncObj) {
            if(cacheFolder == null) {
                throw new IOException("Could not clear the cache because the cache folder is not configured - did you call configureCacheFolder?");
            }

            File[] cacheFiles = cacheFolder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    String path = pathname.getName();
                    if(path.startsWith("VZR-")) {
                        if(path.endsWith(".vzc")) {
                            return true;
                        }
                    }
                    return false;
                }
            });

            if(cacheFiles != null) {
                for(File eachCacheFile: cacheFiles) {
                    if(!eachCacheFile.delete()) {
                        throw new IOException("Failed to delete cache file:"+eachCacheFile.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Reports any exception escaping run() to the listener as UNEXPECTED_ERROR, using the normal
     * delivery rules.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.wtf("GangnamRest", "Error occurred during execution of thread for URL:"+urlString, ex);
        postFailed(StatusEnum.UNEXPECTED_ERROR, "Uncaught error occurred during execution of thread", ex);
    }

    /**
     * Must be set before makeRequest(), and it takes effect only when the cache does not supply a
     * result.
     */
    public void setMillisecondsToWaitBeforeNetworkRequestAttempt(long millisecondsToWaitBeforeNetworkRequestAttempt) {
        this.millisecondsToWaitBeforeNetworkRequestAttempt = millisecondsToWaitBeforeNetworkRequestAttempt;
    }

    /**
     * Read only.
     */
    public long getResponseReceivedAfterMS() {
        return responseReceivedAfterMS;
    }

    /**
     * Measures from requestStartedTime, so the value includes cache reads and retry delays but not
     * the pre-request wait.
     */
    private void calculateTimeTakenToExecuteRequest() {
        responseReceivedAfterMS = (System.currentTimeMillis() - requestStartedTime);
    }

    /**
     * Read only.
     */
    public boolean wasLoadedFromCache() {
        return wasLoadedFromCache;
    }

    /**
     * Terms of 10 or more characters return null, which turns caching off for that request. For
     * shorter terms, characters matched by the shared pattern are replaced with underscores. A
     * null searchTerm throws NullPointerException.
     */
    public static String getCacheKeyForSearchQuery(String searchTerm) {
        String cacheKey;
        if(searchTerm.length() < 10) {
            cacheKey = "Search." + RestConstants.invalidFileSystemCharsPattern.matcher(searchTerm).replaceAll("_");
        } else {
            cacheKey = null;
        }
        return cacheKey;
    }
}
