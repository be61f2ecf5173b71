/*
 * Assembles a BankLoginProxyConfig for one customer from two entities. The aqap_proxy_config row
 * supplies the host, port, type, signing algorithm and key aliases and secrets. Rows of
 * aqap_bd_cert of the proxy certificate type supply the private and public key material. A key tag
 * may carry a cipher version after a '|' separator. getCipherVersion reads that suffix, decode
 * strips it before Base64 decoding, and the version is stored next to each certificate id.
 */
package kd.ebg.note.common.model.repository;

import java.util.Base64;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.note.common.model.BankLoginProxyConfig;
import kd.ebg.note.common.model.constant.CertType;

import org.springframework.stereotype.Component;

@Component
public class BankLoginProxyConfigRepository{
private String entity = "aqap_proxy_config";
    private String properties = "id,proxy_host,proxy_port,proxy_type,custom_id,rsa_sign_algo,public_key_tag,public_key_alias,public_key_secret," +
		    "private_key_tag,private_key_alias,private_key_secret";

    public BankLoginProxyConfig findById(String customID) {
        BankLoginProxyConfig bankLoginProxyConfig = null;
        QFilter qFilter = QFilter.of("custom_id=?", customID);
        // When loadSingle gives null, the method returns null and the certificate entity is never
        // queried.
        DynamicObject proxyObject = BusinessDataServiceHelper.loadSingle(entity, properties, qFilter.toArray());
        if (null != proxyObject) {
            bankLoginProxyConfig = new BankLoginProxyConfig();
            // 查询Cer证书
            DynamicObjectCollection dynamicObjectCollection =
                    QueryServiceHelper.query("aqap_bd_cert",
                            "id, " + "bank_config_id, " + "bank_config_value_tag",
                            new QFilter[]{QFilter.of("custom_id=? and type=?", customID, CertType.PROXY_CER.getType())});
            String privateValueTag = "";
            String publicValueTag = "";
            if (null != dynamicObjectCollection && !dynamicObjectCollection.isEmpty()) {
                int cipherVersion;
                // Rows are sorted by bank_config_id, compared case-insensitively against
                // private_key and public_key. Rows with any other id are ignored. If two rows
                // share an id, the later row overwrites what the earlier one set.
                for (DynamicObject cerObject : dynamicObjectCollection) {
                    // Computed for every row before the row is sorted. For example, a tag ending
                    // in |2 gives version 2.
                    cipherVersion = getCipherVersion(cerObject.getString("bank_config_value_tag"));
                    if ("private_key".equalsIgnoreCase(cerObject.getString("bank_config_id"))) {
                        privateValueTag = cerObject.getString("bank_config_value_tag");
                        bankLoginProxyConfig.setPrivateCertID(cerObject.getString("id"));
                        bankLoginProxyConfig.setPrivateCertCipherVer(cipherVersion);
                    } else if ("public_key".equalsIgnoreCase(cerObject.getString("bank_config_id"))) {
                        publicValueTag = cerObject.getString("bank_config_value_tag");
                        bankLoginProxyConfig.setPublicCertID(cerObject.getString("id"));
                        bankLoginProxyConfig.setPublicCertCipherVer(cipherVersion);
                    }
                }
            }
            bankLoginProxyConfig.setProxyID(proxyObject.getString("id"));
            bankLoginProxyConfig.setCustomerNo(customID);
            // The key bytes come from the certificate tags, not from the proxy row. When no
            // certificate row of a kind was found, no certificate id or cipher version is set for
            // that kind.
            bankLoginProxyConfig.setPrivateKey(decode(privateValueTag));
            bankLoginProxyConfig.setPrivateKeyAlias(proxyObject.getString("private_key_alias"));
            bankLoginProxyConfig.setPrivateKeySecret(proxyObject.getString("private_key_secret"));
            bankLoginProxyConfig.setPublicKey(decode(publicValueTag));
            bankLoginProxyConfig.setPublicKeyAlias(proxyObject.getString("public_key_alias"));
            bankLoginProxyConfig.setPublicKeySecret(proxyObject.getString("public_key_secret"));
            bankLoginProxyConfig.setProxyHost(proxyObject.getString("proxy_host"));
            bankLoginProxyConfig.setProxyPort(proxyObject.getString("proxy_port"));
            bankLoginProxyConfig.setProxyType(proxyObject.getString("proxy_type"));
            bankLoginProxyConfig.setRsaSignAlgo(proxyObject.getString("rsa_sign_algo"));
        }
        return bankLoginProxyConfig;
    }

    /**
     * Base64 编码
     *
     * @param val 输入的字节
     * @return Base64 字符串
     */
    public String encode(byte[] val) {
        String result = Base64.getEncoder().encodeToString(val);
        return result;
    }

    /**
     * 解码，带版本号（"内容|版本"）时只解码内容部分
     *
     * @param value 输入的字符串
     * @return 值转码
     */
    public byte[] decode(String value) {
        byte[] bytes;
        // Version 0 covers three cases: a tag with no '|' part, a non-numeric suffix and an
        // explicit |0. In each case the whole string goes to the JDK decoder, so such a value must
        // be plain Base64 with no separator.
        int i = getCipherVersion(value);
        if (i == 0) {
            bytes = Base64.getDecoder().decode(value);
        } else {
            // Any nonzero suffix, for example content|1 or content|-1, keeps only the text before
            // the first '|'. That text is decoded with the Commons Codec decoder.
            String[] split = value.split("\\|");
            String content = split[0];
            bytes = org.apache.commons.codec.binary.Base64.decodeBase64(content);
        }
        return bytes;
    }

    /**
     * Returns the integer after the '|' only when the value splits into exactly two parts, and 0
     * otherwise. So content|3 gives 3, content gives 0, a|b|c gives 0, and content|x gives 0
     * because the parse failure is swallowed. A null value also gives 0, because the exception
     * from split is caught.
     */
    private int getCipherVersion(String value) {
        int version = 0;
        try {
            String[] split = value.split("\\|");
            if (split.length == 2) {
                version = Integer.parseInt(split[1]);
            }
        } catch (Exception e) {
            // ignore
        }
        return version;
    }
}
