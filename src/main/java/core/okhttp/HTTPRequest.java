/*
 * Template for synchronous OkHttp calls that expect a fixed JSON envelope and report problems
 * through the event bus. execute gets a client and a builder for url, and initializeBuilder lets
 * the subclass attach the body. It then adds the cookie and custom headers, registers the request
 * with HTTPManager while it runs, and executes the call on the calling thread. Parsed success,
 * data and messageList go to processReply, or the raw stream goes to processReplyFile for file
 * requests. Failures post a server error snackbar, and timeouts go to timeOut, which retries by
 * default.
 */
package core.okhttp;

import core.base.BaseJSONObjectReply;
import core.base.BaseRequest;
import core.loading.EventHideLoadingProgressDialog;
import core.manager.EventBusManager;
import core.manager.HTTPManager;
import core.manager.LogManager;
import core.snackbar.EventSnackBar;
import core.waiting.EventHideWaitingProgressDialog;

import fr.rentania.devicemanager.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HTTPRequest extends BaseRequest
{
    /**
     * Media types shared by subclasses when they build request bodies; JSON names UTF-8
     * explicitly.
     */
    public static final MediaType FORM_DATA = MediaType.parse("multipart/form-data");
    public static final MediaType FORM_OCTET_STREAM = MediaType.parse("application/octet-stream");
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    public static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpeg");
    /**
     * Default target of every request; subclasses such as HTTPDownloadFileRequest replace url with
     * their own address.
     */
    private static final String ROOT_POST = "https://server.example/";

    public static String getRootPost ()
    {
        return ROOT_POST;
    }

    /**
     * builder, client and request are reassigned on each execute, so a repeated execute never
     * reuses an earlier call's builder.
     */
    protected Request.Builder builder;
    protected OkHttpClient client;
    protected Request request;

    /**
     * Added with header(), so each entry replaces any header of the same name that
     * initializeBuilder already set.
     */
    protected HashMap<String, String> customerHeader = new HashMap<>();
    /**
     * Used only in log output; the verb sent is whatever initializeBuilder puts on the builder.
     */
    protected String method = "";
    protected String cookie;

    /**
     * When true, execute streams the body to processReplyFile instead of parsing JSON; it can be
     * set but never cleared.
     */
    private boolean isFile = false;

    protected String url = ROOT_POST;

    public HTTPRequest ()
    {
        super (10);
    }

    public HTTPRequest(int priority)
    {
        super(priority);
    }

    public void setCustomerHeader (HashMap<String, String> customerHeader)
    {
        this.customerHeader = customerHeader;
    }

    public String getUrl ()
    {
        return url;
    }

    public void setFile ()
    {
        isFile = true;
    }

    protected HTTPRequest setMethod (String method)
    {
        this.method = method;
        return this;
    }

    @Override
    public <T> T execute ()
    {
        // OkHttpClient
        client = getClient ();

        // Request Builder
        builder = new Request.Builder ().url (url);

        // Initialize Request Builder
        initializeBuilder ();

        // Handle Cookie
        if (cookie != null)
        {
            // addHeader appends, so a Cookie header that initializeBuilder already set is kept
            // alongside this one.
            builder.addHeader ("Cookie", cookie);
        }

        // Handle Customer Header
        if (customerHeader.size() > 0)
        {
            for (Map.Entry<String, String> headerItem : customerHeader.entrySet ())
            {
                builder.header (headerItem.getKey (), headerItem.getValue ());
                LogManager.tagDefault().debug(headerItem.getKey() + "@" + headerItem.getValue ());
            }
        }

        // Build request
        request = builder.build ();
        Call call = client.newCall (request);
        // Registered before the try, so the delete in finally, keyed by getUniqueID, balances this
        // insert on every path.
        HTTPManager.instance ().insert (this);

        try
        {
            Response response = null;

            // stop comes from BaseRequest; if it is already set, the call never runs, response
            // stays null, and the null branch below reports a server error.
            if (!stop)
            {
                LogManager.tagDefault().debug(url + " http request method " + method);

                // Blocks the calling thread until the response headers arrive or one of the
                // client's timeouts fires.
                response = call.execute();

                LogManager.tagDefault().info(url + " after call execute");
            }

            if (response == null)
            {
                LogManager.tagDefault().error(url + " http request error - response is null");
                EventBusManager.instance().post(new EventSnackBar(R.string.serverError));
            }
            else
            {
                // Non-2xx codes such as 404 or 500 post the snackbar, but the response is still
                // returned below.
                if (!response.isSuccessful())
                {
                    LogManager.tagDefault().error(url + " http request not success - error code = " + response.code());
                    EventBusManager.instance().post(new EventSnackBar(R.string.serverError));
                }
                else
                {
                    // A stop requested while the call was in flight discards the reply without
                    // parsing it.
                    if (stop)
                    {
                        LogManager.tagDefault().info("stopped execute " + url);
                    }
                    else
                    {
                        LogManager.tagDefault().info("isFile is " + isFile);
                        if (!isFile)
                        {
                            // string() reads the whole body; the envelope must have a boolean
                            // success, a data object and a messageList array, or parsing goes to
                            // the catch.
                            String jsonData = response.body().string();
                            BaseJSONObjectReply jsonObjectReply = null;
                            JSONObject jsonObjectResponse;
                            boolean success;
                            JSONObject data;
                            JSONArray messageList;

                            try
                            {
                                jsonObjectResponse = new JSONObject(jsonData);

                                success = jsonObjectResponse.getBoolean("success");
                                data = jsonObjectResponse.getJSONObject("data");
                                messageList = jsonObjectResponse.getJSONArray("messageList");

                                // Subclasses may override getJsonObjectReply to build a different
                                // reply object from the three fields.
                                jsonObjectReply = getJsonObjectReply(success, data, messageList);
                            }
                            catch (JSONException e)
                            {
                                // A malformed or incomplete envelope, for example one where data
                                // is an array, posts a snackbar and leaves jsonObjectReply null.
                                EventBusManager.instance().post(new EventSnackBar(R.string.serverError));
                                LogManager.tagDefault().error(e.toString());
                            }

                            // processReply is called even after a parse failure, so
                            // implementations must accept null.
                            processReply(jsonObjectReply);

                            // This return comes before the hide-dialog events below, so on the
                            // parsed JSON path neither event is posted by execute.
                            return (T) response;
                        }
                        else
                        {
                            if (response.body() == null)
                            {
                                LogManager.tagDefault ().error ("response.body() null");
                            }
                            else
                            {
                                // processReplyFile runs synchronously on this thread with the open
                                // body stream.
                                processReplyFile(response.body().byteStream());
                            }
                        }
                    }
                }
            }
            // Handle Loading dialog
            EventBusManager.instance().post (new EventHideLoadingProgressDialog ());
            EventBusManager.instance().post (new EventHideWaitingProgressDialog ());

            // Reached for null, unsuccessful, stopped and file responses, each after both
            // hide-dialog events were posted.
            return (T) response;
        }
        catch (SocketTimeoutException timeOut)
        {
            // Caught before IOException because SocketTimeoutException is a subclass of it; a
            // timeout on a request that was not stopped goes to timeOut.
            LogManager.tagDefault ().error (url + " http execute time out exception " + timeOut.toString ());

            if (!stop)
            {
                timeOut ();
            }
        }
        catch (IOException e)
        {
            // Other I/O failures, and through the next catch runtime errors such as a null body,
            // are only logged, with no retry and no snackbar.
            LogManager.tagDefault ().error (url + " http execute IOException " + e.toString ());
        }
        catch (Exception e)
        {
            LogManager.tagDefault ().error (url + " http execute exception " + e.toString ());
        }
        finally
        {
            // Runs on every path, including the early return with a parsed reply, so HTTPManager
            // does not keep a finished request.
            HTTPManager.instance().delete (getUniqueID ());
        }

        // Handle Loading dialog
        EventBusManager.instance().post (new EventHideLoadingProgressDialog ());
        EventBusManager.instance().post (new EventHideWaitingProgressDialog ());

        // A null result tells the caller that an exception ended the call.
        return null;
    }

    @Override
    protected void maximumRetry ()
    {
        // Only logs and hides the dialogs; no error message is posted to the user here.
        LogManager.tagDefault ().warn ("maximum retry!!!");

        // Handle Loading dialog
        EventBusManager.instance().post (new EventHideLoadingProgressDialog ());
        EventBusManager.instance().post (new EventHideWaitingProgressDialog ());
    }

    /**
     * Receives null when the envelope could not be parsed or building the reply failed.
     */
    protected abstract void processReply (BaseJSONObjectReply jsonObjectReply);

    /**
     * The default ignores the stream; execute calls it only after setFile.
     */
    protected void processReplyFile (InputStream inputStream)
    {

    }

    /**
     * Must attach the method and body to builder; it runs after the URL is set and before the
     * cookie and custom headers are added.
     */
    protected abstract void initializeBuilder ();

    protected void timeOut ()
    {
        LogManager.tagDefault ().info (url + " http execute time out default!!!");

        // retry is inherited from BaseRequest; subclasses can override timeOut to handle timeouts
        // another way.
        retry ();
    }

    /**
     * Returns the shared client by default; HTTPDownloadFileRequest derives a client with a
     * progress interceptor instead.
     */
    protected OkHttpClient getClient ()
    {
        return HttpClientInstance.instance().getClient();
    }

    protected BaseJSONObjectReply getJsonObjectReply (boolean success,
                                                      JSONObject data,
                                                      JSONArray messageList)
    {
        // Returns null if BaseJSONObjectReply rejects the fields with a JSONException.
        BaseJSONObjectReply reply = null;

        try
        {
            reply = new BaseJSONObjectReply(success, data, messageList);
        }
        catch (JSONException e)
        {
            LogManager.tagDefault ().error(e.toString());
        }

        return reply;
    }

    private String removeUTF8BOM(String s) {
        String UTF8_BOM = "\uFEFF";
        if (s.startsWith(UTF8_BOM)) {
            s = s.substring(1);
        }
        return s;
    }
}
