/*
 * Carries the fields of a proxied request (proxy type, URL, headers, method, encoding, body) plus
 * a signed result, and builds the text to be signed from them. Apart from plain getters and
 * setters, only getPlainText has logic: it joins the request fields in a fixed order and can
 * Base64-encode the result.
 */
package kd.ebg.note.common.framework.communication.bean;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Base64;

import kd.ebg.note.common.framework.frame.EBGLogger;

public class OTRequest implements Serializable {

    EBGLogger log = EBGLogger.getInstance().getLogger(OTRequest.class);
    private String proxyType;
    private String httpMethod;
    private String remoteEncode;
    private String data;
    private String httpHeaders;
    private String remoteURL;
    private String signedData;
    /**
     * 待签名字符串
     */
    private String SignPlainText;


    /**
     * 生成最终待签名字符串
     * 按 proxyType、remoteURL、httpHeaders、httpMethod、remoteEncode、data 的顺序拼接
     *
     * @param type type为1表示待签名原文按remoteEncode编码后进行base64，其他值不进行base64
     * @return 待签名字符串，编码不支持时返回null
     */
    public String getPlainText(int type) {
        StringBuilder sb = new StringBuilder();
        // Fields are joined with no separator, so a verifier must concatenate in exactly this
        // order, and a null field appends the text "null". Example: http, /a, empty headers, GET,
        // UTF-8 and x give "http/aGETUTF-8x".
        sb.append(proxyType).append(remoteURL)
                .append(httpHeaders).append(httpMethod).append(remoteEncode).append(data);
        try {
            if (1 == type) {
                // remoteEncode is used as a charset name, so an unknown name lands in the catch
                // below. A null remoteEncode makes getBytes throw NullPointerException, which is
                // not caught here.
                return Base64.getEncoder().encodeToString(sb.toString().getBytes(remoteEncode));
            } else {
                return sb.toString();
            }
        } catch (UnsupportedEncodingException e) {
            log.error("getPlainText:{}", e.getMessage());
            // Callers must treat null as the failure result, since no exception reaches them.
            return null;
        }
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getRemoteEncode() {
        return remoteEncode;
    }

    public void setRemoteEncode(String remoteEncode) {
        this.remoteEncode = remoteEncode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHttpHeaders() {
        return httpHeaders;
    }

    public void setHttpHeaders(String httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public String getRemoteURL() {
        return remoteURL;
    }

    public void setRemoteURL(String remoteURL) {
        this.remoteURL = remoteURL;
    }

    public String getSignedData() {
        return signedData;
    }

    public void setSignedData(String signedData) {
        this.signedData = signedData;
    }


    public String getSignPlainText() {
        return SignPlainText;
    }

    public void setSignPlainText(String signPlainText) {
        SignPlainText = signPlainText;
    }

}
