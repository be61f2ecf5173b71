/*
 * Static helpers that sign, verify, encrypt and decrypt request and response objects, taking
 * per-request signature and encryption components from EBSecurityProviderFactory and key material
 * from the cached key provider, the token key storage and EBKeyProvider. Signatures cover the
 * UTF-8 bytes of PlainTextUtil's plain text. Outgoing messages are therefore signed before the
 * data is encrypted and the symmetric key is wrapped with the customer's RSA public key. Incoming
 * ones are decrypted before verification, except in decryptAndVerifyEBSecurityRequest(request),
 * which verifies first. For AES, a message without a version uses a key derived from a seeded
 * SHA1PRNG with ECB and plain RSA, and a message with a version uses AESCipherSecurity and RSA
 * OAEP.
 */
package kd.ebg.note.common.front.api.impl.ebimpl;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import kd.ebg.note.common.entity.api.EBBaseRequest;
import kd.ebg.note.common.entity.api.EBServiceRequest;
import kd.ebg.note.common.entity.api.EBServiceResponse;
import kd.ebg.note.common.entity.auth.AuthRequest;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.front.api.biz.IEBSecurityProvider;
import kd.ebg.note.common.front.api.boot.utils.PlainTextUtil;
import kd.ebg.note.common.front.api.boot.utils.StringUtils;
import kd.ebg.note.common.front.api.domain.CustomerInfo;
import kd.ebg.note.common.security.atomic.IEncrypt;
import kd.ebg.note.common.security.exception.SecurityUnhandleException;
import kd.ebg.note.common.security.manage.AESCipherSecurity;
import kd.ebg.note.common.utils.SpringContextUtil;

import org.bouncycastle.util.encoders.Base64;
import org.springframework.beans.factory.annotation.Autowired;

public class EBFrontUtil {
	private static final EBGLogger logger = EBGLogger.getInstance().getLogger(EBFrontUtil.class);

	/**
	 * Eager singleton whose ebKeyProvider initializer runs at class load, so the Spring context
	 * must already be up when this class is first used.
	 */
	private static final EBFrontUtil instance = new EBFrontUtil();

	public static EBFrontUtil getInstance() {
		return instance;
	}

	@Autowired
	EBKeyProvider ebKeyProvider = SpringContextUtil.getBean(EBKeyProvider.class);

	/**
	 * In the decryptAndVerify methods this follows decryptKey; it acts only when an encrypt key is
	 * present and replaces the data with the decrypted text.
	 */
	public static void decryptReqeust(EBBaseRequest request) {
		if (!StringUtils.isEmpty(request.getEncryptKey())) {
			IEBSecurityProvider provider = EBSecurityProviderFactory.getInstance().getProvider(request);
			byte[] decryptData = provider.getEncrypt(request).decrypt(request.getData());
			request.setData(StringUtils.byte2String(decryptData));
		}
	}

	public static boolean verifyRequest(AuthRequest request) {
		boolean flag = false;
		IEBSecurityProvider provider = EBSecurityProviderFactory.getInstance().getProvider(request);
		String content = PlainTextUtil.getPlainText(request);
		byte[] data = null;
		// Every Java platform must support UTF-8, so this catch only wraps a checked exception.
		try {
			data = content.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SecurityUnhandleException(e);
		}
		flag = provider.getSignature(request).verify(request.getSignData(), data);
		return flag;
	}

	public static boolean verifyRequest(EBServiceRequest request) {
		IEBSecurityProvider provider = EBSecurityProviderFactory.getInstance().getProvider(request);
		String content = PlainTextUtil.getPlainText(request);
		byte[] data = null;
		try {
			data = content.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SecurityUnhandleException(e);
		}

		boolean flag = provider.getSignature(request).verify(request.getSignData(), data);
		return flag;
	}

	/**
	 * The customer ID is swapped to customID only around the signature lookup and the verify call,
	 * then restored; the provider and plain text are taken before the swap, so they still reflect
	 * the original ID.
	 */
	public static boolean verifyRequest(EBServiceRequest request, String customID) {
		boolean flag = false;
		IEBSecurityProvider provider = EBSecurityProviderFactory.getInstance().getProvider(request);
		String content = PlainTextUtil.getPlainText(request);
		byte[] data = null;
		try {
			data = content.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SecurityUnhandleException(e);
		}
		String original_customID = request.getCustomerID();
		request.setCustomerID(customID);
		flag = provider.getSignature(request).verify(request.getSignData(), data);
		request.setCustomerID(original_customID);
		return flag;
	}

