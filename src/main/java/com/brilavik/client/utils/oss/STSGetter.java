/*
 * Supplies OSS federation credentials by calling an HTTP endpoint and parsing its JSON reply into
 * an OSSFederationToken. The OSS SDK calls getFederationToken when it needs fresh credentials, and
 * the network read here blocks the calling thread until the reply or a timeout.
 */
package com.brilavik.client.utils.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.brilavik.client.application.Config;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches temporary OSS credentials from an STS token server answering JSON with AccessKeyId,
 * AccessKeySecret, SecurityToken and Expiration (GMT). Without a server address the backend's own
 * "sts/token/android" endpoint is asked.
 */
public class STSGetter extends OSSFederationCredentialProvider {
    private final String stsServer;

    public STSGetter() {
        // The path is appended to Config.BASEURL as it is, so BASEURL needs its trailing slash.
        this(Config.BASEURL + "sts/token/android");
    }

    public STSGetter(String stsServer) {
        this.stsServer = stsServer;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        try {
            // A plain GET with 15 s connect and read timeouts.
            HttpURLConnection conn = (HttpURLConnection) new URL(stsServer).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // getInputStream throws an IOException for HTTP error statuses, which is wrapped
            // below; disconnect runs either way.
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[1024];
                // Reads the whole body in 1 KB chunks until the end of the stream.
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // StatusCode is optional: a body without it counts as success, and any value other
            // than 200 is rejected.
            if (json.has("StatusCode") && json.getInt("StatusCode") != 200) {
                throw new ClientException("STS server answered " + json.getInt("StatusCode"));
            }
            // A missing key makes getString throw a JSONException, which the last catch turns into
            // a ClientException.
            return new OSSFederationToken(json.getString("AccessKeyId"), json.getString("AccessKeySecret"),
                    json.getString("SecurityToken"), json.getString("Expiration"));
        } catch (ClientException e) {
            // Rethrown as it is, so the status message is not wrapped a second time by the catch
            // below.
            throw e;
        } catch (Exception e) {
            throw new ClientException(e);
        }
    }
}
