/*
 * Connects to a coordination service whose address and credentials come from the configUrl system
 * property, and hands out named distributed semaphores on it. The constructor runs init, which
 * parses configUrl into a host and query parameters, builds a CuratorZookeeperClient and keeps its
 * CuratorFramework. Exceptions inside init are only logged, so the framework can be left null.
 * getSemaphore caches one InterProcessSemaphoreV2 per node key under the /note path. isConnection
 * and close both delegate to the same client.
 */
package kd.ebg.note.common.core.cluster;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.locks.InterProcessSemaphoreV2;
import org.springframework.stereotype.Component;

@Component
public class ClusterManager  {

    EBGLogger logger = EBGLogger.getInstance().getLogger(ClusterManager.class);

    private static final String SEMAPHORE_NODE = "/note";

    private CuratorZookeeperClient zookeeperClient;

    private CuratorFramework curatorFramework;

    /**
     * Maps each node key to the semaphore created for it, so repeated calls share one instance.
     */
    private ConcurrentMap<String, InterProcessSemaphoreV2> semaphoreCache = Maps.newConcurrentMap();

    public ClusterManager(){
        init();
    }

    /**
     * Synchronized together with the null check so that the client is built at most once.
     * curatorFramework is reread from the client on each run.
     */
    private synchronized void init(){
        try{
            if (zookeeperClient == null) {
                logger.info("重新初始化zookeeperClient");
                String host = System.getProperty("configUrl");
                // 只记录?前的地址部分，避免参数中的密码写入日志
                logger.info("配置项{} = {}","configUrl", host == null ? null : host.split("[?]")[0]);
                // A null or empty configUrl yields an empty map, so host, user and cipher all
                // become null below.
                Map<String, String> parameterMap = getUrlParameters(host);
                host = parameterMap.get("hostUrl");
                String user = parameterMap.get("user");
                String cipher = parameterMap.get("password");
                //将schema后面的user，password作为参数传入参数map
                logger.info("当前ZK连接信息：{}_{}_{}",host,user,"******");
                // The last two arguments are the service name "ebgservice" and null.
                URL url = new URL(user,cipher,host, "ebgservice", null);
                logger.info("zkClient url = {}", url.getConnectString());
                zookeeperClient = new CuratorZookeeperClient(url);
            }

            curatorFramework = zookeeperClient.getCuratorFramework();

            if (curatorFramework == null) {
                logger.error("curatorFramework 为空");
            }
        }catch (Exception e) {
            logger.error("实例化ClusterManager出现异常："+e);
        }
    }

    /**
     * Splits the address at the first '?'. The part before it becomes hostUrl, and each name=value
     * pair after it becomes a map entry.
     */
    private Map<String, String> getUrlParameters(String url){
        Map<String, String> parameterMap = new HashMap<>();
        if (StringUtils.isNotEmpty(url)){
            String arrSplit[] = url.split("[?]");
            String hostUrl = arrSplit[0];
            // 去掉地址末尾端口号之后的非数字字符
            Pattern pattern = Pattern.compile("[0-9]*");
            // Walks back from the end to the last digit and cuts everything after it. For
            // host:2181/ the '/' is dropped, giving host:2181. If no digit exists, the address is
            // kept as is.
            for (int i = hostUrl.length();i > 0; i--){
                StringBuilder sb = new StringBuilder();
                sb.append(hostUrl.charAt(i-1));
                Matcher digitMatcher = pattern.matcher(sb.toString());
                if(digitMatcher.matches()){
                    hostUrl = hostUrl.substring(0,i);
                    break;
                }
            }
            parameterMap.put("hostUrl",hostUrl);
            //截取到的参数不为空
            if (arrSplit.length > 1 && arrSplit[1] != null){
                String paramSplit[] = arrSplit[1].split("[&]");
                for (int i = 0; i < paramSplit.length;i++){
                    // A pair without '=' or with an empty value is skipped. For a=b=c, only b is
                    // kept as the value of a.
                    String parameters[] = paramSplit[i].split("[=]");
                    if(parameters.length > 1){
                        parameterMap.put(parameters[0],parameters[1]);
                    }
                }
            }
            return parameterMap;
        }
        return parameterMap;
    }

    public InterProcessSemaphoreV2 getSemaphore(String nodeKey, int maxSize){
        if(!Strings.isNullOrEmpty(nodeKey)){
            // A new semaphore is built on every call, but putIfAbsent keeps only the first one per
            // key, so maxSize from later calls for the same key has no effect. Example:
            // getSemaphore("pay", 5) uses path /note/pay.
            InterProcessSemaphoreV2 semaphore = new InterProcessSemaphoreV2(curatorFramework, SEMAPHORE_NODE + "/"+nodeKey, maxSize);
            semaphoreCache.putIfAbsent(nodeKey,semaphore);
        }
        return semaphoreCache.get(nodeKey);
    }


    public boolean isConnection(){
        return zookeeperClient.isConnected();
    }

    public void close(){
        zookeeperClient.close();
    }
}
