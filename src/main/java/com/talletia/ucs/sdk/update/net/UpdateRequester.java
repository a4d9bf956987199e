/*
 * Asks the update server for the latest version and fills an UpdateState from its reply.
 * requestUpdate builds a URL from UpdateInfo's host and port and sends a form-encoded XML body in
 * a request whose method is GET. On HTTP 200 it takes tag values out of the reply with plain
 * string search. The return value says only whether a 200 reply arrived. Whether an update is
 * usable is carried by the result code left in UpdateState, which is set to -1 when required
 * fields are missing or the size is not a number.
 */
package com.talletia.ucs.sdk.update.net;

import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.session.ClientSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/*
 * 升级请求发送类
 */
public class UpdateRequester {

    private static final String TAG = UpdateRequester.class.getSimpleName();

    /*
     * 发送升级请求，向服务器验证版本升级信息
     */
    public static int requestUpdate(final UpdateInfo updateInfo, final UpdateState updateState) {
        // Starts as failure. Only an HTTP 200 changes it to 0, even if the body later turns out to
        // be unusable.
        int ret = -1;
        String url = "http://" + updateInfo.getHost() + ":" + updateInfo.getPort()
                + "/services/update-version/global/update";
        FileLogger.debug(TAG, url);

        // 创建并配置HTTP客户端
        BasicHttpParams params = new BasicHttpParams();
        // Limits connecting and waiting for socket data to 30 s each, so a dead server makes the
        // check fail instead of blocking.
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpClient httpClient = new DefaultHttpClient(params);

        // 构造HTTP头内容
        HttpGetRequest request = new HttpGetRequest(url);
        // Turns off Expect: 100-continue so the body is sent at once, without waiting for an
        // interim reply.
        HttpProtocolParams.setUseExpectContinue(request.getParams(), false);

        request.addHeader(new BasicHeader("Date", new Date().toGMTString()));
        // The Host header repeats the host and port that the URL targets.
        request.addHeader(new BasicHeader("Host", updateInfo.getHost() + ":" + updateInfo.getPort()));
        request.addHeader(new BasicHeader("Content-Type", "application/update-version+xml"));
        request.addHeader(new BasicHeader("User-Agent", "XDM-client/OMA1.0"));
        request.addHeader(new BasicHeader("X-3GPP-Intended-Identity", ""));
        request.addHeader(new BasicHeader("Connection", "close"));

        // 构造请求体
        NameValuePair nvp = new BasicNameValuePair("", "<update-version>"
                + "<current>" + updateInfo.getVersion() + "</current>"
                + "<terminaltype>" + ClientSession.terminalType + "</terminaltype>"
                + "<OS>Android</OS>"
                + "<network></network>"
                + "<usertype></usertype>"
                + "</update-version>");

        // 设置请求体
        HttpResponse response;
        try {
            // The XML is form-encoded under an empty field name, so the body is "=" followed by
            // the percent-encoded XML.
            request.setEntity(new UrlEncodedEntity(nvp));
            // 发送HTTP请求
            response = httpClient.execute(request);
            FileLogger.debug(TAG, "[request] " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ret = 0;
                // 解析返回内容
                InputStream in = response.getEntity().getContent();
                // Reads the whole body into memory, then decodes it as UTF-8.
                byte[] data = readStream(in);
                String respData = new String(data, "UTF-8");
                FileLogger.debug(TAG, "[request] response data = " + respData);
                // An empty body still returns 0 but leaves updateState unchanged.
                if (respData.length() != 0) {
                    // 获取升级检查结果值
                    String action = null;
                    // Each value is the text between the first opening tag and the first closing
                    // tag. The offsets 8, 9, 17, 14 and 18 are the lengths of the opening tags;
                    // for example, "<action>" has 8 characters. If a closing tag came before its
                    // opening tag, substring would throw and the outer catch would return -1.
                    int pos1 = respData.indexOf("<action>");
                    if (pos1 >= 0) {
                        int pos2 = respData.indexOf("</action>");
                        if (pos2 >= 0) {
                            action = respData.substring(pos1 + 8, pos2);
                            try {
                                // A non-numeric action is logged and stored as -1.
                                updateState.setResultCode(Integer.valueOf(action).intValue());
                            } catch (final NumberFormatException e) {
                                FileLogger.error("UpdateDecoder", e.toString());
                                updateState.setResultCode(-1);
                            }
                        }
                    }

                    // 获取当前版本号
                    pos1 = respData.indexOf("<current>");
                    if (pos1 >= 0) {
                        int pos2 = respData.indexOf("</current>");
                        if (pos2 >= 0) {
                            updateState.setCurrentVersion(respData.substring(pos1 + 9, pos2));
                        }
                    }

                    // 获取升级文件大小
                    pos1 = respData.indexOf("<updatefile-size>");
                    if (pos1 >= 0) {
                        int pos2 = respData.indexOf("</updatefile-size>");
                        if (pos2 >= 0) {
                            updateState.setFileSize(respData.substring(pos1 + 17, pos2));
                        }
                    }

                    // 获取升级文件下载地址
                    pos1 = respData.indexOf("<download-url>");
                    if (pos1 >= 0) {
                        int pos2 = respData.indexOf("</download-url>");
                        if (pos2 >= 0) {
                            updateState.setDownloadUrl(respData.substring(pos1 + 14, pos2));
                        }
                    }

                    // 获取版本升级描述
                    pos1 = respData.indexOf("<version-describe>");
                    if (pos1 >= 0) {
                        int pos2 = respData.indexOf("</version-describe>");
                        if (pos2 >= 0) {
                            updateState.setDescription(respData.substring(pos1 + 18, pos2));
                        }
                    }

                    // Version, size and URL are all required. If any is empty, the result is
                    // marked unusable, whatever action the server sent.
                    if (updateState.getCurrentVersion().length() == 0 || updateState.getFileSize().length() == 0
                            || updateState.getDownloadUrl().length() == 0) {
                        updateState.setResultCode(-1);
                    }

                    try {
                        // Parsed only to check that the size is numeric. The value stays a string
                        // in UpdateState.
                        Long.valueOf(updateState.getFileSize());
                    } catch (final NumberFormatException e) {
                        FileLogger.error("UpdateDecoder", e.toString());
                        updateState.setResultCode(-1);
                    }
                }
            } else {
                ret = -1;
            }
        } catch (Exception e) {
            // Any network, I/O or parsing exception ends up here and returns -1. Fields parsed
            // before the exception stay in updateState.
            FileLogger.error(TAG, e.getMessage(), e);
            ret = -1;
        }
        return ret;
    }

    /*
     * 读取返回结果字节流
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        // Copies the stream in 1 KB chunks until it ends, and on success closes the input as well,
        // so the caller must not reuse it.
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        inputStream.close();
        return bos.toByteArray();
    }
}
