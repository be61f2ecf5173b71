/*
 * Holds acceptance dates of notes waiting to be signed, downloads and unpacks bank files over the
 * file port, and computes MD5 digests of files. saveAppDate writes each date to the in-memory map
 * and to the shared cache under a per-bill key. findAppDate reads only the cache and refills the
 * map from it. downloadFileFromBank sends an XML request over a new HTTP connection. It then
 * either stores and unpacks the gzip reply or turns the bank's XML error reply into an exception.
 */
package kd.ebg.note.banks.cib.dc.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import kd.ebg.note.banks.cib.dc.CIBDCMetaDataImpl;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Packer;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Parser;
import kd.ebg.note.common.cache.CosmicCache;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.IOUtils;
import kd.ebg.note.common.utils.FileStorageUtil;

import org.jdom.Element;

/**
 * 兴业银行直连公共方法：待签收票据的受理日期（内存与缓存各存一份）、从银行文件端口下载文件、文件摘要
 */
public class Common {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(Common.class);

    /**
     * Prefix of the cache key, with the bill number appended: bill 123 is stored under
     * CIB_DC_APPDATE_123.
     */
    private static final String APP_DATE_KEY = "CIB_DC_APPDATE_";

    /**
     * 票号 -> 受理日期(yyyy-MM-dd)
     */
    public static Map<String, String> appDateMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * 记下待签收票据的受理日期，签收后的同步按它定查询起始日
     */
    public static void saveAppDate(String billNo, String appDate) {
        // An empty bill number or date stores nothing, so no cache key is ever built from an empty
        // bill number.
        if (StringUtils.isEmpty(billNo) || StringUtils.isEmpty(appDate)) {
            return;
        }
        appDateMap.put(billNo, appDate);
        CosmicCache.put(APP_DATE_KEY + billNo, appDate);
    }

    public static String findAppDate(String billNo) {
        // The cache is the source here and appDateMap is only refilled from it, so a date held in
        // the map but not in the cache gives null.
        String appDate = CosmicCache.get(APP_DATE_KEY + billNo);
        if (StringUtils.isEmpty(appDate)) {
            return null;
        }
        appDateMap.put(billNo, appDate);
        return appDate;
    }

    public static void deletAppDate(String billNo) {
        // Removes the cache entry only. Any entry for the bill in appDateMap stays.
        CosmicCache.delete(APP_DATE_KEY + billNo);
    }

    /**
     * 经文件传输端口（fileport）下载银行文件：银行返回gzip压缩内容，落地为存储目录下的 文件名.gz，解压为同名文件后删去，
     * 返回 .gz 文件的路径（调用方去掉 .gz 后缀取解压后的文件）
     */
    public static String downloadFileFromBank(String fileName, String fileId) throws Exception {
        // Connection settings come from the current request's bank parameters. The charset is used
        // both to encode the request and to decode an error reply.
        String ip = RequestContextUtils.getBankParameterValue(BankLoginConfigUtil.IP);
        String filePort = RequestContextUtils.getBankParameterValue(CIBDCMetaDataImpl.FILEPORT);
        String timeout = RequestContextUtils.getBankParameterValue(BankLoginConfigUtil.TIMEOUT);
        String encoding = RequestContextUtils.getCharset();

        Element cms = CIB_DC_Packer.buildHeadMessage();
        // The transaction id is the current date in yyyyMMdd form followed by the value of
        // Sequence.gen16Sequence().
        Element body = CIB_DC_Packer.addTrnBody(cms, "FILEDOWNLOADTRNRQ", DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence());
        JDomUtils.addChild(body, "FILENAME", fileName);
        JDomUtils.addChild(body, "FILEID", fileId);
        String xml = JDomUtils.root2String(cms, encoding);
        logger.info("下载文件请求报文：" + xml);

        IConnection connection = ConnectionFactory.getInstanceAutoInit()
                .createAppointConnection(BankLoginConfigUtil.PROTOCOL_HTTP, ip, filePort, timeout);
        byte[] content;
        // The output stream is closed before the reply is read, which ends the request body. The
        // finally block closes the connection even when sending or reading fails.
        try {
            connection.openConnection();
            try (OutputStream out = connection.getOutputStream()) {
                IOUtils.sendFully(out, xml);
            }
            try (InputStream in = connection.getInputStream()) {
                content = in.readAllBytes();
            }
        } finally {
            connection.closeConnection();
        }
        // gzip 文件以 1f 8b 开头，否则是银行的错误应答报文
        if (content.length < 2 || (content[0] & 0xff) != 0x1f || (content[1] & 0xff) != 0x8b) {
            // Decoded with the request charset. The STATUS CODE and MESSAGE become the exception's
            // code and text.
            Element root = CIB_DC_Parser.parseString2Root(new String(content, encoding));
            Element rs = root.getChild("SECURITIES_MSGSRSV1").getChild("FILEDOWNLOADTRNRS");
            Element status = rs.getChild("STATUS");
            throw EBExceiptionUtil.serviceException("文件下载失败：" + JDomUtils.getChildText(status, "MESSAGE"),
                    JDomUtils.getChildText(status, "CODE"));
        }
        File dir = new File(FileStorageUtil.getStorageRootPath());
        // getName keeps only the last path segment, so a fileName such as a/b/x.txt is stored as
        // x.txt in the storage root.
        String name = new File(fileName).getName();
        File gzFile = new File(dir, name + ".gz");
        Files.write(gzFile.toPath(), content);
        File file = new File(dir, name);
        try (InputStream in = new GZIPInputStream(new FileInputStream(gzFile));
             OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        // Reached only after decompression succeeds. If unpacking throws, the .gz file stays on
        // disk.
        Files.deleteIfExists(gzFile.toPath());
        logger.info("文件下载完成：" + gzFile.getPath() + "，解压为：" + file.getPath());
        // The returned path names the deleted .gz file. Dropping its last three characters gives
        // the unpacked file.
        return gzFile.getPath();
    }

    public static String getMD5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] digest = md5.digest(Files.readAllBytes(file.toPath()));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // b & 0xff maps a negative byte into 0 to 255, so %02x prints exactly two digits: byte
            // -1 gives ff and byte 10 gives 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
