/*
 * Uploads a local file to a remote attachment service whose base url, app id, secret, account id
 * and user all come from the bank parameters of the current EBContext. uploadFile gets an app
 * token, trades it for an access token, puts that token into the upload query string, then posts
 * the file as multipart and returns the "url" field of the reply. Both tokens are kept in
 * CosmicCache under keys built from accountId + appId + a suffix, the app token with a lifetime
 * argument of 60 and the access token with 1800, so uploads within those windows skip the token
 * requests. Every failure is logged and rethrown as a service exception.
 */
package kd.ebg.note.business.fileupload;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;

import kd.ebg.note.common.cache.CosmicCache;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.conf.IParameter;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.utils.FileCommonUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class FileServerUtil {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(FileServerUtil.class);

    /**
     * Returns the server-side url from the upload reply. The app token must be fetched before the
     * access token, because the login request sends it. Any exception, including a service
     * exception already raised below, is wrapped again by serviceException(e).
     */
    public static String uploadFile(String localPath, String fileName) {
        IParameter parameter = EBContext.getContext().getParameter();
        String appId = parameter.getBankParameter("appId");
        // The "url" parameter is joined to the path as-is, so it must end with "/" for
        // "attachment/upload.do" to form a valid path.
        String url = parameter.getBankParameter("url") + "attachment/upload.do";
        String path = "";
        String res = "";
        try {
            String appToken = getAppToken();
            String accessToken = getAccessToken(appToken);
            // The query carries access_token, appId and a fixed fId of t_receipt_match_bill. The
            // values are appended without URL encoding, so they must already be URL-safe.
            StringBuilder builderUrl = new StringBuilder();
            builderUrl.append(url);
            builderUrl.append("?access_token=");
            builderUrl.append(accessToken);
            builderUrl.append("&&appId=").append(appId);
            builderUrl.append("&&fId=").append("t_receipt_match_bill");
            // path equals localPath, so upload gets the local path both as the file source and as
            // the "url" text part.
            path = localPath;
            res = upload(builderUrl.toString(),path,localPath,fileName);
        }catch (Exception e) {
            logger.error("上传失败-{}-{}",fileName,e.getMessage());
            throw EBExceiptionUtil.serviceException(e);
        }
        logger.info("文件{}已经上传,返回文件名：{}",localPath,res);
        return res;
    }

    /**
     * 获取apptoken
     */
    private static String getAppToken(){
        // Returns a cached app token when one exists. Otherwise it posts appId, appSecuret and
        // accountId as JSON to api/getAppToken.do and reads data.app_token from the reply.
        IParameter parameter = EBContext.getContext().getParameter();
        String appId = parameter.getBankParameter("appId");
        String url = parameter.getBankParameter("url") + "api/getAppToken.do";
        String appSecuret = parameter.getBankParameter("appSecuret");
        String accountId = parameter.getBankParameter("accountId");
        String apptoken = "";
        // For example, accountId "A1" and appId "X" give the key "A1Xapp_token". Every call for
        // the same account and app shares this cache entry.
        String key = accountId + appId + "app_token";

        try {
            apptoken = CosmicCache.get(key);
            // A non-empty token is masked with asterisks before logging.
            logger.info("从redis获得的apptoken：" + (StringUtils.isEmpty(apptoken) ? apptoken : "******"));
            if (StringUtils.isEmpty(apptoken)) {
                logger.info("需要发请求获取apptoken" + apptoken);
                try {
                    // A new client is created for each request and closed in the finally block.
                    CloseableHttpClient httpClient = HttpClients.createDefault();
                    // primaryError mimics try-with-resources. If the body threw, a failure in
                    // close is attached as suppressed, so the original error is the one that
                    // propagates. If the body succeeded, a close failure propagates itself.
                    Throwable primaryError = null;

                    try {
                        HttpPost httpPost = new HttpPost(url);
                        JSONObject jsonParam = new JSONObject();
                        jsonParam.put("appId",appId);
                        jsonParam.put("appSecuret",appSecuret);
                        jsonParam.put("accountId",accountId);

                        StringEntity entity = new StringEntity(jsonParam.toString(), "UTF-8");
                        entity.setContentType("application/json;charset=UTF-8");
                        httpPost.setEntity(entity);
                        // Only the ids are logged, never the secret.
                        logger.info("发送请求获取AppToken-请求报文：" + "appId=" + appId + ", accountId=" + accountId);
                        logger.info("发送请求获取AppToken：" + httpPost.getURI());
                        HttpResponse httpResponse = httpClient.execute(httpPost);
                        String respStr = EntityUtils.toString(httpResponse.getEntity());
                        JSONObject respJson = JSONObject.parseObject(respStr);
                        JSONObject data = (JSONObject)respJson.get("data");
                        if (data == null) {
                            throw EBExceiptionUtil.serviceException("苍穹返回报文没data数据" + respJson);
                        }

                        // If app_token is absent, get returns null and toString throws a
                        // NullPointerException. The catch below turns that into a service
                        // exception.
                        apptoken = data.get("app_token").toString();
                        // The token is cached with a lifetime argument of 60, so later calls in
                        // that window return it without a request.
                        CosmicCache.cosmicCache.put(key, apptoken, 60);
                        if(StringUtils.isEmpty(apptoken)){
                            throw EBExceiptionUtil.serviceException("苍穹返回错误："+respStr);
                        }
                    } catch (Throwable error) {
                        primaryError = error;
                        throw error;
                    } finally {
                        if (httpClient != null) {
                            if (primaryError != null) {
                                try {
                                    httpClient.close();
                                } catch (Throwable closeError) {
                                    primaryError.addSuppressed(closeError);
                                }
                            } else {
                                httpClient.close();
                            }
                        }

                    }
                } catch (Exception e) {
                    logger.error("获取apptoken-苍穹返回错误：{}", e.getMessage());
                    throw EBExceiptionUtil.serviceException("苍穹返回错误：", e);
                }
            }
        } catch (Exception e) {
            logger.error("获取apptoken异常：{}",e.getMessage());
            throw EBExceiptionUtil.serviceException(e);
        }
        return apptoken;
    }

    /*
     *用户登录获取accessToken
     */
    private static String getAccessToken(String appToken){
        // Sends user, apptoken and accountId as JSON to api/login.do and reads data.access_token,
        // unless the cache already holds a token under accountId + appId + "access_token".
        IParameter parameter = EBContext.getContext().getParameter();
        String appId = parameter.getBankParameter("appId");
        String url = parameter.getBankParameter("url") + "api/login.do";
        parameter.getBankParameter("appSecuret");
        String accountId = parameter.getBankParameter("accountId");
        String user = parameter.getBankParameter("user");
        String accessToken = "";

        if (StringUtils.isEmpty(appToken)) {
            getAppToken();
        }
        String key = accountId + appId + "access_token";
        try {
            accessToken = CosmicCache.get(key);
            logger.info("从redis获得的accessToken：" + (StringUtils.isEmpty(accessToken) ? accessToken : "******"));
            if (StringUtils.isEmpty(accessToken)) {
                try {
                    CloseableHttpClient httpClient = HttpClients.createDefault();
                    Throwable primaryError = null;

                    try {
                        HttpPost httpPost = new HttpPost(url);
                        JSONObject jsonParam = new JSONObject();
                        jsonParam.put("user",user);
                        // The login body names this field "apptoken" in lower case, not
                        // "app_token" as the token reply does.
                        jsonParam.put("apptoken",appToken);
                        jsonParam.put("accountId",accountId);
                        StringEntity entity = new StringEntity(jsonParam.toString(), "UTF-8");
                        entity.setContentType("application/json;charset=UTF-8");
                        httpPost.setEntity(entity);
                        logger.info("发送请求获取AccessToken-请求报文：" + "user=" + user + ", accountId=" + accountId);
                        logger.info("发送请求获取AccessToken：" + httpPost.getURI());
                        HttpResponse httpResponse = httpClient.execute(httpPost);
                        String respStr = EntityUtils.toString(httpResponse.getEntity());
                        JSONObject respJson = JSONObject.parseObject(respStr);
                        JSONObject data = (JSONObject)respJson.get("data");
                        if (data == null) {
                            throw EBExceiptionUtil.serviceException("苍穹返回报文没data数据" + respStr);
                        }

                        // A missing access_token makes toString throw a NullPointerException,
                        // which is wrapped as a service exception.
                        accessToken = data.get("access_token").toString();
                        // Cached with a lifetime argument of 1800, much longer than the 60 used
                        // for the app token.
                        CosmicCache.cosmicCache.put(key, accessToken, 1800);
                        if(StringUtils.isEmpty(accessToken)){
                            throw EBExceiptionUtil.serviceException("苍穹返回错误："+respStr);
                        }
                    } catch (Throwable error) {
                        // Same close pattern as in getAppToken: a close failure is suppressed
                        // under the body's error.
                        primaryError = error;
                        throw error;
                    } finally {
                        if (httpClient != null) {
                            if (primaryError != null) {
                                try {
                                    httpClient.close();
                                } catch (Throwable closeError) {
                                    primaryError.addSuppressed(closeError);
                                }
                            } else {
                                httpClient.close();
                            }
                        }

                    }
                } catch (Exception e) {
                    logger.error("getAccessToken-苍穹返回错误：{}", e.getMessage());
                    throw EBExceiptionUtil.serviceException("苍穹返回错误：", e);
                }
            }
        }catch (Exception e){
            logger.error("获取accesstoken异常：{}",e.getMessage());
            throw EBExceiptionUtil.serviceException(e);
        }
        return accessToken;
    }

    /**
     * Builds a multipart body with a binary "file" part read through FileCommonUtils from
     * localPath, named fileName and typed application/octet-stream. It adds a "url" text part
     * holding path. The upload counts as successful only when the reply is non-empty and its
     * status is exactly "success".
     */
    private static String upload(String url,String path,String localPath,String fileName) {
        try {
            CloseableHttpClient httpClient = HttpClients.createDefault();
            Throwable primaryError = null;
            try{
                String url_split;
                HttpPost post = new HttpPost(url);
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.addBinaryBody("file", FileCommonUtils.getFileByPath(localPath), ContentType.APPLICATION_OCTET_STREAM, fileName);
                //这里的意思是以UTF-8来解码字符串，避免接收的时候中文乱码
                ContentType contentType = ContentType.create("multipart/form-data", Charset.forName("UTF-8"));

                // url_split first holds the path sent to the server and is later reused for the
                // returned url.
                url_split = path;
                builder.addTextBody("url", url_split, contentType);
                HttpEntity entity = builder.build();
                post.setEntity(entity);
                HttpResponse httpResponse = httpClient.execute(post);
                HttpEntity responseEntity = httpResponse.getEntity();
                String responseStr = EntityUtils.toString(responseEntity);
                // An empty body is rejected before parsing, so the error names the file rather
                // than failing on JSON parsing.
                if(StringUtils.isEmpty(responseStr)){
                    throw EBExceiptionUtil.serviceException("文件:"+path+"上传失败,苍穹未返回数据");
                }
                logger.info("上传文件响应报文："+responseStr);
                JSONObject respJson = JSONObject.parseObject(responseStr);
                // A missing "status" makes toString throw a NullPointerException. The catch below
                // wraps that as an upload exception.
                if( !"success".equals(respJson.get("status").toString())){
                    throw EBExceiptionUtil.serviceException("文件:"+path+"上传失败,苍穹返回报文:" + respJson.toJSONString());
                }
                // The returned value is the server's "url" field, not the local path that was
                // sent.
                url_split = respJson.get("url").toString();
                return url_split;
            }catch (Throwable error) {
                primaryError = error;
                throw error;
            } finally {
                if (httpClient != null) {
                    if (primaryError != null) {
                        try {
                            httpClient.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        httpClient.close();
                    }
                }
            }

        } catch (Exception e) {
            logger.error("上传文件异常：{}",e.getMessage());
            throw EBExceiptionUtil.serviceException("上传文件异常：",e);
        }
    }
}