	/**
	 * The signature component is chosen by the request, while the signed text comes from the
	 * response.
	 */
	public static boolean verifyResponse(EBServiceResponse response, EBBaseRequest request) {
		boolean flag = false;
		IEBSecurityProvider provider = EBSecurityProviderFactory.getInstance().getProvider(request);
		String content = PlainTextUtil.getPlainText(response);
		byte[] data = null;
		try {
			data = content.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SecurityUnhandleException(e);
		}
		flag = provider.getSignature(request).verify(response.getSignData(), data);
		return flag;
	}

	public static void signRequest(AuthRequest request) {
		IEBSecurityProvider provider = EBSecurityProviderFactory.getInstance().getProvider(request);
		String content = PlainTextUtil.getPlainText(request);
		byte[] data = null;
		try {
			data = content.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SecurityUnhandleException(e);
		}
		String signData = provider.getSignature(request).sign(data);
		request.setSignData(signData);
	}

	public static void signRequest(EBServiceRequest request) {
		IEBSecurityProvider provider = EBSecurityProviderFactory.getInstance().getProvider(request);
		String content = PlainTextUtil.getPlainText(request);
		byte[] data = null;
		try {
			data = content.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SecurityUnhandleException(e);
		}
		String signData = provider.getSignature(request).sign(data);
		request.setSignData(signData);
	}

	public static void signResponse(EBServiceResponse response, EBBaseRequest request) {
		IEBSecurityProvider provider = EBSecurityProviderFactory.getInstance().getProvider(request);
		String content = PlainTextUtil.getPlainText(response);
		byte[] data = null;
		try {
			data = content.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SecurityUnhandleException(e);
		}
		// A failure in the response signer does not propagate; the response goes out with an empty
		// signature.
		try {
			String signData = provider.getResponseSignature(request).sign(data);
			response.setSignData(signData);
		} catch (Exception e) {
			response.setSignData("");
		}
	}

	/**
	 * The data must be non-null; it is encrypted as UTF-8 and replaced by the component's string
	 * output.
	 */
	public static void encryptRequest(EBBaseRequest request) {
		IEBSecurityProvider provider = EBSecurityProviderFactory.getInstance().getProvider(request);
		byte[] data = null;
		try {
			data = request.getData().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SecurityUnhandleException(e);
		}
		String encryptData = provider.getEncrypt(request).encrypt(data);
		request.setData(encryptData);
	}

	/**
	 * Wraps the current encryptKey text (Base64 in the sign-and-encrypt methods) with the
	 * customer's public key and stores the result back in the same field.
	 */
	public static void encryptKey(EBBaseRequest request) {
		IEncrypt rsaEncrypt = EBSecurityProviderFactory.getInstance()
				.getCustomerPublicKeyEncrypt(request.getCustomerID());
		request.setEncryptKey(rsaEncrypt.encrypt(request.getEncryptKey().getBytes()));
	}

	/**
	 * A present encryptKey is unwrapped through the cached provider, and without one the key
	 * stored for the request token is used; either way the field ends up holding the raw key as
	 * Base64 text.
	 */
	public static void decryptKey(EBBaseRequest request) {
		if (!StringUtils.isEmpty(request.getEncryptKey())) {
			request.setEncryptKey(Base64.toBase64String(
					CachedCustomerEcnryptKeyProvider.getInstance().getEncryptKey(request.getEncryptKey())));
		} else {
			request.setEncryptKey(Base64
					.toBase64String(CachedCustomerEncryptKeyStorage.getInstance().getDecryptKey(request.getToken())));
		}
	}

	public static void signAndEncryptEBSecurityAuthRequest(AuthRequest request, byte[] encryptKey) {
		if (null != encryptKey) {
			request.setEncryptAlgorithm("");
			request.setEncryptKey(Base64.toBase64String(encryptKey));
		}
		// Signing comes before encryption so the signature covers the plain text, which means the
		// receiver must decrypt before verifying.
		signRequest(request);// 先签名
		if (!StringUtils.isEmpty(request.getEncryptAlgorithm())) {
			encryptRequest(request);// 再加密
			encryptKey(request);// 密钥加密
		}
	}

	public static void signAndEncryptEBSecurityRequest(EBServiceRequest request, byte[] encryptKey) {
		// The key comes from the argument when given, otherwise from the storage entry for the
		// request token, and it is set only when an algorithm is named.
		if (!StringUtils.isEmpty(request.getEncryptAlgorithm())) {
			if (null != encryptKey)
				request.setEncryptKey(Base64.toBase64String(encryptKey));
			else
				request.setEncryptKey(Base64.toBase64String(
						CachedCustomerEncryptKeyStorage.getInstance().getDecryptKey(request.getToken())));
		}
		signRequest(request);// 先签名
		if (!StringUtils.isEmpty(request.getEncryptAlgorithm())) {
			encryptRequest(request);// 再加密
			encryptKey(request);// 密钥加密
		}
	}

