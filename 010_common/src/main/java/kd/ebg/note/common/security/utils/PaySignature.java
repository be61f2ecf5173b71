/*
 * Signs and verifies strings with key stores built into the class: one holds the signing key pair
 * and one holds the verification certificate. signInit lazily decodes each embedded Base64 store,
 * loads it as JKS through CertReader and wraps the keys in a ProxySignature. sign and verify call
 * it on every use, so the first call does the loading and later calls only pass the null checks
 * under the class lock. Text is turned into UTF-8 bytes before it is signed or checked.
 */
package kd.ebg.note.common.security.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Base64;

import kd.ebg.note.common.framework.communication.util.ProxyException;
import kd.ebg.note.common.framework.communication.util.ProxySignature;

/**
 * 使用内置证书加签、验签
 */
public class PaySignature {

    /**
     * Built from both the public and the private key and used by sign; stays null until signInit
     * assigns it.
     */
    private static ProxySignature signature;
    /**
     * Built from the public key alone and used only by verify.
     */
    private static ProxySignature verifySignature;

    /**
     * Synchronized so concurrent first calls do not build the signers twice; once a field is
     * non-null it is never rebuilt.
     */
    public static synchronized void signInit() {
        if (signature == null) {
            String privateKeyFileBase64 = "/u3+7QAAAAIAAAABAAAAAQAJc2VydmVya2V5AAABZ6wL8gEAAAGPMIIBizAOBgorBgEEASoCEQEBBQAEggF1wWtvCtTu20skV4AhddLVVNUae46eA4Wb0K+70xMtsLi3k3O/xmQ3uKzUWQPc3bJfSIbHv/t/ghFZpAltuW7BsIQrj/kpdJKxFFE3ynk91ynK+KjVksGoR9PbXfHLQxUqnXkY8vZEeluMeZIlGxZocq6yG9Io1mYbrCSIDJsQ2NNNqr8UWyJtnBbkhVbU08JjprLzQMT+rZtNoBaNzji2PiLrfNU8NrAuQGxUmrcD4UUnnm/1WakwlgZwf+tT5OtoZ+ClF11g8YXLty6bdEX/CFOPJwaw4QiIuTMGpyhPpU8coaTASv3N69uyDIYfHx0IJP0kIFx8DYNGQ8FQXN7ZRxNEaVFJ3ERRt0cpHUPDq++3WbJzFQf3Myq8XoID+Cic3bzDIXMUuK5WmRa+dLY0QTiawDJOGStq0CL1VK5Z7E/hKJm7cAgkiEtpZvjaisFqQkZMU26LJOtiqTrI8CtVuzRHrAJ1CBLqBROJL70Zd41hiP6XJfhNJFYGQPSNTU52JCdCOXHLUIWLNwMNSkGlJyKXMnLYFiAzdASIKdyepurAOADTBSMgOHUYEMiIR5NPHaVGD91lCdOZUoIZPVoBOsL3TKybUHWIJMECYnXeyyWCITiQI7CODfTRxh6pQEJDGT1VC7CHTfWRx7rcC5SkHMCVTCsEI6RRAmARt6suIsvBAJxjJzH3QBjjTPKoZilXEiibYhHzUVkkHTXcQqXKZAfnBJLVZLDLYrNnfwDKCNfVK4CUVHWAs8suVvIFMaKOWHmMYdZ8BF5dQfJJSCFOLfNqe07jWZBhBuZDHXBNAppbdJ7jRCFdZNxiEUCMMRZAFmGqloMKFoxmewMrBngjaqhTKDZKHKWFKwEZiUH4c3OMHPVWYVCuJztx2NYa8uN8EfnbHSWGLe+WtiIwuLHePXXF+9y5gSf0c8T2miL3b0nEzQeFO3JqBM/aTlE4t1nQyuAem+aKhyBpga+3enh+v6Jm+IpU57mazcJULEdV6wYUZhIFVGILDtbSIyE6188oAmdd1/EwTxin0GsYawKCJWbdIQ6FQpuNopT0oyAmwBiaJUy9AvNQDHjexTWLuk6kq0wkSKe6F1h6gW+5+kgzjckSOTc3W3ZvLSbGqxnMEP/mjRmDkEB3OTXkA+iFTJCDz89EGvkNneD6HexSSCrCDCVtxb8zt9W8tC1vnqk1TDXn4lztemDpY8pu2a8iAUUMwZQs0NaufhmHs5HqbCfVEZYVAQl+k8bfU5NLMJBZfMZAfsf+jfpDCNuTIPN9Wy4xWfjPP/0OaUJafgKohMdCEwH/daVn7mRO1B0ZMXG7PF/YW5SfZzXgh5mRe2sRCWET5I6SkOBqzQWkVl1fZLY11a2IsOn0kbF7/uYokg9YJo9U95RlzVmRPlRAvOERpWkJTFjCuhhUlstz0x3qE0MOacHaYoHeKdHHGW7MOvXT2eVGJsYB3KLheO6EFRFy3pE7mYfoSmUPPeBYywgCLpPAAoPTDQ7PJUE7DLFPSr4vDONc/uPmua6/5lyUGjYHjxqxzc0KFtnzxZapn2jPEG3O1BazBcyrcnHMDOypgMyMab6a0I4Z6F==";
            // The decoded bytes are a whole key store file, read from memory instead of from disk.
            byte[] privateKeyFileByte = Base64.getDecoder().decode(privateKeyFileBase64);
            InputStream fis =new ByteArrayInputStream(privateKeyFileByte);
            // An empty alias makes CertReader fall back to the first alias in the store.
            String privateKeyAliases = "";
            String privateKeyPassword = "123456";
            // Sets the type for every CertReader in the process, not just this one, and it stays
            // JKS for readers created later.
            CertReader.setKeyStoreType(CertReader.getJKS());
            CertReader creader = new CertReader(fis, privateKeyPassword, privateKeyAliases);
            try {
                creader.initKeyStore();
                //初始化签名密钥
                signature = new ProxySignature(creader.getPublicKey(), creader.getPrivateKey());
                signature.init();
            } catch (Exception ex) {
                // Wraps any load or key failure; if the failure comes before the field is
                // assigned, the field stays null and the next call tries again.
                throw new ProxyException("初始化签名密钥出错：\n", ex);
            }
        }

        if (verifySignature == null) {
            String publicKeyFileBase64 = "/u3+7QAAAAIAAAABAAAAAgAJc2VydmVya2V5AAABZ6wM7NcABVguNTA5AAADCzCCAwcwggLEoAMCAQICBFqC5q0wCwYHKoZIzjgEAwUAMFUxCzAJBgNVBAYTAmNuMQswCQYDVQQIEwJzejELMAkGA1UEBxMCc3oxDTALBgNVBAoTBG5vbmUxEDAOBgNVBAsTB2tpbmdkZWUxCzAJBgNVBAMTAnNrMB4XDTE4MTIxNDA5Mjg0MVoXDTI4MTIxMTA5Mjg0MVowVTELMAkGA1UEBhMCY24xCzAJBgNVBAgTAnN6MQswCQYDVQQHEwJzejENMAsGA1UEChMEbm9uZTEQMA4GA1UECxMHa2luZ2RlZTELMAkGA1UEAxMCc2swggG3MIIBLAYHKoZIzjgEATCCAR8CgYEA/X9TgR11EilS30qcLuzk5/YRt1I870QAwx4/gLZRJmlFXUAiUftZPY1Y+r/F9bow9subVWzXgTuAHTRv8mZgt2uZUKWkn5/oBHsQIsJPu6nX/rfGG/g7V+fGqKYVDwT7g/bTxR7DAjVUE1oWkTL2dfOuK2HXKu/yIgMZndFIAccCFQCXYFCPFSMLzLKSuYKi64QL8Fgc9QKBgQD34aCF1ps93su8q1w2uFe5eZSvu/o66oL5V0wLPQeCZ1FZV4661FlP5nEHEIGAtEkWcSPoTCgWE7fPCTKMyKbhPBZ6i1R8jSjgo64eK7OmdZFuo38L+iE1YvH7YnoBJDvMpPG+qFGQiaiD3+Fa5Z8GkotmXoB7VSVkAUw7/s9JKgOBhAACgYAxhYsL/rIW1j1pVAVBdyYt5iIsmBv+xLSiL8pkKbTrAkrRv7JyHdrmSNA9VzkEtTmfxwOB4FYg42/IGcdIgjQAEuSdjoFE74wx8lHe8igRNN8fFcjbuarDPP2kZY7uQBMeFO+DaoQ4FxKiirj0BYzIDyw8QpHMEposM9K9pjfFzaMhMB8wHQYDVR0OBBYEFNGwhkLCBOR1c3FfAiCU3eJi9rEnMAsGByqGSM44BAMFAAMwADAtAhQyuFThV0Gu5lTWLP8ksLZe/+MH1gIVAJJYaGp9wCL7YXwpo7umwhiugdwXBlF3qKx5lWJr9skOHp2FrwRSzkY=";
            byte[] publicKeyFileByte = Base64.getDecoder().decode(publicKeyFileBase64);
            InputStream fis =new ByteArrayInputStream(publicKeyFileByte);
            String publicKeyAliases = "";
            //公钥证书
            CertReader.setKeyStoreType(CertReader.getJKS());
            // Only the certificate is taken from this store; the password here just opens the
            // store.
            CertReader cer_reader = new CertReader(fis, "123456", publicKeyAliases);
            try {
                cer_reader.initKeyStore();
                //初始化验签公钥
                verifySignature = new ProxySignature(cer_reader.getPublicKey());
                verifySignature.init();
            } catch (Exception ex) {
                throw new ProxyException("初始化验签密钥出错：\n", ex);
            }
        }
    }

    /**
     * 加签
     */
    public static String sign(String source) {
        // Loads the keys on first use and throws ProxyException if they cannot be loaded.
        signInit();
        if (signature != null) {
            // The verifying side must encode the text as UTF-8 too, or the bytes will not match.
            return signature.sign(source.getBytes(Charset.forName("UTF-8")));
        }
        return null;
    }

    /**
     * 验签
     */
    public static boolean verify(String sign, String source) {
        signInit();
        if (verifySignature != null) {
            // Encoded as UTF-8 to match the bytes sign produced, so a string signed here verifies
            // here.
            byte[] content = source.getBytes(Charset.forName("UTF-8"));

            return verifySignature.verify(sign, content);
        }
        return false;
    }
}
