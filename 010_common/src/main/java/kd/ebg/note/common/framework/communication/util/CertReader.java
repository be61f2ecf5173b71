/*
 * Loads a key store from a file path or from a given stream, then reads the private key, the
 * public key and certificates from it. initKeyStore must run first, because keyStore stays null
 * until then. Key lookups go through getAlias. When BusinessPropertyConfig enables certificate
 * chains and name is set, getAlias may take the alias from the shared CertChain that certChain
 * builds. Otherwise it uses the configured alias, or else the store's first alias.
 */
package kd.ebg.note.common.framework.communication.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import kd.bos.util.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.properties.BusinessPropertyConfig;

import org.apache.commons.io.FilenameUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertReader {
    private static final Logger logger = LoggerFactory.getLogger(CertReader.class);
    private KeyStore keyStore;//密钥仓库

    private String certPath;//证书路径

    private String certPwd;//证书密码

    private String alias;//别名

    private InputStream stream;//证书流

    public static final String PKCS12 = "PKCS12";//密匙库类型

    public static final String JKS = "JKS";//密匙库类型

    /**
     * This is static, so setKeyStoreType or setKeyStoreTypr changes the type for every later
     * initKeyStore in the JVM.
     */
    private static String KEY_STORE_TYPE = CertReader.PKCS12;//密匙库类型

    //密钥文件类型
    public static final String PUBLICKEY = "PUBLICKEY";

    public static final String PRIVATEKEY = "PRIVATEKEY";

    /**
     * Chooses the mode in certChain: PRIVATEKEY sets the chain root, PUBLICKEY extends the chain,
     * and null or any other value skips it.
     */
    private String name;


    public CertReader(String certPath, String certPwd, String alias) {
        this.certPath = certPath;
        this.certPwd = certPwd;
        this.alias = alias;
    }

    public CertReader(InputStream stream, String certPwd, String alias) {
        this.stream = stream;
        this.certPwd = certPwd;
        this.alias = alias;
    }

    public void setName(String name) {
        this.name = name;
    }


    public static void setKeyStoreTypr(String type) {
        CertReader.KEY_STORE_TYPE = type;
    }

    public PrivateKey getPrivateKey() throws Exception {
        return (PrivateKey) this.keyStore.getKey(getAlias(), this.certPwd.toCharArray());
    }


    public PublicKey getPublicKey() throws Exception {
        return getCertificate().getPublicKey();
    }

    public PublicKey getPublicKey(String alias) throws Exception {
        // A null or empty alias falls back to the alias that getAlias resolves.
        if (StringUtils.isEmpty(alias)) {
            return getCertificate().getPublicKey();
        }
        return getCertificate(alias).getPublicKey();
    }


    /**
     * 功能描述:获取别名
     *
     */
    public String getAlias() throws Exception {
        String tempAlias = "";
        if (BusinessPropertyConfig.isCertChain()) {//自定义公钥验签

            tempAlias = certChain();
            // certChain returns null or "" except in PUBLICKEY mode with a non-empty last link.
            // Only that case returns early, and the configured alias is then ignored.
            if (!StringUtils.isEmpty(tempAlias)) {

                logger.debug("公钥证书（验签）：" + tempAlias);
                return tempAlias;

            }

        }

        Enumeration<String> aliases = this.keyStore.aliases();
        String temp = "";
        logger.debug("----------------- 证书链 ----------------------");
        // Every alias is logged, but only the first one is kept in temp as the fallback.
        while (aliases.hasMoreElements()) {
            if (StringUtils.isEmpty(temp)) {
                temp = aliases.nextElement();
                logger.debug(temp);
            } else {
                logger.debug(aliases.nextElement());
            }
        }
        logger.debug("-----------------------------------------------");
        // The configured alias wins over the store's first alias. null comes back only for an
        // empty store with no configured alias.
        if (null != this.alias && !"".equals(this.alias)) {
            return this.alias;
        } else if (!StringUtils.isEmpty(temp)) {
            return temp;
        } else {
            return null;
        }
    }

    private String certChain() throws Exception {
        if (name == null) {
            return null;
        }
        logger.debug("----------------- 证书链 ----------------------");
        Enumeration<String> aliases = this.keyStore.aliases();
        List<String> chain = new ArrayList<>();
        while (aliases.hasMoreElements()) {
            String temp = aliases.nextElement();
            logger.debug(temp);
            chain.add(temp);

        }
        logger.debug("-----------------------------------------------");
        // Locks on the class because CertChain.root is static and shared by every reader.
        synchronized (CertChain.class) {
        // The root is set only while its name is still "", so the first private-key reader decides
        // it. This branch returns "", which makes getAlias fall back to the normal lookup.
        if (name.equals(CertReader.PRIVATEKEY) && CertChain.root.getName().equals("")) {//加载本方私钥

            for (String certName : chain) {
                int index = certName.indexOf("(");
                // Example: with aliases ca, sub(ca) and mine, and own alias mine, ca becomes the
                // root. The pick follows the store's enumeration order.
                if (index == -1 && !certName.equals(alias)) {//取第一个不带括号且不是本方别名的证书作为链的根

                    CertChain.setRoot(certName);
                    break;
                }
            }
            return "";
        } else if (name.equals(CertReader.PUBLICKEY)) {//加载下一级公钥证书

            CertChain instance = null;
            boolean flag = true;
            // Passes repeat while a link was appended. An alias child(parent) is appended when
            // parent equals the last link's name up to its "(". Example with root ca and aliases
            // sub(ca), leaf(sub): the first pass appends sub(ca), then leaf(sub). The second pass
            // appends nothing, so the loop ends.
            while (flag) {
                flag = false;
                for (String certName : chain) {

                    int start = certName.indexOf("(");
                    // start > 0 skips aliases without "(" and aliases that begin with it. An alias
                    // with "(" needs a ")" after it, or substring throws.
                    if (start > 0) {
                        int end = certName.indexOf(")");
                        String depAlias = certName.substring(start + 1, end);
                        CertChain last = CertChain.root.getLast();
                        int index = last.getName().indexOf("(");
                        String prefix = last.getName();
                        if (index > 0) {
                            prefix = last.getName().substring(0, index);
                        }

                        if (prefix.trim().equals(depAlias.trim())) {
                            instance = new CertChain(certName);
                            last.setNext(instance);
                            flag = true;
                        }
                    }

                }
            }

            // The chain is static, so later calls keep extending it. With no links and an unset
            // root, this returns "".
            return CertChain.root.getLast().getName();

        }
        }

        // Reached for PRIVATEKEY once the root is already set, and for any name other than the two
        // modes.
        return "";


    }

    /**
     * 功能描述:初始化密钥仓库
     */
    public void initKeyStore() throws Exception {
        // BouncyCastle is registered under "BC" only if it is absent, so this happens once per
        // JVM.
        if (null == Security.getProvider("BC")) {//注册算法
            Security.addProvider(new BouncyCastleProvider());
        }
        this.keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
        // A given stream takes precedence over certPath. The path is split and rebuilt into a
        // File, which must exist.
        if (null == this.stream) {
            File file = new File(FilenameUtils.getFullPath(this.certPath), FilenameUtils.getName(this.certPath));
            if (!file.exists()) {
                throw EBExceiptionUtil.serviceException("文件不存在");
            }
            this.stream = new FileInputStream(file);
        }
        try {
            this.keyStore.load(this.stream, this.certPwd.toCharArray());
        } finally {
            // The stream is closed whether or not load succeeds, including a stream handed in by
            // the caller.
            stream.close();
        }
    }


    /**
     * 功能描述:获取公钥证书（公钥密钥）
     */
    public Certificate getCertificate() throws Exception {
        // KeyStore returns null when the alias has no certificate, and getPublicKey then throws
        // NullPointerException.
        return this.keyStore.getCertificate(getAlias());
    }

    public Certificate getCertificate(String alias) throws Exception {
        return this.keyStore.getCertificate(alias);
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    public String getCertPath() {
        return certPath;
    }

    public void setCertPath(String certPath) {
        this.certPath = certPath;
    }

    public String getCertPwd() {
        return certPwd;
    }

    public void setCertPwd(String certPwd) {
        this.certPwd = certPwd;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public static String getPKCS12() {
        return PKCS12;
    }

    public static String getJKS() {
        return JKS;
    }

    public static String getKeyStoreType() {
        return KEY_STORE_TYPE;
    }

    public static void setKeyStoreType(String keyStoreType) {
        KEY_STORE_TYPE = keyStoreType;
    }

    public static String getPUBLICKEY() {
        return PUBLICKEY;
    }

    public static String getPRIVATEKEY() {
        return PRIVATEKEY;
    }

    public String getName() {
        return name;
    }
}