	/**
	 * Key unwrapping must come before data decryption, and both come before verification because
	 * the signature covers the plain text.
	 */
	public static boolean decryptAndVerifyEBSecurityAuthRequest(AuthRequest request) {
		if (!StringUtils.isEmpty(request.getEncryptAlgorithm())) {
			decryptKey(request);
			decryptReqeust(request);
		}
		return verifyRequest(request);
	}

	public static boolean decryptAndVerifyEBSecurityRequest(EBServiceRequest request) {
		// Verification runs on the data as received, before any decryption. Only AES, in any
		// letter case, is then decrypted; any other named algorithm leaves the data as it is and
		// still returns true.
		byte[] privateKey = getInstance().ebKeyProvider.getPrivateKey().getEncoded();
		if (verifyRequest(request)) {
			if (!StringUtils.isEmpty(request.getEncryptAlgorithm())) {
				if ("AES".equals(request.getEncryptAlgorithm().toUpperCase(Locale.ENGLISH))) {
					getDecryptSkey(request, privateKey);
					getAESDecrypt(request);
				}
			}
			return true;
		}
		return false;
	}



	public static void encryptResponse(EBServiceRequest request, EBServiceResponse response) {
		if (!StringUtils.isEmpty(request.getEncryptAlgorithm())) {
			if ("AES".equals(request.getEncryptAlgorithm().toUpperCase(Locale.ENGLISH))) {
				// The lenient lookup yields no public key for an unknown customer; in that case
				// the response key is cleared and the data stays unencrypted.
				DataBaseCustomerInfoProvider dataBaseCustomerInfoProvider = new DataBaseCustomerInfoProvider();
				CustomerInfo customerInfo = dataBaseCustomerInfoProvider.getCustomerInfoByCustomID(request.getCustomerID());
				byte[] publicKey = customerInfo.getPublicKey();
				if (publicKey != null && !StringUtils.isEmpty(request.getEncryptKey())) {
					// Order matters here: setAESEncrypt reads the plain key from the response,
					// then setEncryptSKey overwrites it with the RSA-wrapped form. The response
					// version picks the scheme in both.
					response.setEncryptKey(request.getEncryptKey());
					setAESEncrypt(response);
					setEncryptSKey(response, publicKey);
				} else {
					response.setEncryptKey(null);
				}
			}
		}
	}

	/**
	 * Same decrypt-then-verify order as the AuthRequest form, but verification uses customID's
	 * signature component.
	 */
	public static boolean decryptAndVerifyEBSecurityRequest(EBServiceRequest request, String customID) {
		if (!StringUtils.isEmpty(request.getEncryptAlgorithm())) {
			decryptKey(request);
			decryptReqeust(request);
		}
		return verifyRequest(request, customID);
	}

	/**
	 * A null key leaves the response untouched; otherwise the key is Base64-encoded and wrapped
	 * with customerID's public key.
	 */
	public static void setResponseEncryptKey(EBServiceResponse response, byte[] encryptKey, String customerID) {
		if( encryptKey != null) {
			response.setEncryptKey(Base64.toBase64String(encryptKey));
			encryptKey(response,customerID);
		}
	}

	public static void encryptKey(EBServiceResponse response, String customerID) {
		IEncrypt rsaEncrypt = EBSecurityProviderFactory.getInstance()
				.getCustomerPublicKeyEncrypt(customerID);
		response.setEncryptKey(rsaEncrypt.encrypt(response.getEncryptKey().getBytes()));
	}


