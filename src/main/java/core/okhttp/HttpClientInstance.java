package core.okhttp;

import okhttp3.OkHttpClient;

/**
 * One OkHttpClient for the whole app, so every request shares its connection pool.
 */
public class HttpClientInstance
{
    private static HttpClientInstance instance = null;
    private OkHttpClient client = null;

    private HttpClientInstance ()
    {
        client = new OkHttpClient ();
    }

    public static HttpClientInstance instance ()
    {
        synchronized (HttpClientInstance.class)
        {
            if (instance == null)
            {
                instance = new HttpClientInstance ();
            }
            return instance;
        }
    }

    public OkHttpClient getClient ()
    {
        return client;
    }
}