	public static void setAESEncrypt(EBServiceResponse response) {
		String data = response.getData();
		String skey = response.getEncryptKey();
		// With no key, the error is logged and the data is left unencrypted.
		if (skey == null) {
			logger.error("AES密钥为空");
			return;
		} //加密
		// With no version the legacy scheme is used: the AES key is generated from a SHA1PRNG
		// seeded only with the key text before any output, which with the standard SHA1PRNG gives
		// the same key on the decrypting side. Any exception on this path leaves the data
		// unchanged.
		if (StringUtils.isEmpty(response.getVersion())) {
			try {
				KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
				//通过调用 SecureRandom.getInstance 方法返回一个指定算法提供的 SecureRandom 的对象。
				SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
				secureRandom.setSeed(skey.getBytes());
				//初始化密钥生成器
				keyGenerator.init(secureRandom);
				//调用 generateKey 方法。它生成一个 SecretKey 的对象。kgen.generateKey() 方法生成 AES 的密钥。
				SecretKey secretKey = keyGenerator.generateKey();
				//返回基本编码格式的密钥
				byte[] byteKey = secretKey.getEncoded();
				Key key = new SecretKeySpec(byteKey, "AES");
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, key);
				byte[] result = cipher.doFinal(data.getBytes("UTF-8"));
				data = org.apache.commons.codec.binary.Base64.encodeBase64String(result);
				response.setData(data);
			} catch (Exception e) {
			}
		}else {
			//新AES加密方式
			AESCipherSecurity security = SpringContextUtil.getBean(AESCipherSecurity.class);
			data = security.encryptAES(data, skey);
			response.setData(data);
		}
 	}

	public static void setEncryptSKey(EBServiceResponse response, byte[] publicKey) {
		//加密
	    String sKey = response.getEncryptKey();
	    try {
			RSAPublicKey pubKey = (RSAPublicKey)KeyFactory.getInstance("RSA").
					generatePublic(new X509EncodedKeySpec(publicKey));
			// Versioned responses use OAEP with MD5; without a version the provider's default RSA
			// transformation is used instead, matching getDecryptSkey.
			Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithMD5AndMGF1Padding");
			//没有版本号时按旧的RSA方式加密
			if (StringUtils.isEmpty(response.getVersion())) {
				cipher = Cipher.getInstance("RSA");
			}
			cipher.init(Cipher.ENCRYPT_MODE, pubKey);
			sKey = org.apache.commons.codec.binary.Base64.encodeBase64String(
					cipher.doFinal(sKey.getBytes("UTF-8")));
			System.out.println("sKey加密后："+sKey);
			response.setEncryptKey(sKey);
		} catch (Exception e) {
		}

	}

	/**
	 * Expects encryptKey to hold Base64 RSA ciphertext and privateKey a PKCS#8 encoding. On
	 * success the field holds the decrypted key text; on failure a service exception is thrown.
	 */
	public static void getDecryptSkey(EBBaseRequest request,byte[] privateKey) {
		String sKey = request.getEncryptKey();
		try {
			byte [] inputByte = org.apache.commons.codec.binary.Base64.decodeBase64(sKey.getBytes("UTF-8"));
			org.apache.commons.codec.binary.Base64.decodeBase64(privateKey);
			RSAPrivateKey priKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").
					generatePrivate(new PKCS8EncodedKeySpec(privateKey));
			Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithMD5AndMGF1Padding");
			//没有版本号时按旧的RSA方式解密
			if (StringUtils.isEmpty(request.getVersion())) {
				cipher = Cipher.getInstance("RSA");
			}
			cipher.init(Cipher.DECRYPT_MODE, priKey);
			sKey = new String(cipher.doFinal(inputByte));
			request.setEncryptKey(sKey);
		} catch (Exception e) {
			logger.info("密钥解密异常信息:" + e.getStackTrace() + e.getMessage());
			throw EBExceiptionUtil.serviceException("AES秘钥解密失败", e);
		}
	}

	@SuppressWarnings("static-access")
	public static void getAESDecrypt(EBBaseRequest request) {
		String data = request.getData();
		String skey = request.getEncryptKey();
		// Mirrors setAESEncrypt: the request version picks the scheme, and the legacy path
		// Base64-decodes the data and regenerates the same AES key from the seeded SHA1PRNG; any
		// failure becomes a service exception.
		if (StringUtils.isEmpty(request.getVersion())) {
			try {
				//解密
				KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
				//通过调用 SecureRandom.getInstance 方法返回一个指定算法提供的 SecureRandom 的对象。
				SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
				secureRandom.setSeed(skey.getBytes());
				keyGenerator.init(secureRandom);
				//调用 generateKey 方法。它生成一个 SecretKey 的对象。kgen.generateKey() 方法生成 AES 的密钥。
				SecretKey secretKey = keyGenerator.generateKey();
				//返回基本编码格式的密钥
				byte[] byteKey = secretKey.getEncoded();
				Key key = new SecretKeySpec(byteKey, "AES");
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(cipher.DECRYPT_MODE, key);
				byte[] result = cipher.doFinal(
						org.apache.commons.codec.binary.Base64.decodeBase64(data.getBytes("UTF-8")));
				data = new String(result);
				request.setData(data);
			} catch (Exception e) {
				logger.info("AES解密失败" + e.getStackTrace());
				throw EBExceiptionUtil.serviceException("AES解密失败", e);
			}
		}else {
			//新AES加密方式
			AESCipherSecurity security = SpringContextUtil.getBean(AESCipherSecurity.class);
			data = security.decryptAES(data, skey);
			request.setData(data);
		}

	}
}
